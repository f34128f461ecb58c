/*
 * Base activity that, while resumed, listens for the system broadcast that closes dialogs and
 * registers itself with CDApplication as the current context, undoing both on pause. It also
 * offers a slide-out finish and a helper that grows the toolbar by the status bar height on API 21
 * and up, using a height looked up by reflection and cached.
 */
package com.ixnenex.common.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.R;
import com.ixnenex.application.CDApplication;
import com.ixnenex.receiver.CloseDialogReceiver;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {

    private int statusBarHeight = -1;
    /**
     * Created on the first resume and reused after that; onResume registers it and onPause
     * unregisters it, so those two calls must stay paired.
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

    protected void finishWithSlideOut() {
        finish();
        // Called after finish so that this exit animation replaces the default one; 0 means the
        // activity shown next gets no enter animation.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    protected void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        View toolbarView = this.findViewById(R.id.fragment_toolbar);
        if (toolbarView == null) {
            return;
        }

        ViewGroup.LayoutParams params = toolbarView.getLayoutParams();
        int statusBarHeight = getStatusBarHeight();
        // Height and top padding grow by the same amount, so the content sits below the status
        // bar; each call adds the height again, so call it only once per layout.
        params.height += statusBarHeight;
        toolbarView.setLayoutParams(params);
        toolbarView.setPadding(toolbarView.getPaddingLeft(), statusBarHeight + toolbarView.getPaddingTop(), toolbarView.getPaddingRight(), toolbarView.getPaddingBottom());
    }

    public int getStatusBarHeight() {
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }

        try {
            Class<?> clsTmp = Class.forName("com.android.internal.R$dimen");
            Object inst = clsTmp.newInstance();
            Field field = clsTmp.getField("status_bar_height");
            Object fieldVal = field.get(inst);
            int result = Integer.parseInt(fieldVal.toString());
            return statusBarHeight = getResources().getDimensionPixelSize(result);
        }catch (Exception e) {
            Log.d("statusBarHeight", "get status bar height fail");
            e.printStackTrace();
            // The fallback of 75 pixels is not cached, so each later call tries the reflective
            // lookup again.
            return 75;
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
