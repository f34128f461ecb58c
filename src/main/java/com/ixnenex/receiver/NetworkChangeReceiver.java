/*
 * Reacts to connectivity broadcasts. Each onReceive reads the current network type, compares it
 * with the type remembered from the previous call, and acts only when the two differ. On a switch
 * to mobile data it reports the change to the SDK, pauses playing audio and stops unfinished
 * downloads. If the stored notify preference allows, it then offers dialogs to resume playback or
 * restart the downloads. Wi-Fi and no-network changes are only reported to the SDK. The static
 * helpers start or stop downloads through the IxnenexHifi singleton and keep any cached TaskState
 * for the same music id in step.
 */
package com.ixnenex.receiver;

import static com.ixnenex.cardreamsdk.SDKApp.SDKNetType.SDKNetType_MOBILE;
import static com.ixnenex.cardreamsdk.SDKApp.SDKNetType.SDKNetType_NotReachable;
import static com.ixnenex.cardreamsdk.SDKApp.SDKNetType.SDKNetType_WIFI;
import static com.ixnenex.cardreamsdk.model.CDDownloadInfo.DownloadStatus.DownloadStatus_Downloading;
import static com.ixnenex.cardreamsdk.model.CDDownloadInfo.DownloadStatus.DownloadStatus_Stop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnenex.application.CDApplication;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.SDKApp;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.common.util.NetworkTipDialog;
import com.ixnenex.common.util.NetworkUtils;
import com.ixnenex.common.util.NetworkUtils.NetType;
import com.ixnenex.common.util.PlaybackDialog;
import com.ixnenex.common.util.PrefsHelper;
import com.ixnenex.home.TaskStateCache;
import com.ixnenex.home.TaskStateCache.TaskState;
import com.ixnenex.modules.player.manager.PlayerManager;

