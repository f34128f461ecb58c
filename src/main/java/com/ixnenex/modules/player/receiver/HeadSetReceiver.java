/*
 * Turns media-button key events into player commands. Only key releases are handled. Hook presses
 * are timed through static fields to tell a single press from a double press. The key code then
 * picks a PlayerManager call: pause, resume, toggle, next or previous.
 */
package com.ixnenex.modules.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.ixnenex.modules.player.manager.PlayerManager;

public class HeadSetReceiver extends BroadcastReceiver {

    /**
     * Static, so the press timing carries over between broadcasts that arrive on separate receiver
     * instances. Each hook release sets it, and the same call reads it straight after.
     */
    private static boolean doublePressed = false;
    private static long lastPressTime = 0;
    private static long currentPressTime = 0;

    private static boolean isDoublePress() {
        return doublePressed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null) {
                Log.e("HeadSetReceiver", "key" + event.getKeyCode() + " " + event.getAction());
            }
            // Only the release counts, so each physical press is handled once. Key-down events and
            // intents without a key event stop here.
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            // Two hook presses within 500 ms count as a double press
            if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                currentPressTime = System.currentTimeMillis();
                // Example: releases at 1000 and 1300 ms are 300 ms apart, under 500, so the second
                // is a double press. A third release at 1600 is again 300 ms after the one before
                // it, so it also counts as double. The first press after start is compared against
                // 0, so it is single.
                if (currentPressTime - lastPressTime >= 500) {
                    doublePressed = false;
                } else {
                    doublePressed = true;
                }
                lastPressTime = currentPressTime;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayerManager.getInstance().pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlayerManager.getInstance().resume();
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    // A single press acts at once, so the first press of a double press has
                    // already paused or resumed before the second one skips ahead.
                    if (isDoublePress()) {
                        PlayerManager.getInstance().playNext();
                        return;
                    }
                    if (PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().pause();
                    } else {
                        PlayerManager.getInstance().resume();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().pause();
                    } else {
                        PlayerManager.getInstance().resume();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayerManager.getInstance().playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayerManager.getInstance().playPrevious();
                    break;
            }
        }
    }

}
