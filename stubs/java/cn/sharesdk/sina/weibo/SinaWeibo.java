// Stand-in for ShareSDK's SinaWeibo platform (not served by any registry): Sina Weibo sign-in with the stand-in account of Platform.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, NAME);
    }
}
