/*
 * Handles the delete icon of a saved-login row by showing a confirmation dialog that names the
 * login at the stored position. The removal itself is left to LoginDeleteConfirmListener, which
 * receives this listener and the same position.
 */
package com.landalia.adapter;

import android.view.View;

import com.landalia.widget.ConfirmDialog;
import com.sricctv.R;

final class LoginDeleteClickListener implements View.OnClickListener {

	final LoginListAdapter adapter;
	private final int position;

	LoginDeleteClickListener(LoginListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;

	}

	@Override
	public final void onClick(View view) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this.adapter.context,
				this.adapter.context.getResources().getString(
						R.string.delete_account), new StringBuilder(
						this.adapter.context.getResources().getString(
								R.string.delete_from_list))
						.append(" ").append(
								this.adapter.logins[position])
						.append("?").toString(),
				this.adapter.context.getResources()
						.getString(R.string.delete),
				this.adapter.context.getResources().getString(R.string.cancel));
		// The confirm listener reaches the adapter through this object, so it reads logins when
		// the user confirms, not when the dialog opened.
		confirmDialog.setOnConfirmListener(new LoginDeleteConfirmListener(
				this, position));
		confirmDialog.show();
	}

}
