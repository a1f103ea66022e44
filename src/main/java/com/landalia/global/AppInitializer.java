/*
 * Creates one MediaPlayer and shares it under both GlobalState handles, only the first time. Every
 * call clears the end flags.
 */
package com.landalia.global;

import android.content.Context;

import com.landalia.MediaPlayer;

/**
 * Starts the device SDK and holds the flags set when a call or a playback ends.
 */
public final class AppInitializer {
	public static boolean callEnded;
	public static boolean exitRequested;

	public void initialize(Context context) {
		if (GlobalState.p2pClient == null) {
			// The application context keeps the long-lived SDK object from holding on to an
			// activity.
			GlobalState.p2pClient = new MediaPlayer(context.getApplicationContext());
			GlobalState.mediaPlayer = GlobalState.p2pClient;
		}
		callEnded = false;
		exitRequested = false;
	}
}
