/*
 * Opens the call-detail screen for the clicked row and passes the row's CallRecord under the
 * "user" extra. The record is looked up by position when the click happens, not when the listener
 * was created.
 */
package com.landalia.adapter;

import android.content.Intent;
import android.view.View;

import com.landalia.TellDetailActivity;
import com.landalia.model.CallRecord;

final class NearlyTellClickListener
    implements android.view.View.OnClickListener
{

    final NearlyTellAdapter adapter;
    private final int position;

    NearlyTellClickListener(NearlyTellAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(adapter.context, TellDetailActivity.class);
        intent.putExtra("user", (CallRecord)adapter.items.get(position));
        adapter.context.startActivity(intent);
    }
}
