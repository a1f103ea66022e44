/*
 * Reacts to the app being shown or hidden while LoginActivity is open, through the shared
 * dialog-listener interface.
 */
package com.landalia;

import com.landalia.notify.DialogListener;

final class ConnectionListener implements DialogListener {

	final LoginActivity activity;

	ConnectionListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * The recent-apps list is showing: the login carries on.
	 */
	@Override
	public final void onShow() {
	}

	/**
	 * The Home key hid the app: a login in progress is cancelled, as a cancel of its dialog does.
	 */
	@Override
	public final void onHide() {
		// Checks for both null and showing, so a Home press before or after a login does nothing.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.cancel();
		}
	}

}
