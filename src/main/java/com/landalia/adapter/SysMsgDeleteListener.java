/*
 * Runs when the system-message delete dialog is confirmed: it deletes the message by its id, then
 * sends two broadcasts. The first is the delete-refresh action; the second is the same
 * received-message action that toggleExpand sends after marking a message read.
 */
package com.landalia.adapter;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageStore;
import com.landalia.global.MyApp;
import com.landalia.model.Item;
import com.landalia.widget.ConfirmListener;

final class SysMsgDeleteListener
    implements ConfirmListener
{

    final SysMsgLongClickListener parent;
    private final Item item;

    SysMsgDeleteListener(SysMsgLongClickListener parent, Item item)
    {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public final void onConfirm()
    {
        // Opens the database through the application instance rather than the adapter's context,
        // and closes it before broadcasting so receivers find the row already gone.
        DatabaseHelper databasehelper = new DatabaseHelper(MyApp.app, "NpcDatabase.db");
        SQLiteDatabase sqlitedatabase = databasehelper.getWritableDatabase();
        (new MessageStore(sqlitedatabase)).deleteById(item.getId());
        sqlitedatabase.close();
        Intent intent = new Intent();
        intent.setAction("com.landalia.DELETE_REFESH");
        parent.adapter.context.sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setAction("com.landalia.RECEIVE_SYS_MSG");
        parent.adapter.context.sendBroadcast(intent1);
    }
}
