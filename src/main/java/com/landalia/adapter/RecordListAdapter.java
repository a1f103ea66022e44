/*
 * Shows an array of names as plain text rows, each without its first six characters. A name must
 * be at least six characters long, since substring(6, length) throws for a shorter string. A name
 * of exactly six characters shows as an empty row. Rows are inflated once and reused, and the
 * position also serves as the item id.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sricctv.R;

public final class RecordListAdapter extends BaseAdapter
{

    Context context;
    String names[];

    public RecordListAdapter(Context context, String as[])
    {
        this.context = context;
        names = as;
    }

    @Override
    public final int getCount()
    {
        return names.length;
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.list_record_item, null);
        }
        // Shows the name without its six-character prefix
        ((TextView)view.findViewById(R.id.rName)).setText(names[i].substring(6, names[i].length()));
        return view;
    }
}
