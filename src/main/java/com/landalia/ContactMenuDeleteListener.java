/*
 * Closes the menu, removes the contact through ContactManager and sends two refresh broadcasts,
 * one for the contact list and one for recent calls.
 */
package com.landalia;

import android.content.Intent;
import android.view.View;

import com.landalia.global.ContactManager;
import com.landalia.model.CallRecord;

/**
 * Phone contact menu: deletes the contact, then has the lists reload as a confirmed long press
 * does.
 */
final class ContactMenuDeleteListener implements View.OnClickListener {

	final MainTab tab;
	private final CallRecord contact;

	ContactMenuDeleteListener(MainTab tab, CallRecord contact) {
		this.tab = tab;
		this.contact = contact;
	}

	@Override
	public final void onClick(View view) {
		this.tab.contactDialog.dismiss();
		ContactManager.deleteContact(this.tab, this.contact.id, 0);
		// This action reaches ContactRefreshReceiver, which reloads the contacts; the next
		// broadcast reloads the recent calls.
		this.tab.sendBroadcast(new Intent("android.jwkj.refresh.contants"));
		this.tab.sendBroadcast(new Intent("android.jwkj.refresh.nearly.tell"));
	}
}
