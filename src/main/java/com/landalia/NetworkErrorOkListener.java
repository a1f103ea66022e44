/*
 * Dialog button handler that closes the dialog before finishing StartActivity, so the dialog does
 * not outlive its window.
 */
package com.landalia;

import android.content.DialogInterface;

/**
 * OK on the network-error dialog ends the app.
 */
final class NetworkErrorOkListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	NetworkErrorOkListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
