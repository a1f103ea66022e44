/*
 * Worker thread that makes the blocking SDK call with the activity's number, password and mode. It
 * then posts the returned code as the message's what.
 */
package com.landalia;

import com.landalia.global.GlobalState;

/**
 * Connects the call off the UI thread and posts the device SDK's answer (a MediaPlayer CALL_
 * result) to the activity's handler.
 */
final class PlaybackThread extends Thread {

	final VideoBaseActivity activity;

	PlaybackThread(VideoBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int result = GlobalState.p2pClient.native_p2p_call(activity.callNumber, activity.password, activity.callMode);
		activity.handler.sendMessage(activity.handler.obtainMessage(result));
	}
}
