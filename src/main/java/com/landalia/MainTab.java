/*
 * Shows the contact list inside a pull-to-refresh list backed by ContactAdapter, and starts
 * LoadContactsTask both in onCreate and in each onResume. ContactRefreshReceiver listens for three
 * broadcast actions from onCreate until onDestroy. refreshFriendsStatus reloads contacts from the
 * GlobalState contact manager and hands their IDs, packed as ints, to
 * MediaPlayer.iGetFriendsStatus. showContactMenu picks one of two option dialogs by whether the
 * contact ID begins with "0".
 */
package com.landalia;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landalia.adapter.ContactAdapter;
import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.sricctv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 联系人列表界面
 */
public class MainTab extends ListActivity implements View.OnClickListener {
    private ListView listView;
    private Button addButton;
    private TextView titleText = null;
    Context context;
    PullToRefreshListView refreshList;
    List<CallRecord> contacts = new ArrayList<CallRecord>();
    HashMap contactMap;
    ContactAdapter contactAdapter;
    AlertDialog contactDialog;
    /**
     * Set true when refreshFriendsStatus loads an empty contact list, in which case no status
     * request is sent.
     */
    boolean needsRefresh = false;
    /**
     * Registered in onCreate for three actions and unregistered in onDestroy, so the two calls
     * must stay paired.
     */
    BroadcastReceiver refreshReceiver = new ContactRefreshReceiver(this);

    /**
     * Reloads contacts for GlobalState.userId, converts each contactId to an int in list order,
     * and passes the array with its length to MediaPlayer.iGetFriendsStatus. Each contactId must
     * be non-empty and parse as an int, otherwise substring or parseInt throws.
     */
    public final void refreshFriendsStatus() {
        GlobalState.getContactManager().loadContacts(context, 0, false, GlobalState.userId);
        contacts = GlobalState.getContactManager().contacts;
        if (contacts.size() > 0) {
            int id = 0;
            int[] ids = new int[contacts.size()];
            String tempId;
            for (CallRecord c : contacts) {
                tempId = c.contactId;
                // 以0开头的ID需设置最高位
                if (tempId.substring(0, 1).equals("0")) {
                    // For example, "0123" parses to 123 and OR-ing 0x80000000 gives -2147483525.
                    // The leading zero is lost in parsing, so the set top bit is what tells it
                    // apart from "123".
                    ids[id] = (0x80000000 | Integer.parseInt(tempId));
                } else {
                    ids[id] = Integer.parseInt(tempId);
                }
                id++;
            }
            MediaPlayer.iGetFriendsStatus(ids, ids.length);
        } else {
            needsRefresh = true;
        }
    }

    /**
     * Returns early for a null or empty contactId. IDs starting with "0" get a three-option dialog
     * sized from 240 by 80, and others get a six-option dialog sized from 240 by 160, both through
     * DisplayUtils.dip2px. contactDialog holds whichever dialog was shown last.
     */
    public final void showContactMenu(final CallRecord c) {
        if (c.contactId == null || c.contactId.equals(""))
            return;
        String toPhone = c.contactId;
        if (toPhone.substring(0, 1).equals("0")) {
            RelativeLayout dv = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_contact_operation_0, null);
            RelativeLayout callOp = (RelativeLayout) dv.findViewById(R.id.op1);
            RelativeLayout msgOp = (RelativeLayout) dv.findViewById(R.id.op2);
            RelativeLayout deleteOp = (RelativeLayout) dv.findViewById(R.id.op3);
            callOp.setOnClickListener(new ContactMenuCallListener(this, c));
            msgOp.setOnClickListener(new ContactMenuMessageListener(this, c));
            deleteOp.setOnClickListener(new ContactMenuDeleteListener(this, c));
            contactDialog = new AlertDialog.Builder(this).create();
            contactDialog.setCanceledOnTouchOutside(true);
            // Shown before setContentView so the custom layout is not replaced when the
            // AlertDialog installs its own.
            contactDialog.show();
            contactDialog.setContentView(dv);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 240),
                    DisplayUtils.dip2px(this, 80));
            dv.setLayoutParams(param);
        } else {
            RelativeLayout dv = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_contact_operation, null);
            RelativeLayout editOp = (RelativeLayout) dv.findViewById(R.id.op1);
            RelativeLayout infoOp = (RelativeLayout) dv.findViewById(R.id.op2);
            RelativeLayout cancelOp = (RelativeLayout) dv.findViewById(R.id.op3);
            RelativeLayout shareOp = (RelativeLayout) dv.findViewById(R.id.op4);
            RelativeLayout blackOp = (RelativeLayout) dv.findViewById(R.id.op5);
            RelativeLayout reportOp = (RelativeLayout) dv.findViewById(R.id.op6);
            editOp.setOnClickListener(new ContactMenuEditListener(this, c));
            infoOp.setOnClickListener(new ContactMenuInfoListener(this, c));
            cancelOp.setOnClickListener(new ContactMenuCancelListener(this));
            shareOp.setOnClickListener(new ContactMenuShareListener(this, c));
            blackOp.setOnClickListener(new ContactMenuBlockListener(this, c));
            reportOp.setOnClickListener(new ContactMenuReportListener(this, c));
            contactDialog = new AlertDialog.Builder(this).create();
            contactDialog.setCanceledOnTouchOutside(true);
            contactDialog.show();
            contactDialog.setContentView(dv);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DisplayUtils.dip2px(this, 240),
                    DisplayUtils.dip2px(this, 160));
            dv.setLayoutParams(param);
        }
    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
        case R.id.button_add:
            Intent intent = new Intent();
            // Opens ContantActivity without asking for a result.
            intent.setClass(context, ContantActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        context = this;
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        refreshList.setOnRefreshListener(new RefreshListener(this));
        refreshList.setOnLastItemVisibleListener(new LoadMoreListener(this));
        // The inner ListView carries the adapter, divider and cache hint, while the
        // pull-to-refresh wrapper only takes the refresh and last-item listeners.
        listView = refreshList.getRefreshableView();
        // A transparent cache color hint keeps the list background from flashing a
        // solid colour while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(getResources().getDrawable(R.drawable.sperate_line));
        contactAdapter = new ContactAdapter(context, contacts, contactMap);
        listView.setAdapter(contactAdapter);
        addButton = (Button) findViewById(R.id.button_add);
        titleText = (TextView) findViewById(R.id.title);
        addButton.setOnClickListener(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.jwkj.refresh.contants");
        iFilter.addAction("com.landalia.switchuser");
        iFilter.addAction("com.landalia.friends");
        registerReceiver(refreshReceiver, iFilter);
        // Loads contacts in the background. onResume starts another LoadContactsTask, so a first
        // start runs it twice.
        new LoadContactsTask(this).execute();
    }

    @Override
    protected void onResume() {
        // Guards against a layout without a title view; the title text is reset on each resume.
        if (titleText != null)
            titleText.setText(context.getString(R.string.all_tel));
        new LoadContactsTask(this).execute();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

}
