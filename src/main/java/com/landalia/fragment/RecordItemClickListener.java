/*
 * Parses the device's id and password as ints and asks the device SDK to play the record at the
 * tapped position. It opens the playback screen only when that call returns 1.
 */
package com.landalia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.landalia.MediaPlayer;
import com.landalia.VideoPlayBackActivity;

/**
 * Plays the tapped recorded file on the device and opens the playback screen. A file name starts
 * with the disc it is on ("disc1/" to "disc3/", the prefix the list hides); that disc number is
 * the playback's search type, GlobalState.SEARCH_TYPE_DISC1 to SEARCH_TYPE_DISC3.
 */
final class RecordItemClickListener implements AdapterView.OnItemClickListener {

    final RecordListFragment fragment;

    RecordItemClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both strings must be decimal; a non-numeric id or password throws NumberFormatException.
        int device = Integer.parseInt(fragment.device.contactId);
        int password = Integer.parseInt(fragment.device.password);
        // The list position is passed as the file index, so the list must show the records in the
        // same order as fragment.records.
        if (MediaPlayer.iRecFilePlay(device, password, position) == 1) {
            Intent intent = new Intent(fragment.getActivity(), VideoPlayBackActivity.class);
            // charAt(4) is the digit after "disc": "disc2/…" gives '2' - '0' = 2.
            intent.putExtra("searchType", fragment.records[position].charAt(4) - '0');
            fragment.getActivity().startActivity(intent);
        }
    }
}