import java.util.ArrayList;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	/**
	 * Network type from the previous onReceive on this instance, and null before the first one. It
	 * gates all the work in onReceive, and on the mobile path a null value keeps downloads from
	 * being stopped.
	 */
	private NetType networkType;
    
    /**
     * Unlike stopDownload, this leaves the info object's own status untouched and updates only the
     * cached TaskState, also clearing its stop request.
     */
    public static void startDownload(CDDownloadInfo downloadInfo, TaskState taskState) {
    	IxnenexHifi.getInstance().startDownload(downloadInfo.getMusicId());
		if(taskState!=null) {
			taskState.status = DownloadStatus_Downloading.getValue();
			taskState.stopRequested = false;
		}
    }
    
    /**
     * True only for a non-null, non-empty list from the SDK, so a null list counts as nothing
     * pending.
     */
    public static boolean hasUndownloadedMusic(){
    	ArrayList<CDDownloadInfo> unDownloadCompletedInfos = IxnenexHifi.getInstance().getUnDownloadCompletedMusics();
    	if(unDownloadCompletedInfos!=null && unDownloadCompletedInfos.size()>0){
    		return true;
    	}
    	return false;
    }
    
	/**
	 * Each call starts a new thread. The list is fetched on that thread, at run time; a null list
	 * starts nothing.
	 */
	public static void startAllDownloads() {
		
		Thread thread = new Thread() {
			
			@Override
			public void run() {
				super.run();
				
				ArrayList<CDDownloadInfo> unDownloadCompletedInfos = IxnenexHifi.getInstance().getUnDownloadCompletedMusics();
				
				for(int i=0;unDownloadCompletedInfos!=null && i<unDownloadCompletedInfos.size();i++) {
					
					CDDownloadInfo downloadInfo = unDownloadCompletedInfos.get(i);
					// The cache lookup may give no TaskState, and startDownload then only talks to
					// the SDK.
					startDownload(downloadInfo, TaskStateCache.get(downloadInfo.getMusicId()));
				}
			}
		};
		
		thread.start();
	}
	
	/**
	 * Marks the info object and any cached TaskState as stopped. It also sets stopRequested, which
	 * startDownload clears again.
	 */
	public static void stopDownload(CDDownloadInfo downloadInfo, TaskState taskState) {
		IxnenexHifi.getInstance().stopDownload(downloadInfo.getMusicId());
		downloadInfo.setStatus(DownloadStatus_Stop);
		if(taskState!=null) {
			taskState.status = DownloadStatus_Stop.getValue();
			taskState.stopRequested = true;
		}
	}
	
	/**
	 * Mirrors startAllDownloads: a new thread per call fetches the unfinished list at run time and
	 * stops each entry, and a null list stops nothing.
	 */
	public static void stopAllDownloads() {
		
		Thread thread = new Thread() {
			
			@Override
			public void run() {
				super.run();
				
				ArrayList<CDDownloadInfo> unDownloadCompletedInfos = IxnenexHifi.getInstance().getUnDownloadCompletedMusics();
				
				for(int i=0;unDownloadCompletedInfos!=null && i<unDownloadCompletedInfos.size();i++) {
					
					CDDownloadInfo downloadInfo = unDownloadCompletedInfos.get(i);
					stopDownload(downloadInfo, TaskStateCache.get(downloadInfo.getMusicId()));
				}
			}
		};
		
		thread.start();
	}
	
    @Override
    public void onReceive(final Context context, Intent intent) {

    	NetType netType = NetworkUtils.getNetworkType(context);
        
        PrefsHelper prefsHelper = new PrefsHelper(context, "IXNENEX_PREFERENCE");
        // The preference defaults to true when it was never written, so the dialogs below show
        // unless the user turned them off.
        final boolean netWorkNotify = prefsHelper.getBoolean("IXNENEX_KEY_NETWORK_NOTIFY", true);
          
        // Repeated broadcasts with an unchanged type do nothing beyond the final assignment to
        // networkType.
        if(networkType!=netType){
        	// Both null and NONE fall to the else branch and are reported as not reachable.
        	if(netType!=null && netType!=NetType.NONE){
           		if(netType==NetType.MOBLIE){
           			
    				SDKApp.getInstance().notifyNetTypeChanged(SDKNetType_MOBILE);
    				
    				Context activityContext = CDApplication.getInstance().getContext();
    				// Returning here skips the assignment to networkType at the end. The stored
    				// type stays unchanged, so the next mobile broadcast is still treated as a
    				// change.
    				if(activityContext == null) {
    					return;
    				}
    				
    				// Playback is paused only if it was playing, and it resumes only through the
    				// dialog's confirm.
    				if(PlayerManager.getInstance().isPlaying()) {
        				PlayerManager.getInstance().pause();
    					
        				if(netWorkNotify) {
   		               		PlaybackDialog.showIfNeeded(activityContext, new PlaybackDialog.Callback() {

								@Override
								public void onConfirm() {
		               	           	PlayerManager.getInstance().resume();
								}

								@Override
								public void onCancel() {}
							});
    					}
    				}
    				
    				// On the first broadcast seen by this instance networkType is still null, so
    				// downloads are not stopped even on mobile.
    				if(networkType!=null && hasUndownloadedMusic()) {
    					
    					// The stop runs on its own background thread, and confirming the dialog
    					// starts a further thread that restarts every unfinished download.
    					stopAllDownloads();
    					
    					if(netWorkNotify) {
		        		    NetworkTipDialog.showIfNeeded(activityContext, new NetworkTipDialog.Callback() {
								@Override
								public void onConfirm() {
								   	startAllDownloads();
								}

								@Override
								public void onCancel() {}
							});
    					}
    				}
    				
    			} else if(netType==NetType.WIFI){
    				// Only reports the change. Downloads stopped earlier on mobile are not
    				// restarted here.
    				SDKApp.getInstance().notifyNetTypeChanged(SDKNetType_WIFI);
    			}
            } else {
           		SDKApp.getInstance().notifyNetTypeChanged(SDKNetType_NotReachable);
            }
        }
        
        networkType = netType;
    }
}
