/*
 * Click handler built for one of two owners: exactly one of tab and detail is non-null, and that
 * field decides which dialog is closed.
 */
package com.landalia;

import android.view.View;

/**
 * Cancel of the device password dialog, of KeyBoardCallTab or of TellDetailActivity.
 */
final class PasswordCancelListener implements View.OnClickListener {

	final KeyBoardCallTab tab;
	final TellDetailActivity detail;

	PasswordCancelListener(KeyBoardCallTab tab) {
		this.tab = tab;
		this.detail = null;
	}

	PasswordCancelListener(TellDetailActivity detail) {
		this.tab = null;
		this.detail = detail;
	}

	@Override
	public final void onClick(View view) {
		if (this.tab != null) {
			this.tab.passwordDialog.dismiss();
			// Only the keypad tab also runs clearPasswordDialog after its dialog closes.
			KeyBoardCallTab.clearPasswordDialog(this.tab);
		} else {
			this.detail.passwordDialog.dismiss();
		}
	}
}
