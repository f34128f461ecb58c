/*
 * Gives a FragmentActivity the same lifecycle handling as BaseActivity: while resumed it listens
 * for the system close-dialogs broadcast and sets itself as CDApplication's context, and on pause
 * it unregisters the receiver and clears that context.
 */
package com.ixnenex.common.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import com.ixnenex.application.CDApplication;
import com.ixnenex.receiver.CloseDialogReceiver;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Created on the first resume and reused after that; unregistering it keeps the object.
     */
    private CloseDialogReceiver closeReceiver = null;

    private void registerCloseReceiver() {
        if (closeReceiver == null) {
            closeReceiver = new CloseDialogReceiver();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, filter);
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterCloseReceiver();
        CDApplication.getInstance().setContext(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCloseReceiver();
        CDApplication.getInstance().setContext(this);
    }
}
