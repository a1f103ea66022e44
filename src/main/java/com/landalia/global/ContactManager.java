/*
 * Each call opens its own handle on NpcDatabase.db, runs one DAO call and closes the handle, so
 * nothing stays open between calls. Reads replace the public fields wholesale. Writes that change
 * the contact set reload contacts afterwards, so the list holds the new state. deleteContact
 * reloads through GlobalState.getContactManager(), so only that shared instance sees the change.
 */
package com.landalia.global;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.db.ContactFriendDao;
import com.landalia.db.DatabaseHelper;
import com.landalia.db.NearlyTellDao;
import com.landalia.model.CallRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's contacts and call records, read from and written to the database. The
 * index, flag and type arguments of the loaders select nothing: the lists always hold the
 * signed-in account's rows.
 */
public final class ContactManager {
	public List<CallRecord> contacts = new ArrayList<CallRecord>();
	/** the contact found by the last findContact, or null */
	public CallRecord currentContact;
	public List callRecords = new ArrayList();

	public void loadContacts(Context context, int index, boolean refresh, int type) {
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		// The list is replaced, not filled, so a reference taken earlier keeps the old contents.
		contacts = new ContactFriendDao(db).listByUserId(String.valueOf(GlobalState.userId));
		db.close();
	}

	/** type 0 matches the number, 1 the third-party account, any other value either. */
	public void findContact(Context context, String number, boolean refresh, int type) {
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		// Overwritten on every search, so the previous result is lost.
		currentContact = new ContactFriendDao(db).findFriend(number, type, String.valueOf(GlobalState.userId));
		db.close();
	}

	/** The signed-in account's contacts whose number or third-party account starts with prefix. */
	public List searchByPrefix(Context context, String prefix) {
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		List result = new ContactFriendDao(db).searchByPrefix(prefix, String.valueOf(GlobalState.userId));
		db.close();
		return result;
	}

	public void addContact(Context context, CallRecord record, int type) {
		// userId on the caller's record is overwritten, so the row belongs to the signed-in
		// account whatever the record held.
		record.userId = String.valueOf(GlobalState.userId);
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		new ContactFriendDao(db).insert(record);
		db.close();
		loadContacts(context, 0, true, type);
	}

	/** Stores the record's name, number, password and avatar folder. */
	public void editContact(Context context, CallRecord record) {
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		new ContactFriendDao(db).update(record);
		db.close();
	}

	/** Deletes the signed-in account's contact with this row id. */
	public static void deleteContact(Context context, int id, int type) {
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		new ContactFriendDao(db).deleteById(String.valueOf(GlobalState.userId), id);
		db.close();
		// Static, so it reloads through the shared instance rather than an instance of its own.
		GlobalState.getContactManager().loadContacts(context, 0, true, type);
	}

	/** Reads the account's call records, newest first. */
	public void loadCallRecords(Context context, int index, boolean refresh, int userId) {
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		// Unlike the other loaders, this one takes the account from its argument, not from
		// GlobalState.userId.
		callRecords = new NearlyTellDao(db).queryByUser(String.valueOf(userId));
		db.close();
	}
}
