/*
 * Shows one row per recent contact from a list that setItems can replace, with name or number, an
 * avatar read from disk, the formatted time, a repeat count and an icon for direction and outcome.
 * Rows are inflated once and their child views are cached in a NearlyTellViewHolder kept as the
 * view's tag. Each bind attaches click and long-click listeners that carry the row position and
 * read the adapter's items field when fired, so they see whatever list is current at that moment.
 */
package com.landalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.global.DisplayUtils;
import com.landalia.model.CallRecord;
import com.sricctv.R;

import java.util.List;

public final class NearlyTellAdapter extends BaseAdapter
{
    Context context;
    List items;
    /**
     * Obtained once in the constructor from the context's system service and reused for every
     * inflate.
     */
    private final LayoutInflater inflater;

    public NearlyTellAdapter(Context context, List list)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        items = list;
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list view
     * to pick up the new size and rows.
     */
    public final void setItems(List list)
    {
        items = list;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        // The position itself serves as the row id, so ids do not stay with an entry when the list
        // changes.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        NearlyTellViewHolder holder;
        if (view == null)
        {
            holder = new NearlyTellViewHolder();
            // Inflating against the parent without attaching it lets the row keep the layout
            // parameters its root declares.
            view = inflater.inflate(R.layout.nearly_tell_item, viewgroup, false);
            holder.name = (TextView)view.findViewById(R.id.user_name);
            holder.icon = (ImageView)view.findViewById(R.id.user_icon);
            holder.date = (TextView)view.findViewById(R.id.date);
            holder.callLogo = (ImageView)view.findViewById(R.id.calllogo);
            holder.count = (TextView)view.findViewById(R.id.count);
            view.setTag(holder);
        }
        else
        {
            holder = (NearlyTellViewHolder)view.getTag();
        }
        // Entries that are not CallRecord objects leave a reused row's old contents in place,
        // though listeners are still attached below.
        if (items.get(i) instanceof CallRecord)
        {
            CallRecord record = (CallRecord)items.get(i);
            // A null or empty name falls back to the other party's number.
            if (record.name != null && !record.name.equals(""))
            {
                holder.name.setText(record.name);
            } else
            {
                holder.name.setText(record.contactId);
            }
            if (record.iconPath != null && !record.iconPath.equals(""))
            {
                Bitmap bitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(record.iconPath))).append("/head").toString());
                // Fall back to the .jpg file when the plain head file cannot be decoded
                Bitmap avatar = bitmap == null
                        ? BitmapFactory.decodeFile((new StringBuilder(String.valueOf(record.iconPath))).append("/head.jpg").toString())
                        : bitmap;
                holder.icon.setImageBitmap(avatar);
            } else
            {
                holder.icon.setImageResource(R.drawable.header_icon);
            }
            holder.date.setText(DisplayUtils.formatDate(context, record.callTime));
            // A count of 3 shows as "(3)"; a count of 1 or less clears the text so a reused row
            // shows no stale count.
            if (record.count > 1)
            {
                holder.count.setText((new StringBuilder("(")).append(record.count).append(")").toString());
            } else
            {
                holder.count.setText("");
            }
            if (record.direction == 0)
            {
                if (record.state == 1)
                {
                    holder.callLogo.setImageResource(R.drawable.call_in_reject);
                } else
                {
                    holder.callLogo.setImageResource(R.drawable.call_in_accept);
                }
            } else
            if (record.state == 1)
            {
                holder.callLogo.setImageResource(R.drawable.call_out_reject);
            } else
            {
                holder.callLogo.setImageResource(R.drawable.call_out_accept);
            }
        }
        // New listeners replace the ones from the row's earlier binding, so a recycled view acts
        // on its current position.
        view.setOnClickListener(new NearlyTellClickListener(this, i));
        view.setOnLongClickListener(new NearlyTellLongClickListener(this, i));
        return view;
    }
}
