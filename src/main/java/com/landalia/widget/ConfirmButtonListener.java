/*
 * Routes a button press to ConfirmDialog's listeners. The positive button calls onConfirm and then
 * ok; any other button calls cancel.
 */
package com.landalia.widget;

import android.content.DialogInterface;

final class ConfirmButtonListener implements DialogInterface.OnClickListener {
	final ConfirmDialog dialog;

	ConfirmButtonListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// The neutral and negative buttons both count as not ok.
		boolean ok = which == DialogInterface.BUTTON_POSITIVE;
		// onConfirm runs before ok, and either listener may be absent.
		if (ok && dialog.confirmListener != null) {
			dialog.confirmListener.onConfirm();
		}
		if (dialog.buttonListener != null) {
			if (ok) {
				dialog.buttonListener.ok();
			} else {
				dialog.buttonListener.cancel();
			}
		}
	}
}
