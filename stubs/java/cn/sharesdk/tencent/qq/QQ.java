// Stand-in for ShareSDK's QQ platform (not served by any registry): Tencent QQ sign-in with the stand-in account of Platform.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }
}
