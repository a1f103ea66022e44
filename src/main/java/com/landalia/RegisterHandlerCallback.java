/*
 * Handler callback that reads the registerInfo RegisterTask left on RegisterActivity before
 * sending its message, and turns it into a toast or the next screen.
 */
package com.landalia;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.landalia.model.RegisterInfo;
import com.sricctv.R;

final class RegisterHandlerCallback implements Handler.Callback {

	final RegisterActivity activity;

	RegisterHandlerCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Handles RegisterTask's answer: opens RegisterDoneActivity with the new id and password, or
	 * shows the server's error.
	 */
	@Override
	public final boolean handleMessage(Message msg) {
		RegisterInfo info = activity.registerInfo;
		// Null means the server gave no answer; a non-null errorCode means the server refused,
		// whatever the other fields hold.
		if (info == null) {
			activity.showToast(activity.getString(R.string.server_no_answer));
		} else if (info.errorCode != null) {
			activity.showToast(info.errorMessage);
		} else {
			Intent intent = new Intent(activity, RegisterDoneActivity.class);
			intent.putExtra("id", info.id);
			intent.putExtra("password", info.password);
			// Request code 705 identifies this launch when its result comes back.
			activity.startActivityForResult(intent, 705);
		}
		// Returns true in every case, marking the message as handled.
		return true;
	}

}
