/*
 * On create it stores itself in a static field and starts the device SDK, before any activity
 * runs.
 */
package com.landalia.global;

import android.app.Application;

public class MyApp extends Application {
	public static MyApp app;
	/** ids of the device settings queries, up to 2000 */
	public static int npcGetMessageId = 0;
	/** ids of the device settings changes, 2000 to 3999 */
	public static int npcSetMessageId = 2000;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// the device SDK, which every call, playback and device screen uses
		new AppInitializer().initialize(this);
	}
}
