// Stand-in for ShareSDK's entry point (not served by any registry): hands out the stand-in platforms QQ, Wechat and SinaWeibo.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * getPlatform answers a new Platform for the names QQ.NAME, Wechat.NAME and SinaWeibo.NAME, and
 * null for any other name. Its account lives in the SharedPreferences of the given context's
 * application (or of the context from initSDK when the given one is null).
 */
public class ShareSDK {

    private static Context appContext;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        appContext = appContextOf(context);
    }

    /**
     * stopSDK does nothing in this stub, and the context from initSDK stays set.
     */
    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        Context ctx = context != null ? appContextOf(context) : appContext;
        if (ctx == null) {
            return null;
        }
        if (QQ.NAME.equals(name)) {
            return new QQ(ctx);
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat(ctx);
        }
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(ctx);
        }
        return null;
    }

    private static Context appContextOf(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
