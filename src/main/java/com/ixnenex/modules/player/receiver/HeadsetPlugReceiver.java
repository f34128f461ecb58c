/*
 * Pauses playback when a wired headset is unplugged, and resumes it when one is plugged in while a
 * track is loaded.
 */
package com.ixnenex.modules.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnenex.modules.player.manager.PlayerManager;

public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The state extra gives 0 for unplugged; a missing extra also defaults to 0 and is
            // treated the same way.
            if (intent.getIntExtra("state", 0) == 0) {
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pause();
                }
            } else {
                if (PlayerManager.getInstance().getCurrentMusic() != null) {
                    PlayerManager.getInstance().resume();
                }
            }
        }
    }

}
