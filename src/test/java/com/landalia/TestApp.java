/*
 * Test application whose startup first clears GlobalState.p2pClient, then runs the startup that
 * MyApp does.
 */
package com.landalia;

import com.landalia.global.GlobalState;
import com.landalia.global.MyApp;

/**
 * Robolectric makes a new application for each test but keeps static fields, so the device SDK
 * stand-in is made again for it, as a new process would.
 */
public class TestApp extends MyApp {
	@Override
	public void onCreate() {
		GlobalState.p2pClient = null;
		super.onCreate();
	}
}
