/*
 * Closes the menu and opens ControlActivity for the contact. Unlike the share item it sends no
 * "records" extra, so ControlActivity opens on its control view rather than the file list.
 */
package com.landalia;

import android.content.Intent;
import android.view.View;

import com.landalia.model.CallRecord;

/**
 * Device menu: the device's information and remote control (ControlActivity).
 */
final class ContactMenuInfoListener implements View.OnClickListener {

	final MainTab tab;
	private final CallRecord contact;

	ContactMenuInfoListener(MainTab tab, CallRecord contact) {
		this.tab = tab;
		this.contact = contact;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
		Intent intent = new Intent(this.tab, ControlActivity.class);
		intent.putExtra("user", this.contact);
		this.tab.startActivity(intent);
	}
}
