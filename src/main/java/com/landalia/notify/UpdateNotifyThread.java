/*
 * Checks for an app update on a background thread at most about once a day and broadcasts the
 * update description when one exists. The time of the last successful check is kept in settings as
 * a Timestamp string. The check time is saved only when an update is found, so a run that finds
 * none will check again next time.
 */
package com.landalia.notify;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.landalia.db.SettingsPrefs;
import com.landalia.global.MyApp;
import com.landalia.update.UpdateChecker;

import java.sql.Timestamp;

public final class UpdateNotifyThread extends Thread {
    private final Context context;
    public UpdateNotifyThread(Context context) {
        super();
        this.context = context;
    }
    @Override
	public final void run() {
    	try {
    		Timestamp timestampNow = new Timestamp(System.currentTimeMillis());
    		boolean needCheck = true;
    		String string = SettingsPrefs.getString(context, "gwell", "update_checktime");
    		if (!string.equals("")) {
    			// valueOf reads the same format that toString() writes further down. A malformed
    			// stored value throws, is caught below, and ends the run.
    			Timestamp timestamp = Timestamp.valueOf(string);
    			long l = timestampNow.getTime()-timestamp.getTime();
    			// For example, a check stored at 10:00 and a current time of 09:00 the next day is
    			// 23 hours apart, within DAY_IN_MILLIS, so the network check is skipped.
    			if (l<=DateUtils.DAY_IN_MILLIS) {
    				needCheck = false;
				}
    		}
    		if(needCheck && UpdateChecker.getInstance().isUpdateAvailable()){
    			SettingsPrefs.putString(context, "gwell", "update_checktime", timestampNow.toString());
    			Intent notificationintent = new Intent("com.landalia.update");
                String ds = ""; 
                // The device language decides which of UpdateChecker's two description fetches
                // goes into the broadcast.
                if (MessageUtils.isChineseLanguage(MyApp.app)) {
                	//使用中文
                	ds = UpdateChecker.getInstance().getDescription();
    			}else {
                	ds = UpdateChecker.getInstance().getDescriptionEn();
    			}
				notificationintent.putExtra("updateDescription", ds);
    			context.sendBroadcast(notificationintent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
