/*
 * Broadcast receiver that copies the device's playback reports onto the playback screen's seek
 * bar, time labels and pause button, and closes the screen when the link ends.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sricctv.R;

/**
 * The device's answers during playback: the file's length and position (not while the user drags
 * the seek bar) and whether it is paused. The end of the connection or the screen going off ends
 * the playback.
 */
final class PlaybackReceiver extends BroadcastReceiver {

	final VideoPlayBackActivity activity;

	PlaybackReceiver(VideoPlayBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.landalia.CHANGE_SEEKBAR")) {
			// Skipped while the user drags, so a report does not snap the thumb back under their
			// finger.
			if (!activity.seekTracking) {
				int max = intent.getIntExtra("max", 0);
				int progress = intent.getIntExtra("progress", 0);
				activity.seekBar.setMax(max);
				activity.seekBar.setProgress(progress);
				activity.totalTimeView.setText(VideoPlayBackActivity.formatTime(max));
				activity.nowTimeView.setText(VideoPlayBackActivity.formatTime(progress));
			}
		} else if (action.equals("com.landalia.CHANGE_STATE")) {
			// State 1 means paused; any other value, including a missing extra (0), counts as
			// playing.
			activity.paused = intent.getIntExtra("state", 0) == 1;
			// The button shows the action it will take: play while paused, pause while playing.
			activity.pauseButton.setImageResource(activity.paused ? R.drawable.btn_play : R.drawable.btn_pause);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF) || intent.getIntExtra("state", -1) == 0) {
			// Reached on screen-off, or for any other action whose state extra is 0; a missing
			// state (-1) is ignored.
			activity.stopPlayback();
			activity.finishOnce();
		}
	}
}
