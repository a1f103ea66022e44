/*
 * Runs when the delete dialog is confirmed: it asks the DAO to remove the recent-call entries for
 * the signed-in user and the stored number, then broadcasts a refresh action so a receiver can
 * reload the list.
 */
package com.landalia.adapter;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.NearlyTellDao;
import com.landalia.global.GlobalState;
import com.landalia.widget.ConfirmListener;

final class NearlyTellDeleteListener
    implements ConfirmListener
{

    final NearlyTellLongClickListener parent;
    private final String contactId;

    NearlyTellDeleteListener(NearlyTellLongClickListener parent, String contactId)
    {
        this.parent = parent;
        this.contactId = contactId;
    }

    @Override
    public final void onConfirm()
    {
        // The account's numeric user id is passed to the DAO as a string.
        int i = GlobalState.getAccount().getUserId();
        SQLiteDatabase sqlitedatabase = (new DatabaseHelper(parent.adapter.context, "NpcDatabase.db")).getWritableDatabase();
        (new NearlyTellDao(sqlitedatabase)).deleteByUserAndNumber(String.valueOf(i), contactId);
        // The database is closed before the broadcast, so a receiver that reloads reads the state
        // after the delete.
        sqlitedatabase.close();
        Intent intent = new Intent();
        intent.setAction("android.jwkj.refresh.nearly.tell");
        parent.adapter.context.sendBroadcast(intent);
    }
}
