/*
 * A tap on a login row passes the login string at the stored position to selectAccount on the
 * adapter's context, which must be a LoginActivity.
 */
package com.landalia.adapter;

import android.view.View;

import com.landalia.LoginActivity;

final class LoginItemClickListener implements View.OnClickListener {

	final LoginListAdapter adapter;
	private final int position;

	LoginItemClickListener(LoginListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		((LoginActivity) this.adapter.context).selectAccount(this.adapter.logins[this.position]);

	}
}
