/*
 * Lists a device's records in a ListView built from a string array handed in by the owner, and
 * lets the owner cancel a dialog and swap the list's touch listener. setRecords must be called
 * before onCreateView, since the adapter is built from the array at that moment and later calls do
 * not reach it.
 */
package com.landalia.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landalia.adapter.RecordListAdapter;
import com.landalia.model.CallRecord;
import com.sricctv.R;

public class RecordListFragment extends Fragment {

    String[] records;
    CallRecord device;
    ListView recordList;
    AlertDialog dialog;
    boolean editMode = false;
    View contentView;
    LayoutInflater inflater;

    /**
     * Leaves editMode unchanged when no dialog has been assigned.
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            editMode = false;
        }
    }

    public final void setDevice(CallRecord device) {
        this.device = device;
    }

    public final void setRecords(String[] records) {
        this.records = records;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private boolean active = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        this.recordList = (ListView) view.findViewById(R.id.list_record);
        // The adapter receives the array as it stands now; a null array reaches it unchecked.
        RecordListAdapter adapter = new RecordListAdapter(getActivity(), this.records);
        this.recordList.setAdapter(adapter);
        this.recordList.setOnItemClickListener(new RecordItemClickListener(this));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("my", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("my", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("my", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("my", "onDestroy");
    }

    /**
     * Both touch methods need onCreateView to have run, since recordList is null before that; each
     * call installs a new listener that replaces the previous one.
     */
    public final void enableTouch() {
        this.recordList.setOnTouchListener(new EnableTouchListener(this));
    }

    public final void disableTouch() {
        this.recordList.setOnTouchListener(new DisableTouchListener(this));
    }
}
