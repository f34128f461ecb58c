/*
 * Core native entry points. init receives an SDKAppInfo describing the device, app and network;
 * notifyNetTypeChanged and unInit come after it; checkUpdate, getUpdateInfo and login report
 * through listener subclasses. Two int-coded enums convert between constants and numbers through
 * getValue and a private getInstance(int). dispatchToMainThread and a Handler form a bridge: a
 * task id is packed into a Message Bundle, queued on the Handler's Looper and handed back to
 * native executeTask on that thread. SDKApp is a lazy holder singleton, and its Handler is created
 * along with it.
 */
package com.ixnenex.cardreamsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDUpdateInfo;

public class SDKApp {
    /**
     * Startup kinds are plain int codes 0 to 4 rather than an enum, so any int is accepted where
     * one of these is expected.
     */
    public static final int StartupType_Default = 0;
    public static final int StartupType_FromSharePage = 1;
    public static final int StartupType_FromInviteLink = 2;
    public static final int StartupType_FromPush = 3;
    public static final int StartupType_FromMobliePage = 4;
    /**
     * Bundle key shared by dispatchToMainThread and handleMessage; if the two used different keys,
     * Bundle.getInt would return its default 0 and executeTask would receive task 0.
     */
    private static final String TAG_TASKID = "TaskID";

    public static class SDKAppListener {
        /**
         * Get server time
         */
        public void onGetServerTime(String serverTime, SDKResult result) {
        }
    }

    public static class SDKUpdateInfoListener {
        public void onUpdateInfo(CDUpdateInfo updateInfo, SDKResult result) {

        }
    }

    /**
     * Get update info
     */
    public native void getUpdateInfo(SDKUpdateInfoListener listener);

    public static enum SDKNetType {
        SDKNetType_Unknown(-1),
        SDKNetType_NotReachable(0),
        SDKNetType_MOBILE(1),
        SDKNetType_WIFI(2);

        /**
         * The -1 initializer is always replaced, because the only constructor assigns the
         * argument.
         */
        private int intValue = -1;

        private SDKNetType(int value) {
            intValue = value;
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Maps 0, 1 and 2 to their constants; every other int, -1 included, falls through the
         * switch to SDKNetType_Unknown. Example: 7 gives Unknown, whose getValue is -1, so 7 does
         * not survive a round trip.
         */
        private static SDKNetType getInstance(int value) {
            SDKNetType result = SDKNetType_Unknown;

            switch (value) {
                case 0:
                    result = SDKNetType_NotReachable;
                    break;

                case 1:
                    result = SDKNetType_MOBILE;
                    break;

                case 2:
                    result = SDKNetType_WIFI;
                    break;

            }

            return result;
        }
    }

    public static enum SDKDeviceType {
        SDKDeviceType_Unknown(0),
        SDKDeviceType_Android(1),
        SDKDeviceType_IOS(2);

        private int intValue = 0;

        private SDKDeviceType(int value) {
            intValue = value;
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Only 1 and 2 select a specific type; 0 and every unlisted value give
         * SDKDeviceType_Unknown, whose value is 0.
         */
        private static SDKDeviceType getInstance(int value) {
            SDKDeviceType result = SDKDeviceType_Unknown;

            switch (value) {
                case 0:
                    result = SDKDeviceType_Unknown;
                    break;

                case 1:
                    result = SDKDeviceType_Android;
                    break;

                case 2:
                    result = SDKDeviceType_IOS;
                    break;

            }

            return result;
        }
    }


    /**
     * Device and app description passed to init. The only constructor assigns every field except
     * product, so all other field initializers are overwritten, and null arguments stay null.
     */
    public static class SDKAppInfo {
        private boolean isPush = false;
        private SDKNetType netType = SDKNetType.SDKNetType_WIFI;
        private String deviceId = "";
        private String dataDir = "";
        private SDKDeviceType deviceType = SDKDeviceType.SDKDeviceType_Unknown;
        private int screenWidth = 0;
        private int screenHeight = 0;
        private float scale = 1.0f;
        private String appVersion = "";
        private String osVersion = "";
        private String model = "";
        private String cpu = "";
        private int channelId = 0;
        /**
         * product is not a constructor argument, so it stays "ixnenex" unless setProduct is
         * called.
         */
        private String product = "ixnenex";
        private String op = "";
        private String imei = "";
        private String simid = "";
        private String latitude = "";
        private String longitude = "";
        /**
         * Package-private with no setter, so it can be changed only by the constructor or by code
         * in com.ixnenex.cardreamsdk.
         */
        SDKAppListener appListener = null;

