/*
 * Static helpers for pixel sizing, date text, bitmap decoding and saving, and the app's version
 * name. None of them keep state.
 */
package com.landalia.global;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DisplayUtils {

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 1.33 gives
		// 13.3 + 0.5 = 13.8, which becomes 13.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** time is epoch milliseconds as a decimal string */
	public static String formatDate(Context context, String time) {
		// The pattern follows the device's 12- or 24-hour setting. A non-numeric time makes
		// Long.parseLong throw.
		String pattern = DateFormat.is24HourFormat(context) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd hh:mm a";
		return DateFormat.format(pattern, Long.parseLong(time)).toString();
	}

	/** Decodes a picture at 1/sampleSize of its size, in RGB_565 when lowColor is set. */
	public static Bitmap decodeBitmap(String path, int sampleSize, boolean lowColor) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder rounds this down to a power of two, so 3 decodes like 2; 4 keeps a quarter
		// of each side.
		options.inSampleSize = sampleSize;
		if (lowColor) {
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/** Saves a JPEG into the camapp folder on external storage and returns its path. */
	public static String saveBitmap(Bitmap bitmap, String name, int quality) {
		File dir = new File(Environment.getExternalStorageDirectory(), "camapp");
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when the write failed.
		return file.getPath();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package not found gives a blank name instead of an exception.
			return "";
		}
	}
}
