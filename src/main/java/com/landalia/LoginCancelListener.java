/*
 * Only raises the loginCancelled flag, which LoginHandlerCallback checks before anything else.
 */
package com.landalia;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {

	final LoginActivity activity;

	LoginCancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * The login thread keeps running; its answer is dropped when it arrives.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.loginCancelled = true;
	}

}
