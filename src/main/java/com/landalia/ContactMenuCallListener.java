/*
 * Closes the menu and opens CallActivity as an outgoing call to the contact's id, in call mode
 * rather than device monitoring.
 */
package com.landalia;

import android.content.Intent;
import android.view.View;

import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;

/**
 * Phone contact menu: calls the phone account.
 */
final class ContactMenuCallListener implements View.OnClickListener {

	final MainTab tab;
	private final CallRecord contact;

	ContactMenuCallListener(MainTab tab, CallRecord contact) {
		this.tab = tab;
		this.contact = contact;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
		Intent intent = new Intent(this.tab, CallActivity.class);
		// The contact id is the number CallActivity dials and records.
		intent.putExtra("user_tell", this.contact.contactId);
		// No password extra is sent, so CallActivity reads null for it.
		intent.putExtra("isOutCalling", true);
		intent.putExtra("searchType", GlobalState.TYPE_CALL);
		this.tab.startActivity(intent);
	}
}
