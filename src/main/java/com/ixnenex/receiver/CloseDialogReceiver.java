/*
 * Receiver whose onReceive ignores both the context and the intent, so a registration has no
 * effect beyond being held.
 */
package com.ixnenex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the base activities for Intent.ACTION_CLOSE_SYSTEM_DIALOGS while they are in
 * front. The screens keep their state when the system closes its dialogs, so nothing is done.
 */
public class CloseDialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
