/*
 * On a long press of a system-message row, shows a confirmation dialog with delete and cancel
 * buttons and attaches a SysMsgDeleteListener for that row's Item. Returning true consumes the
 * long press, so the row's click listener does not also toggle its expansion.
 */
package com.landalia.adapter;

import android.util.Log;
import android.view.View;

import com.landalia.model.Item;
import com.landalia.widget.ConfirmDialog;
import com.sricctv.R;

final class SysMsgLongClickListener
    implements android.view.View.OnLongClickListener
{

    final SysMsgAdapter adapter;
    private final Item item;

    SysMsgLongClickListener(SysMsgAdapter adapter, Item item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        Log.e("my", "long click");
        ConfirmDialog confirmdialog = new ConfirmDialog(adapter.context, adapter.context.getResources().getString(R.string.delete_sys_messages), adapter.context.getResources().getString(R.string.confirm_delete), adapter.context.getResources().getString(R.string.delete), adapter.context.getResources().getString(R.string.cancel));
        confirmdialog.setOnConfirmListener(new SysMsgDeleteListener(this, item));
        confirmdialog.show();
        return true;
    }
}