        /**
         * Parameter order differs from field order: listener comes before longitude, and longitude
         * before latitude, so passing latitude first swaps the two coordinates with no error.
         */
        public SDKAppInfo(boolean isPush, SDKNetType netType, String deviceId, String dataDir, SDKDeviceType deviceType, int screenWidth, int screenHeight, float scale, String appVersion, String osVersion, String model, String cpu, int channelId, String op, String imei, String simid, SDKAppListener listener, String longitude, String latitude) {
            this.isPush = isPush;
            this.netType = netType;
            this.deviceId = deviceId;
            this.dataDir = dataDir;
            this.deviceType = deviceType;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.scale = scale;
            this.appVersion = appVersion;
            this.osVersion = osVersion;
            this.model = model;
            this.cpu = cpu;
            this.channelId = channelId;
            this.op = op;
            this.imei = imei;
            this.simid = simid;
            this.appListener = listener;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public boolean isPush() {
            return isPush;
        }

        public SDKNetType getNetType() {
            return netType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDataDir() {
            return dataDir;
        }

        public SDKDeviceType getDeviceType() {
            return deviceType;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public float getScale() {
            return scale;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getModel() {
            return model;
        }

        public String getCpu() {
            return cpu;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getProduct() {
            return product;
        }

        public String getOp() {
            return op;
        }

        public String getImei() {
            return imei;
        }

        public String getSimid() {
            return simid;
        }

        public SDKAppListener getAppListener() {
            return appListener;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setPush(boolean isPush) {
            this.isPush = isPush;
        }

        public void setNetType(SDKNetType netType) {
            this.netType = netType;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDataDir(String dataDir) {
            this.dataDir = dataDir;
        }

        public void setDeviceType(SDKDeviceType deviceType) {
            this.deviceType = deviceType;
        }

        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setCpu(String cpu) {
            this.cpu = cpu;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setSimid(String simid) {
            this.simid = simid;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }

    // get singleton
    public static final SDKApp getInstance() {
        // Holder idiom: SDKApp is built on the first getInstance call, and building it also
        // creates dispatchHandler.
        return SingletonHolder.instance;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds SDKApp.
     * The first getInstance call must therefore come from a thread with a Looper, such as the main
     * thread, or construction throws RuntimeException.
     */
    private Handler dispatchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // A Message without this key yields 0 here.
            int taskid = bundle.getInt(TAG_TASKID);
            executeTask(taskid);
        }
    };

    /**
     * Can be called from any thread: sendMessage only enqueues, so executeTask runs later on the
     * Handler's thread, after this method has returned.
     */
    public static void dispatchToMainThread(int taskid) {
        // Each call builds a new Message and Bundle, and the id travels in the Bundle rather than
        // in Message.what or arg1.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TASKID, taskid);
        msg.setData(bundle);
        SDKApp.getInstance().getDispatcher().sendMessage(msg);
    }

    /**
     * In Java this is called only from handleMessage, which keeps task execution on the Handler's
     * thread.
     */
    private native void executeTask(int taskid);

    private static class SingletonHolder {
        private static final SDKApp instance = new SDKApp();
    }

    private SDKApp() {
    }

    /**
     * Takes the SDKAppInfo built above; CDApplication guards its own call with a flag so init runs
     * once per process.
     */
    public native void init(SDKAppInfo appInfo);

    /**
     * Takes an SDKNetType constant whose getValue gives its int code, for example 2 for
     * SDKNetType_WIFI.
     */
    public native void notifyNetTypeChanged(SDKNetType type);

    public native void unInit();

    public Handler getDispatcher() {
        return dispatchHandler;
    }

    // Check update
    public static class SDKOnCheckUpdateListener {
        public void onCheckUpdate(CDUpdateInfo updateInfo, SDKResult result) {

        }
    }

    /**
     * checkUpdate and getUpdateInfo both deliver a CDUpdateInfo with an SDKResult, but through
     * different listener classes, so one subclass cannot be passed to both.
     */
    public native void checkUpdate(SDKOnCheckUpdateListener callback);

    // Login
    public static class SDKLoginCallbackListener {
        public void onLogin(SDKResult result) {

        }
    }

    /**
     * The login outcome comes back to onLogin as an SDKResult alone, with no user data in the
     * callback.
     */
    public native void login(String userName, String password, String uid, String applySite, SDKLoginCallbackListener loginCallback);
}
