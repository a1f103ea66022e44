/*
 * Uses the same database file as CallActivity.saveCall, so the records that method wrote are the
 * ones removed here.
 */
package com.landalia;

import android.database.sqlite.SQLiteDatabase;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.NearlyTellDao;
import com.landalia.global.GlobalState;
import com.landalia.widget.ConfirmListener;

/**
 * Deletes all call records of the signed-in account once the clear dialog is confirmed, then
 * reloads the list.
 */
final class ClearConfirmListener implements ConfirmListener {
	final NearlyTellTab tab;

	ClearConfirmListener(NearlyTellTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onConfirm() {
		SQLiteDatabase db = new DatabaseHelper(tab.tabContext, "NpcDatabase.db").getWritableDatabase();
		// Rows are matched by the account's user id as text, the same form saveCall stores it in.
		new NearlyTellDao(db).deleteByUser(String.valueOf(GlobalState.getAccount().getUserId()));
		db.close();
		// The records are re-read before the adapter is updated, so the list then shows the
		// emptied set.
		tab.loadRecords();
		NearlyTellTab.updateAdapter(tab);
	}
}
