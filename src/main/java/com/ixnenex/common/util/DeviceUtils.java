/*
 * Gathers device and app facts for the SDK. buildSdkAppInfo calls the other getters for the device
 * key, screen size, versions, telephony values, CPU summary and channel, and packs them with the
 * last stored location into an SDKAppInfo. Most getters turn a missing value into an empty string.
 * The device key is an MD5 of the device id and a MAC address, and loadMacAddress caches that MAC
 * in shared preferences after its first successful read.
 */
package com.ixnenex.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixnenex.application.CDApplication;
import com.ixnenex.cardreamsdk.SDKApp;

/**
 * 获取设备标识及相关属性信息
 */
public class DeviceUtils {

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        // Returned when the package lookup fails; getVersionName turns it into "0.0.1".
        int version = 1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static SDKApp.SDKAppInfo buildSdkAppInfo(Context context, boolean isCreate) {
        // These getters run on the calling thread; getDeviceKey can block for a few seconds inside
        // loadMacAddress when Wi-Fi is off and no MAC is cached.
        String deviceKey = getDeviceKey(context);
        DisplayMetrics dm = getDisplayMetrics(context);
        String osVersionString = getOsVersion(context);
        String appVersionString = getVersionName(context);
        String imei = getImei(context);
        String simOperator = getSimOperator(context);
        String deviceModel = getDeviceModel(context);
        String simSerial = getSimSerial(context);
        String cpu = CpuInfo.getInstance().getSummary();
        String channel = getChannelId(context);
        // Requests a fix asynchronously, so the latitude and longitude passed below are whatever
        // an earlier fix stored, and they stay empty strings until one has arrived.
        startLocationUpdates();
        int channelId = 0;
        // An empty or non-numeric channel leaves channelId at 0.
        if (TextUtils.isEmpty(channel)) {
        } else {
            try {
                channelId = Integer.parseInt(channel);
            } catch (NumberFormatException e) {}
        }
        SDKApp.SDKNetType netType = NetworkUtils.toSdkNetType(NetworkUtils.getNetworkType(context));
        // A listener is created only when isCreate is true; otherwise null is passed.
        SDKApp.SDKAppListener appListener = isCreate ? new SDKApp.SDKAppListener() : null;
        // The screen scale is fixed at 1.0f, and longitude is passed before latitude.
        return new SDKApp.SDKAppInfo(isCreate, netType, deviceKey,
                AppDirectories.getRootDir(), SDKApp.SDKDeviceType.SDKDeviceType_Android,
                dm.widthPixels, dm.heightPixels, 1.0f, appVersionString,
                osVersionString, deviceModel, cpu, channelId, simOperator, imei, simSerial,
                appListener, longitude, latitude);
    }

