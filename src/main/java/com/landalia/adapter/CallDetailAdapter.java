/*
 * Binds a list of CallRecord objects to rows that each show an icon for direction and outcome, the
 * formatted call time and a call-type icon. The list is held by reference and only read, so
 * getCount follows its current size. Rows are inflated once and reused when the list view passes
 * one back.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.sricctv.R;

import java.util.List;

public final class CallDetailAdapter extends BaseAdapter
{

    Context context;
    List records;

    public CallDetailAdapter(Context context, List list)
    {
        this.context = context;
        records = list;
    }

    @Override
    public final int getCount()
    {
        return records.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.list_tell_detail_item, null);
        }
        ImageView stateIcon = (ImageView)view.findViewById(R.id.callState);
        TextView dateText = (TextView)view.findViewById(R.id.tellDate);
        ImageView typeIcon = (ImageView)view.findViewById(R.id.call_type);
        CallRecord record = (CallRecord)records.get(i);
        // Direction 0 picks the incoming icons and any other value picks the outgoing ones. Within
        // each, state 1 picks the reject icon and any other state the accept icon; for example,
        // direction 1 with state 0 shows call_out_accept.
        if (record.direction == 0)
        {
            if (record.state == 1)
            {
                stateIcon.setImageResource(R.drawable.call_in_reject);
            } else
            {
                stateIcon.setImageResource(R.drawable.call_in_accept);
            }
        } else
        if (record.state == 1)
        {
            stateIcon.setImageResource(R.drawable.call_out_reject);
        } else
        {
            stateIcon.setImageResource(R.drawable.call_out_accept);
        }
        dateText.setText(DisplayUtils.formatDate(context, record.callTime));
        // Only the two known types set a background; for any other type, a reused row keeps the
        // background set by its previous record.
        if (record.callType == GlobalState.TYPE_CALL)
        {
            typeIcon.setBackgroundResource(R.drawable.call);
        } else
        if (record.callType == GlobalState.TYPE_MONITOR)
        {
            typeIcon.setBackgroundResource(R.drawable.monitore);
        }
        return view;
    }
}
