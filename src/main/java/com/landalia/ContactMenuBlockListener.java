/*
 * One of the contact menu's click handlers; like the others it closes the tab's shared
 * contactDialog first.
 */
package com.landalia;

import android.view.View;

import com.landalia.model.CallRecord;

/**
 * Device menu: there is no block feature to reach, so the item only closes the menu.
 */
final class ContactMenuBlockListener implements View.OnClickListener {

	final MainTab tab;

	ContactMenuBlockListener(MainTab tab, CallRecord contact) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
	}
}
