/*
 * Closes the menu and hands the whole contact record to ContantActivity for editing.
 */
package com.landalia;

import android.content.Intent;
import android.view.View;

import com.landalia.model.CallRecord;

/**
 * Device menu: edits the contact in ContantActivity.
 */
final class ContactMenuEditListener implements View.OnClickListener {

	final MainTab tab;
	private final CallRecord contact;

	ContactMenuEditListener(MainTab tab, CallRecord contact) {
		this.tab = tab;
		this.contact = contact;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
		Intent intent = new Intent(this.tab, ContantActivity.class);
		intent.putExtra("typeid", 0);
		// The record travels as an extra, so CallRecord has to be Serializable or Parcelable for
		// this putExtra to compile.
		intent.putExtra("user", this.contact);
		this.tab.startActivity(intent);
	}
}
