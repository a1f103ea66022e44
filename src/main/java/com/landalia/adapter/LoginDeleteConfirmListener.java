/*
 * After the user confirms, reads the login at the stored position through the click listener's
 * adapter, whose context must be a LoginActivity.
 */
package com.landalia.adapter;

import com.landalia.LoginActivity;
import com.landalia.widget.ConfirmListener;

final class LoginDeleteConfirmListener implements ConfirmListener {
	final LoginDeleteClickListener holder;
	private final int position;

	LoginDeleteConfirmListener(LoginDeleteClickListener holder,
			int position) {
		this.holder = holder;
		this.position = position;
	}

	/**
	 * On confirm, passes the login at the stored position to LoginActivity.deleteLogin.
	 */
	@Override
	public final void onConfirm() {
		((LoginActivity) this.holder.adapter.context)
				.deleteLogin(this.holder.adapter.logins[position]);
	}

}
