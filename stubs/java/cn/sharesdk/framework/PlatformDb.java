// Stand-in for ShareSDK's PlatformDb (not served by any registry): the stand-in account of one platform, kept in SharedPreferences so it survives a restart.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values live in the SharedPreferences file "sharesdk_standin" under keys "<platform>.<key>". The
 * keys are "token", "userId", "userName", "userIcon" and "unionid". A getter answers null until
 * Platform.authorize() has stored the account.
 */
public class PlatformDb {

    static final String PREFS_NAME = "sharesdk_standin";

    private final SharedPreferences prefs;
    private final String platformName;

    PlatformDb(Context context, String platformName) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.platformName = platformName;
    }

    public String get(String key) {
        return prefs.getString(platformName + "." + key, null);
    }

    void put(String key, String value) {
        prefs.edit().putString(platformName + "." + key, value).commit();
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }
}
