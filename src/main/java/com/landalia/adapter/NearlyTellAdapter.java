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

/**
 * Adapter for recent-call rows. Each CallRecord row shows a name, an avatar, a date, a repeat
 * count and an icon for direction and outcome.
 */
public final class NearlyTellAdapter extends BaseAdapter
{
    Context context;
    List items;
    private final LayoutInflater inflater;

    public NearlyTellAdapter(Context context1, List list)
    {
        inflater = (LayoutInflater)context1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = context1;
        items = list;
    }

    /**
     * Only swaps the list reference. Callers must call notifyDataSetChanged themselves for the
     * rows to redraw.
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
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        NearlyTellViewHolder nearlytellviewholder;
        // Rows are inflated once and then reused. The holder kept in the tag saves repeating the
        // findViewById lookups on every bind.
        if (view == null)
        {
            nearlytellviewholder = new NearlyTellViewHolder();
            view = inflater.inflate(R.layout.nearly_tell_item, viewgroup, false);
            nearlytellviewholder.name = (TextView)view.findViewById(R.id.user_name);
            nearlytellviewholder.icon = (ImageView)view.findViewById(R.id.user_icon);
            nearlytellviewholder.date = (TextView)view.findViewById(R.id.date);
            nearlytellviewholder.callLogo = (ImageView)view.findViewById(R.id.calllogo);
            nearlytellviewholder.count = (TextView)view.findViewById(R.id.count);
            view.setTag(nearlytellviewholder);
        }
        else
        {
            nearlytellviewholder = (NearlyTellViewHolder)view.getTag();
        }
        if (items.get(i) instanceof CallRecord)
        {
            CallRecord calllogvo = (CallRecord)items.get(i);
            // A null or empty name falls back to the other party's number.
            if (calllogvo.name != null && !calllogvo.name.equals(""))
            {
                nearlytellviewholder.name.setText(calllogvo.name);
            } else
            {
                nearlytellviewholder.name.setText(calllogvo.contactId);
            }
            // iconPath is a directory. The avatar is decoded from the head file inside it.
            if (calllogvo.iconPath != null && !calllogvo.iconPath.equals(""))
            {
                Bitmap bitmap = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(calllogvo.iconPath))).append("/head").toString());
                // Fall back to the .jpg file when the plain head file cannot be decoded
                Bitmap bitmap1 = bitmap == null
                        ? BitmapFactory.decodeFile((new StringBuilder(String.valueOf(calllogvo.iconPath))).append("/head.jpg").toString())
                        : bitmap;
                nearlytellviewholder.icon.setImageBitmap(bitmap1);
            } else
            {
                nearlytellviewholder.icon.setImageResource(R.drawable.header_icon);
            }
            nearlytellviewholder.date.setText(DisplayUtils.formatDate(context, calllogvo.callTime));
            // The count appears only for repeated calls, so 3 shows as "(3)". It is cleared
            // otherwise so a reused row does not keep an earlier value.
            if (calllogvo.count > 1)
            {
                nearlytellviewholder.count.setText((new StringBuilder("(")).append(calllogvo.count).append(")").toString());
            } else
            {
                nearlytellviewholder.count.setText("");
            }
            // Direction 0 picks the incoming icons and any other value the outgoing ones. State 1
            // picks the rejected variant.
            if (calllogvo.direction == 0)
            {
                if (calllogvo.state == 1)
                {
                    nearlytellviewholder.callLogo.setImageResource(R.drawable.call_in_reject);
                } else
                {
                    nearlytellviewholder.callLogo.setImageResource(R.drawable.call_in_accept);
                }
            } else
            if (calllogvo.state == 1)
            {
                nearlytellviewholder.callLogo.setImageResource(R.drawable.call_out_reject);
            } else
            {
                nearlytellviewholder.callLogo.setImageResource(R.drawable.call_out_accept);
            }
        }
        // Listeners are replaced on every bind because a reused row may now stand at a different
        // position.
        view.setOnClickListener(new NearlyTellClickListener(this, i));
        view.setOnLongClickListener(new NearlyTellLongClickListener(this, i));
        return view;
    }
}