    /**
     * 获取 meta-data 中指定键的值
     */
    public static String getMetaData(Context context, String metaKey) {
        // Stays empty for a null context, an empty key, an unknown package or an absent key; a
        // value that is present goes through toString, so an integer entry such as 42 comes back
        // as "42".
        String metaData = "";
        if (context != null && !TextUtils.isEmpty(metaKey)) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (null != ai && null != ai.metaData) {
                    Object value = ai.metaData.get(metaKey);
                    if (null != value) {
                        metaData = value.toString();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }

    /**
     * Shared by every listener and by buildSdkAppInfo; an empty string means no fix has been
     * stored yet.
     */
    private static String latitude = "";
    private static String longitude = "";

    public static void startLocationUpdates() {
        // Without location permission a SecurityException is thrown and swallowed, so the call
        // does nothing.
        try {
            final LocationManager locationManager = (LocationManager) CDApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Each call registers a new listener on the network provider with a 10 ms
                    // minimum interval and no minimum distance; nothing is requested when that
                    // provider is off.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 0, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // Keeps only the first fix. Once both values are set, later fixes are
                            // ignored, and each listener stops its updates at its first fix.
                            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                                latitude = String.valueOf(location.getLatitude());
                                longitude = String.valueOf(location.getLongitude());
                            }
                            locationManager.removeUpdates(this);
                        }

                        @Override
                        public void onProviderDisabled(String provider) {}

                        @Override
                        public void onProviderEnabled(String provider) {}

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {}
                    });
                }
            }
        } catch (SecurityException e) {

        }
    }

    public static String getVersionName(Context context) {
        // Splits the code as major*10000 + minor*100 + patch. For example, 10203 gives 1, then 102
        // - 100 = 2, then 10203 - 200 - 10000 = 3, which is "1.2.3". A minor or patch above 99
        // spills into the next group.
        int vc = getVersionCode(context);
        String result = "";
        result += String.valueOf(vc / 10000);
        result += ".";
        result += String.valueOf(vc / 100 - (vc / 10000) * 100);
        result += ".";
        result += String.valueOf(vc - (vc / 100 - (vc / 10000) * 100) * 100 - (vc / 10000) * 10000);
        return result;
    }

    public static String getDeviceModel(Context context) {
        String deviceModel = Build.MODEL;
        if (deviceModel == null || deviceModel.equals(""))
            deviceModel = "";
        return deviceModel;
    }

    public static String getMacAddress(Context context) {
        return loadMacAddress(context);
    }

    public static String loadMacAddress(Context context) {
        String macKey = "";
        try {
            // The MAC is cached under SAVED_MAC_ADDRESS, so the Wi-Fi lookup below runs only while
            // nothing non-empty is stored.
            SharedPreferences preferences = context.getSharedPreferences("IXNENEX_PREFERENCE", Context.MODE_PRIVATE);
            macKey = preferences.getString("SAVED_MAC_ADDRESS", "");
            if (TextUtils.isEmpty(macKey)) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wm == null) return "";
                WifiInfo wi = wm.getConnectionInfo();
                macKey = wi.getMacAddress();

                // Wi-Fi 关闭时临时开启，最多尝试 5 次读取 MAC 地址
                if (macKey == null && !wm.isWifiEnabled()) {
                    // Wi-Fi is switched on only when no MAC was read and Wi-Fi was off, and it is
                    // switched off again after the loop even if no MAC was found.
                    wm.setWifiEnabled(true);
                    // Makes up to five reads 500 ms apart, so this can block the calling thread
                    // for about 2.5 seconds.
                    for (int i = 0; i < 5; i++) {
                        wi = wm.getConnectionInfo();
                        macKey = wi.getMacAddress();
                        if (macKey != null) {
                            // Only a MAC read inside this retry loop has its colons replaced by
                            // hyphens; a MAC read on the first try is stored with its colons.
                            macKey = macKey.replace(":", "-");
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    wm.setWifiEnabled(false);
                }

                // Only a non-empty MAC is saved, so a failed read is tried again on the next call.
                if (!TextUtils.isEmpty(macKey)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("SAVED_MAC_ADDRESS", macKey);
                    editor.commit();
                }
            }
        } catch (Exception ignored) {
            // Any exception, including one from a null WifiInfo, yields an empty string.
            macKey = "";
        }

        return macKey;
    }

    /**
     * 获取Imei
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = telephonyManager.getDeviceId();
        // A null or empty device id becomes an empty string; the SIM serial and operator getters
        // below follow the same pattern.
        if (imei == null || imei.equals("")) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取卡标识
     */
    public static String getSimSerial(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String simSerial = telephonyManager.getSimSerialNumber();
        if (simSerial == null || simSerial.equals("")) {
            simSerial = "";
        }
        return simSerial;
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion(Context context) {
        String sysver = Build.VERSION.RELEASE;
        if (sysver == null) {
            sysver = "";
        }
        return sysver;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if (operator == null || operator.equals("")) {
            operator = "";
        }
        return operator;
    }

    public static String getDeviceKey(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        // Hashes "deviceId@mac" with CacheUtils.md5 into 32 lowercase hex characters; a null
        // device id becomes an empty string before the @, so the key then depends only on the MAC.
        return CacheUtils.md5(((deviceId == null) ? "" : deviceId) + "@" + getMacAddress(context));
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getChannelId(Context context) {
        // Returns the manifest meta-data string under a fixed key, or an empty string when it is
        // absent.
        return getMetaData(context, "UMENG_CHANNEL_ID");
    }
}
