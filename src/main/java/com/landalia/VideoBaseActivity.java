/*
 * Shared base for video screens: holds the number, credentials and mode that subclasses fill in,
 * and a handler built at construction, and offers helpers to resolve the contact and start a
 * PlaybackThread.
 */
package com.landalia;

import android.content.Context;
import android.os.Handler;

import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;

public class VideoBaseActivity extends BaseActivity {
	protected boolean ready;
	protected String callNumber=null;
	protected boolean running;
	protected String userName=null;
	protected String password=null;
	protected int callMode;
	protected Context context;
	Handler handler;
	
	public VideoBaseActivity() {
		handler = new VideoBaseHandler(this);
	}

	/**
	 * context and callNumber must be set first; the name comes from the manager's currentContact,
	 * and its password is used only when none was supplied.
	 */
	public final void connectDevice() {
		GlobalState.getContactManager().findContact(context, callNumber, true, -1);
		CallRecord record = GlobalState.getContactManager().currentContact;
		if (record != null) {
			userName = record.name;
			if (password == null || password.equals("")) {
				password = record.password;
			}
		}
	}
	
	public final void startWorkerThread()
	{
		PlaybackThread thread = new PlaybackThread(this);
		thread.start();
	}

}
