/*
 * Closes the menu and opens ControlActivity for this contact with "records" set to true, the flag
 * that switches it to the file list; the info item sends the same contact without it.
 */
package com.landalia;

import android.content.Intent;
import android.view.View;

import com.landalia.model.CallRecord;

/**
 * Device menu: the device's recorded files, which ControlActivity lists when "records" is set.
 */
final class ContactMenuShareListener implements View.OnClickListener {

	final MainTab tab;
	private final CallRecord contact;

	ContactMenuShareListener(MainTab tab, CallRecord contact) {
		this.tab = tab;
		this.contact = contact;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
		Intent intent = new Intent(this.tab, ControlActivity.class);
		intent.putExtra("user", this.contact);
		intent.putExtra("records", true);
		this.tab.startActivity(intent);
	}
}
