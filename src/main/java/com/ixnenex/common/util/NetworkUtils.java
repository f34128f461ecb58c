/*
 * Classifies the active connection as WIFI, MOBLIE or NONE, and maps a NetType onto the SDK's
 * network type enum.
 */
package com.ixnenex.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnenex.cardreamsdk.SDKApp;

public class NetworkUtils {

    public enum NetType {
        NONE(-1), WIFI(1), WAP(2), NET(3), MOBLIE(4);

        int code;

        private NetType(int code) {
            this.code = code;
        }
    }

    /**
     * WIFI, MOBLIE and NONE map to their matching SDK values; WAP, NET and null all fall through
     * to SDKNetType_Unknown.
     */
    public static SDKApp.SDKNetType toSdkNetType(NetType netType) {
        if (netType == NetType.MOBLIE) {
            return SDKApp.SDKNetType.SDKNetType_MOBILE;
        } else if (netType == NetType.WIFI) {
            return SDKApp.SDKNetType.SDKNetType_WIFI;
        } else if (netType == NetType.NONE) {
            return SDKApp.SDKNetType.SDKNetType_NotReachable;
        } else {
            return SDKApp.SDKNetType.SDKNetType_Unknown;
        }
    }

    /**
     * With no active network the result is NONE. An active network that is neither Wi-Fi nor
     * mobile also gives NONE, because netType keeps its initial value. WAP and NET are never
     * returned here.
     */
    public static NetType getNetworkType(Context ctx) {
        NetType netType = NetType.NONE;
        ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NetType.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = NetType.MOBLIE;
            }
        }
        return netType;
    }
}
