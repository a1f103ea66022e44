/*
 * Sets SettingTab's updateCancelled flag and resets the shared UpdateChecker's download state when
 * the dialog is cancelled.
 */
package com.landalia;

import android.content.DialogInterface;

import com.landalia.update.UpdateChecker;

/**
 * Cancelling the loading dialog drops the check's answer, or stops a running download.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final SettingTab activity;

	LoadingCancelListener(SettingTab activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.updateCancelled = true;
		UpdateChecker.getInstance().resetDownloadState();
	}
}
