package com.landalia.adapter;

import android.view.View;

import com.landalia.model.CallRecord;
import com.landalia.widget.ConfirmDialog;
import com.sricctv.R;

/**
 * Asks for confirmation before deleting the recent-call entries for the row's number.
 */
final class NearlyTellLongClickListener
    implements android.view.View.OnLongClickListener
{

    final NearlyTellAdapter adapter;
    private final int position;

    NearlyTellLongClickListener(NearlyTellAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        String s = ((CallRecord)adapter.items.get(position)).contactId;
        // The prompt text is the delete message, a space, the number and a question mark.
        ConfirmDialog confirmdialog = new ConfirmDialog(adapter.context, adapter.context.getResources().getString(R.string.delete_call_records), (new StringBuilder(String.valueOf(adapter.context.getResources().getString(R.string.delete_from_list)))).append(" ").append(s).append("?").toString(), adapter.context.getResources().getString(R.string.delete), adapter.context.getResources().getString(R.string.cancel));
        confirmdialog.setOnConfirmListener(new NearlyTellDeleteListener(this, s));
        confirmdialog.show();
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
