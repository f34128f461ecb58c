// Stand-in for ShareSDK's Platform (not served by any registry): sign-in is not rebuilt; authorize() stores a stand-in account for the platform and reports success.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

/**
 * authorize() stores this account in the platform's PlatformDb, then calls the listener's
 * onComplete(platform, 1, info) on the main thread. For a platform named N, with n its lower
 * case:
 * <ul>
 * <li>userId "standin-n", userName "N stand-in user", token "standin-token-n",
 * unionid "standin-unionid-n", userIcon "" (no avatar);</li>
 * <li>info holds the same values under "userId", "userName", "token" and "unionid".</li>
 * </ul>
 * isAuthValid() is true once a token is stored, also after a restart.
 */
public abstract class Platform {

    private static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
        this.db = new PlatformDb(context, name);
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        String token = db.getToken();
        return token != null && token.length() > 0;
    }

    /**
     * authorize() never calls onError or onCancel in this stub, unlike ShareSDK, where the user
     * can cancel or the sign-in can fail.
     */
    public void authorize() {
        String lower = getName().toLowerCase(Locale.US);
        final HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("userId", "standin-" + lower);
        info.put("userName", getName() + " stand-in user");
        info.put("token", "standin-token-" + lower);
        info.put("unionid", "standin-unionid-" + lower);
        for (String key : info.keySet()) {
            db.put(key, (String) info.get(key));
        }
        db.put("userIcon", "");

        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(Platform.this, ACTION_AUTHORIZING, info);
            }
        });
    }
}
