package com.landalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageStore;
import com.landalia.global.GlobalState;
import com.landalia.global.MyApp;
import com.landalia.model.Item;
import com.landalia.notify.MessageUtils;
import com.sricctv.R;

import java.util.HashMap;
import java.util.List;

/**
 * System-message adapter where at most one row is expanded, tracked by id. The three maps cache
 * each id's title, arrow and content views so that toggleExpand can animate and recolor rows
 * without a rebind.
 */
public final class SysMsgAdapter extends BaseAdapter
{

    HashMap arrowViews;
    HashMap contentViews;
    Context context;
    /**
     * Id of the expanded message, or -1 when none is open.
     */
    int expandedId;
    List records;
    HashMap titleViews;

    public SysMsgAdapter(Context context, List list)
    {
        expandedId = -1;
        titleViews = new HashMap();
        arrowViews = new HashMap();
        contentViews = new HashMap();
        records = list;
        this.context = context;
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
        // Every row reports id 0, so ids do not tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if (view == null)
        {
            view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.list_sysmsg_item, null);
        } else
        {
            view = (LinearLayout)view;
        }
        Item item = (Item)records.get(i);
        RelativeLayout relativelayout = (RelativeLayout)view.findViewById(R.id.expandable_toggle_button);
        relativelayout.setOnClickListener(new SysMsgItemClickListener(this, i));
        relativelayout.setOnLongClickListener(new SysMsgLongClickListener(this, item));
        TextView titleView = (TextView)view.findViewById(R.id.title);
        TextView dateView = (TextView)view.findViewById(R.id.date);
        ImageView imageview = (ImageView)relativelayout.findViewById(R.id.arrow);
        WebView webview = (WebView)view.findViewById(R.id.content);
        if (item.getId() == expandedId)
        {
            // Rotation is about the arrow's centre: 0.5 of its own width and height. Fill-after
            // holds the arrow at the end angle.
            RotateAnimation expandAnimation = new RotateAnimation(0.0F, 180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            expandAnimation.setFillAfter(true);
            expandAnimation.setDuration(380L);
            imageview.startAnimation(expandAnimation);
            // only the open message shows its text, also in a reused row
            webview.loadDataWithBaseURL(null, MessageUtils.getTexts(item, context)[1], "text/html", "utf-8", null);
            webview.setVisibility(View.VISIBLE);
        } else
        {
            imageview.clearAnimation();
            imageview.setImageResource(R.drawable.arrow2);
            webview.setVisibility(View.GONE);
        }
        titleView.setText(MessageUtils.getTexts(item, context)[0]);
        dateView.setText(MessageUtils.formatDate(item.getMsgTime()));
        // msgState is the read flag. A value of 1 draws the row in the light color, and anything
        // else in black.
        if (item.getMsgState() == 1)
        {
            titleView.setTextColor(context.getResources().getColor(R.color.text_color_light));
            dateView.setTextColor(context.getResources().getColor(R.color.text_color_light));
        } else
        {
            titleView.setTextColor(context.getResources().getColor(R.color.black));
            dateView.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The maps keep the last views bound for each id. A reused row is first taken off the
        // older id it showed before.
        titleViews.values().remove(titleView);
        arrowViews.values().remove(imageview);
        contentViews.values().remove(webview);
        titleViews.put(item.getId(), titleView);
        arrowViews.put(item.getId(), imageview);
        contentViews.put(item.getId(), webview);
        return view;
    }

    /**
     * Reloads the current account's messages and redraws the list. The user key is "0" followed by
     * the account id, so account 42 gives "042".
     */
    public final void reloadData()
    {
        DatabaseHelper databasehelper = new DatabaseHelper(MyApp.app, "NpcDatabase.db");
        SQLiteDatabase sqlitedatabase = databasehelper.getWritableDatabase();
        MessageStore messagestore = new MessageStore(sqlitedatabase);
        StringBuilder stringbuilder = new StringBuilder("0");
        GlobalState globalstate = GlobalState.getAccount();
        records = messagestore.queryByUser(stringbuilder.append(globalstate.getUserId()).toString());
        sqlitedatabase.close();
        notifyDataSetChanged();
    }

    /**
     * Expands or collapses the message at the given position, rotating the arrows;
     * a mode of 1 also loads the message content. Unread messages are marked as read.
     */
    public final void toggleExpand(int i, int j)
    {
        Item item = (Item)records.get(i);
        ImageView imageview = (ImageView)arrowViews.get(item.getId());
        WebView webview = (WebView)contentViews.get(item.getId());
        // The content and arrow views come from the maps, so the row must have been bound by
        // getView first.
        if (j == 1)
        {
            ((WebView)contentViews.get(item.getId())).loadDataWithBaseURL(null, MessageUtils.getTexts(item, context)[1], "text/html", "utf-8", null);
        }
        // There are three cases. If nothing is open, this row opens. If this row is open, it
        // closes. If another row is open, that one closes and this one opens.
        if (expandedId == -1)
        {
            RotateAnimation expandAnimation = new RotateAnimation(0.0F, 180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            expandAnimation.setFillAfter(true);
            expandAnimation.setDuration(380L);
            imageview.startAnimation(expandAnimation);
            webview.setVisibility(View.VISIBLE);
            expandedId = item.getId();
        } else
        if (expandedId == item.getId())
        {
            RotateAnimation collapseAnimation = new RotateAnimation(180F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            collapseAnimation.setFillAfter(true);
            collapseAnimation.setDuration(380L);
            imageview.startAnimation(collapseAnimation);
            webview.setVisibility(View.GONE);
            expandedId = -1;
        } else
        {
            // The previous arrow is looked up by id. It is gone when that row's view was reused;
            // getView draws the row closed when it shows again.
            ImageView previousArrow = (ImageView)arrowViews.get(expandedId);
            RotateAnimation collapseAnimation = new RotateAnimation(180F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            collapseAnimation.setFillAfter(true);
            collapseAnimation.setDuration(380L);
            if (previousArrow != null)
            {
                previousArrow.startAnimation(collapseAnimation);
                ((WebView)contentViews.get(expandedId)).setVisibility(View.GONE);
            }
            RotateAnimation expandAnimation = new RotateAnimation(0.0F, 180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            expandAnimation.setFillAfter(true);
            expandAnimation.setDuration(380L);
            imageview.startAnimation(expandAnimation);
            webview.setVisibility(View.VISIBLE);
            expandedId = item.getId();
        }
        // An unread message (msgState 0) is marked read in the database, recolored and announced by
        // broadcast. Setting msgState to 1 keeps this from running again on later toggles.
        if (item.getMsgState() == 0)
        {
            DatabaseHelper databasehelper = new DatabaseHelper(MyApp.app, "NpcDatabase.db");
            SQLiteDatabase sqlitedatabase = databasehelper.getWritableDatabase();
            (new MessageStore(sqlitedatabase)).markRead(item.getId());
            sqlitedatabase.close();
            ((TextView)titleViews.get(item.getId())).setTextColor(context.getResources().getColor(R.color.text_color_light));
            Intent intent = new Intent();
            intent.setAction("com.landalia.RECEIVE_SYS_MSG");
            context.sendBroadcast(intent);
            item.setMsgState(1);
        }
        Log.e("my", (new StringBuilder("lastExpandId:")).append(expandedId).toString());
    }
}
