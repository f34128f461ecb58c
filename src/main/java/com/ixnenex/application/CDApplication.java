package com.ixnenex.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.b.a.a.b.a.b_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.ixnenex.cardreamsdk.SDKApp;
import com.ixnenex.common.model.AppConfig;
import com.ixnenex.common.util.DeviceUtils;
import com.ixnenex.modules.player.service.MusicService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

/**
 * Holds the process-wide application instance and the flag that keeps SDK init to one run per
 * process.
 */
public class CDApplication extends Application {
    private static CDApplication instance;
    private Context context = null;
    private MusicService musicService;
    private boolean sdkInitialized = false;

    /**
     * Set in onCreate, so this returns null until Application.onCreate has run.
     */
    public static final CDApplication getInstance() {
        return instance;
    }

    private boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMusicService(MusicService musicService) {
        this.musicService = musicService;
    }

    public Context getContext() {
        return context;
    }

    protected void initImageLoader(Context context) {
        // Worked numbers: 10 * 1024 * 1024 = 10485760 and 50 * 1024 * 1024 = 52428800.
        e_2 config = new e_2.a_2(context)
                .a(new b_2(10 * 1024 * 1024)).a(50 * 1024 * 1024).a();
        d_2.a().a(config);
    }

    public void initSdk() {
        // SDKApp.init runs once per process, but the config load below runs on every call.
        if (!isSdkInitialized()) {
            SDKApp.getInstance().init(DeviceUtils.buildSdkAppInfo(this, false));
            sdkInitialized = true;
        }
        AppConfig.getInstance().loadConfig(this, null);
    }

    public MusicService getMusicService() {
        return musicService;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts before the native library loads and SDK init that follow.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        instance = this;

        // A failed load is only logged and startup goes on. The native call in initSdk will then
        // throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("crystax");
            System.loadLibrary("ixnenexSdk");
        }  catch (UnsatisfiedLinkError e) {
            Log.e("CDApplication", e.getMessage());
        } catch (Exception e) {
            Log.e("CDApplication", e.getMessage());
        }
        // init app for image loader
        initImageLoader(getApplicationContext());
        // init Sdk
        initSdk();
    }
}
