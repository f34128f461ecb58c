/*
 * Splash screen that reports the network type to the SDK and makes sure a login exists. When
 * ShareHelper.syncLogin returns false it logs in as a guest first. It then opens CDMainActivity no
 * sooner than splashDelay after onCreate, with the login time counted in that wait. onDestroy
 * removes any delayed start still pending.
 */
package com.ixnenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import com.ixnenex.R;
import com.ixnenex.cardreamsdk.SDKApp;
import com.ixnenex.cardreamsdk.SDKApp.SDKLoginCallbackListener;
import com.ixnenex.cardreamsdk.SDKApp.SDKNetType;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.common.base.BaseActivity;
import com.ixnenex.common.util.DeviceUtils;
import com.ixnenex.common.util.NetworkUtils;
import com.ixnenex.common.util.NetworkUtils.NetType;
import com.ixnenex.common.util.ShareHelper;
import com.ixnenex.modules.mine.event.PlaylistUpdateEvent;

import de.greenrobot.event.EventBus;

public class WelcomeActivity extends BaseActivity {
    
    /**
     * Minimum splash time in milliseconds, measured from startTime set in onCreate.
     */
    private final long splashDelay = 1500; //ms
    private long startTime;
    private long endTime;
    private final Handler handler = new Handler();
	
    private void openMainScreenAfterSplash(){
        // The user may have left the splash with Back while the login was under way.
        if( isFinishing() ){
            return;
        }
        endTime = System.currentTimeMillis();
        // For example, a login finishing after 400 ms posts the start 1100 ms later, and one
        // taking 2000 ms opens at once. At exactly 1500 ms the delay is 0.
        long passTime = (endTime - startTime);
        
        if( passTime>splashDelay ){
            openMainScreen();    
        }else{
            handler.postDelayed(new Runnable(){
                public void run(){
                    openMainScreen();
                }
            }, splashDelay-passTime);
        }
    }
    
    /**
     * A null type counts as no network; a type other than none, mobile or wifi sends nothing to
     * the SDK.
     */
    private void updateNetworkType(){
        NetType netType = NetworkUtils.getNetworkType(this);
        if( null==netType || netType==NetType.NONE ){
            SDKApp.getInstance().notifyNetTypeChanged(SDKNetType.SDKNetType_NotReachable);
        }else if( netType==NetType.MOBLIE ){
            SDKApp.getInstance().notifyNetTypeChanged(SDKNetType.SDKNetType_MOBILE);
        }else if( netType==NetType.WIFI ){
            SDKApp.getInstance().notifyNetTypeChanged(SDKNetType.SDKNetType_WIFI);
        }
    }
    
    protected void openMainScreen() {
        Intent intent = new Intent(WelcomeActivity.this, CDMainActivity.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // come here.
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);  

        setContentView(R.layout.activity_welcome);
        startTime = System.currentTimeMillis();
        updateNetworkType(); //更新网络状态
        
        if( !ShareHelper.syncLogin(this) ){
            // The guest login uses an empty name and token and the device key. Whatever the
            // result, it posts PlaylistUpdateEvent and moves on to the main screen.
            SDKApp.getInstance().login("", "guest", DeviceUtils.getDeviceKey(this), "", new SDKLoginCallbackListener(){

                @Override
                public void onLogin(SDKResult result) {
                    super.onLogin(result);
                    EventBus.getDefault().post(new PlaylistUpdateEvent());
                    openMainScreenAfterSplash();
                }
            });
        }else{
            openMainScreenAfterSplash();
        }
    } 

    @Override
    protected void onDestroy() {
        // Clears the delayed start so a destroyed splash cannot still launch the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
