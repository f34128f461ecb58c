/*
 * Application object for the whole process. onCreate starts Crashlytics through Fabric, publishes
 * the object as the static instance, loads two native libraries, sets up the shared ImageLoader
 * and then starts the native SDK and app config. Other code reaches shared state through
 * getInstance: a Context and a MusicService that stay null until their setters run.
 */
package com.ixnenex.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnenex.cardreamsdk.SDKApp;
import com.ixnenex.common.model.AppConfig;
import com.ixnenex.common.util.DeviceUtils;
import com.ixnenex.modules.player.service.MusicService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class CDApplication extends Application {
    private static CDApplication instance;
    /**
     * Null until setContext runs; getContext does not fall back to the application context.
     */
    private Context context = null;
    private MusicService musicService;
    /**
     * Makes SDKApp.init run at most once per process, while AppConfig.loadConfig runs on every
     * initSdk call.
     */
    private boolean sdkInitialized = false;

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
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024)).diskCacheSize(50 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);
    }

    public void initSdk() {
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

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        instance = this;

        // Load failures are only logged, so startup goes on; the native SDKApp.init reached
        // through initSdk would then throw UnsatisfiedLinkError.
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
