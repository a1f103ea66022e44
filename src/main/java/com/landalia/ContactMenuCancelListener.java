/*
 * Only closes the tab's contactDialog; the contact and its lists stay as they are.
 */
package com.landalia;

import android.view.View;

/**
 * Device menu: closes the menu.
 */
final class ContactMenuCancelListener implements View.OnClickListener {

	final MainTab tab;

	ContactMenuCancelListener(MainTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
	}
}
