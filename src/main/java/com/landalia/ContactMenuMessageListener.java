/*
 * Closes the menu and starts MessageActivity with the contact record as its "user" extra, the same
 * key the other menu items use.
 */
package com.landalia;

import android.content.Intent;
import android.view.View;

import com.landalia.model.CallRecord;

/**
 * Phone contact menu: writes the contact a message.
 */
final class ContactMenuMessageListener implements View.OnClickListener {

	final MainTab tab;
	private final CallRecord contact;

	ContactMenuMessageListener(MainTab tab, CallRecord contact) {
		this.tab = tab;
		this.contact = contact;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
		Intent intent = new Intent(this.tab, MessageActivity.class);
		intent.putExtra("user", this.contact);
		this.tab.startActivity(intent);
	}
}
