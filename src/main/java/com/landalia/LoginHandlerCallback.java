/*
 * Reads activity.authResult, the answer stored on the activity, and branches on it: null means no
 * answer, a set errorCode means a refusal, anything else means success. On success it stores the
 * user id, saves or updates the login row and remembers the name. It then broadcasts the account
 * switch and finishes with result 703.
 */
package com.landalia;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.landalia.db.SettingsPrefs;
import com.landalia.global.GlobalState;
import com.landalia.model.AuthResult;
import com.landalia.model.Config;
import com.sricctv.R;

final class LoginHandlerCallback implements Handler.Callback {

	final LoginActivity activity;

	LoginHandlerCallback(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Handles LoginTask's answer: signs the account in and returns 703, or shows the server's
	 * error. An answer that arrives after the loading dialog was cancelled is dropped.
	 */
	@Override
	public final boolean handleMessage(Message msg) {
		if (activity.loginCancelled) {
			return true;
		}
		// Dismissed before any branch, so the dialog also closes on errors.
		activity.loadingDialog.dismiss();
		AuthResult result = activity.authResult;
		if (result == null) {
			activity.showToast(activity.getString(R.string.server_no_answer));
		} else if (result.errorCode != null) {
			activity.showToast(result.errorMessage);
		} else {
			// result.id is a decimal string, so "42" becomes 42; it is stored on the global
			// account.
			GlobalState.getAccount().setUserId(activity, Integer.parseInt(result.id));
			// the password is kept only when "remember password" is on (checkBoxState 1)
			Config login = new Config();
			login.userName = activity.accountName;
			login.passWord = activity.rememberPass ? activity.accountPwd : "";
			login.checkBoxState = activity.rememberPass ? 1 : 0;
			// An existing row for this name is updated rather than a new one inserted, so a
			// repeated login does not add a second row.
			if (activity.userDao.queryByUserName(activity.accountName).size() > 0) {
				activity.userDao.update(login);
			} else {
				activity.userDao.insert(login);
			}
			// Stored under "gwell" as recentName whether or not the password is remembered.
			SettingsPrefs.putString(activity, "gwell", "recentName", activity.accountName);
			// the tabs reload for the new account
			activity.sendBroadcast(new Intent("com.landalia.switchuser"));
			// Returns 703 to the activity that started the login.
			activity.setResult(703);
			activity.finish();
		}
		return true;
	}

}
