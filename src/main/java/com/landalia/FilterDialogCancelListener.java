/*
 * Only dismisses the tab's filterDialog, leaving the typed number and its matches as they are.
 */
package com.landalia;

import android.view.View;

/**
 * Closes the dialog of all matches.
 */
final class FilterDialogCancelListener implements View.OnClickListener {

	final KeyBoardCallTab tab;

	FilterDialogCancelListener(KeyBoardCallTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View view) {
		this.tab.filterDialog.dismiss();
	}
}
