/*
 * Asks, with an alert dialog, whether playback may continue over mobile data, and keeps the answer
 * in two static flags shared by all callers. While prompting is enabled or no acceptance is
 * recorded, showIfNeeded shows the dialog, and the callback fires from the tapped button.
 * Otherwise the stored answer is reported at once. setPromptEnabled(true) forces the next call to
 * ask again.
 */
package com.ixnenex.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class PlaybackDialog {

	private static boolean userAccepted = false;
	private static boolean promptEnabled = true;

	public static void showIfNeeded(Context ctx, final Callback callback) {
		if (promptEnabled || !userAccepted) {
			// With no context the stored answer is reported instead of showing a dialog.
			if (ctx == null) {
				if (userAccepted) {
					if (callback != null) {
						callback.onConfirm();
					}
				} else {
					if (callback != null) {
						callback.onCancel();
					}
				}
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setPositiveButton("继续用流量播放",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is set before onConfirm, so a showIfNeeded call made inside
							// the callback already finds the acceptance recorded.
							userAccepted = true;
							if (callback != null) {
								callback.onConfirm();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) {
								callback.onCancel();
							}
							userAccepted = false;
						}
					});

			AlertDialog dialog = builder.create();
			dialog.setTitle("当前是无WIFI环境，继续播放可能会被运营商收取流量费用");
			dialog.show();
			promptEnabled = false;
		} else {
			if (userAccepted) {
				if (callback != null) {
					callback.onConfirm();
				}
			} else {
				if (callback != null) {
					callback.onCancel();
				}
			}
		}
	}

	public static void setPromptEnabled(boolean enabled) {
		PlaybackDialog.promptEnabled = enabled;
	}

	public interface Callback {
		public void onConfirm();

		public void onCancel();
	}
}
