/*
 * Click handler for one contact match on the keypad tab: it copies its fixed number into the tab's
 * state and input field.
 */
package com.landalia;

import android.view.View;

/**
 * A tapped match puts its number in the input (closing the dialog of all matches, if open).
 */
final class MatchNumberClickListener implements View.OnClickListener {

	final KeyBoardCallTab tab;
	private final String number;

	MatchNumberClickListener(KeyBoardCallTab tab, String number) {
		this.tab = tab;
		this.number = number;
	}

	@Override
	public final void onClick(View view) {
		// filterDialog is null when the tap came from the inline match row rather than the dialog.
		if (this.tab.filterDialog != null) {
			this.tab.filterDialog.dismiss();
		}
		this.tab.phoneNumber = this.number;
		this.tab.phoneNumberView.setText(this.number);
	}
}
