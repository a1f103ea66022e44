/*
 * Static helpers for system messages. They split a notice into title and body in the UI language,
 * shorten a timestamp, test for Chinese and clear every notification of the app.
 */
package com.landalia.notify;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.landalia.model.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * System-message texts and the app's language. A notice's first line is its title, the rest its
 * HTML body.
 */
public final class MessageUtils {

	/**
	 * @return the title and HTML body, from the Chinese (msg) or English (msgEn) notice
	 */
	public static String[] getTexts(Item item, Context context) {
		// Any language other than Chinese gets the English text.
		String text = isChineseLanguage(context) ? item.getMsg() : item.getMsgEn();
		int lineEnd = text.indexOf('\n');
		if (lineEnd < 0) {
			// A notice with a single line is all title and has an empty body.
			return new String[] { text.trim(), "" };
		}
		// Both parts are trimmed, so "Hi \nBody\n" gives "Hi" and "Body".
		return new String[] { text.substring(0, lineEnd).trim(), text.substring(lineEnd + 1).trim() };
	}

	/**
	 * "2013-05-02 08:30:15" gives "2013-05-02 08:30"; text of another form is returned as it is.
	 */
	public static String formatDate(String time) {
		try {
			// Parsing with the seconds pattern and formatting without it drops the seconds. New
			// formatters on each call mean no SimpleDateFormat is shared between threads.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	public static boolean isChineseLanguage(Context context) {
		// Only the language code is compared, so every Chinese region counts.
		return context.getResources().getConfiguration().locale.getLanguage().equals("zh");
	}

	public static void clearNotification(Activity activity) {
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
