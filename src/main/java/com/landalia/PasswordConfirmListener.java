/*
 * Click handler shared by two owners, chosen by the constructor that ran: tab or detail is
 * non-null, never both. For the keypad tab it stores the password on the tab and lets the tab
 * start the call. For the detail screen it builds the CallActivity intent itself and closes that
 * screen.
 */
package com.landalia;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.landalia.global.GlobalState;

/**
 * OK of the device password dialog, of KeyBoardCallTab or of TellDetailActivity: calls the device
 * with the typed password. A blank password does nothing.
 */
final class PasswordConfirmListener implements View.OnClickListener {

	final KeyBoardCallTab tab;
	final TellDetailActivity detail;
	private final Context context;
	private final EditText passwordText;

	PasswordConfirmListener(KeyBoardCallTab tab, EditText passwordText) {
		this.tab = tab;
		this.detail = null;
		// The tab is passed as the Context, which compiles only because KeyBoardCallTab is one.
		this.context = tab;
		this.passwordText = passwordText;
	}

	PasswordConfirmListener(Context context, EditText passwordText, TellDetailActivity detail) {
		this.tab = null;
		this.detail = detail;
		this.context = context;
		this.passwordText = passwordText;
	}

	@Override
	public final void onClick(View view) {
		String password = this.passwordText.getText().toString();
		// The text is trimmed only for this check: "   " is refused, but " 12 " is sent with its
		// spaces.
		if (password.trim().equals("")) {
			return;
		}
		if (this.tab != null) {
			this.tab.passwordDialog.dismiss();
			KeyBoardCallTab.clearPasswordDialog(this.tab);
			// Set before startCallActivity is called, so the tab already holds the password when
			// the call starts.
			this.tab.password = password;
			this.tab.startCallActivity();
		} else {
			// as TellDetailActivity's monitor of a contact, with the typed password
			this.detail.passwordDialog.dismiss();
			Intent intent = new Intent(this.context, CallActivity.class);
			intent.putExtra("user_tell", this.detail.user.contactId);
			intent.putExtra("isOutCalling", true);
			intent.putExtra("password", password);
			intent.putExtra("searchType", GlobalState.TYPE_MONITOR);
			this.context.startActivity(intent);
			// Finished right after the call screen is launched, so it is not left underneath it.
			this.detail.finish();
		}
	}
}
