/*
 * Click handler that passes the keypad tab and its context to the static dialog builder, which
 * lists every current match.
 */
package com.landalia;

import android.view.View;

/**
 * The "more" icon of the match row opens the dialog of all matches.
 */
final class MoreMatchesClickListener implements View.OnClickListener {

	final KeyBoardCallTab tab;

	MoreMatchesClickListener(KeyBoardCallTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View view) {
		KeyBoardCallTab.showMoreMatchesDialog(this.tab, this.tab.context);
	}
}
