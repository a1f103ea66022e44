/*
 * Builds the bell lists offered for a ring sound and looks up a stored bell by its index. Both
 * lists are rebuilt on every call, so each lookup queries the ringtone cursor again or walks all
 * of external storage again. A stored index keeps its meaning only while the set of ringtones or
 * audio files stays the same.
 */
package com.landalia.db;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Bells to choose from: the host's ringtones and the audio files on external storage. Each bell
 * is a map of "bellName", "bellId" (its index in its list, as a string) and "path" (what
 * MediaPlayer.setDataSource takes). The stored bell settings are these indexes.
 */
public final class BellFileStore {
	private BellFileStore() {
	}

	public static ArrayList<HashMap<String, String>> getSystemBells(Context context) {
		ArrayList<HashMap<String, String>> bells = new ArrayList<HashMap<String, String>>();
		// The manager's cursor and getRingtoneUri use the same positions, so the cursor position
		// serves as both the bell id and the uri index.
		RingtoneManager manager = new RingtoneManager(context);
		Cursor cursor = manager.getCursor();
		while (cursor.moveToNext()) {
			int index = cursor.getPosition();
			bells.add(bell(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), index,
					manager.getRingtoneUri(index).toString()));
		}
		cursor.close();
		return bells;
	}

	/**
	 * Audio files anywhere on external storage, in path order.
	 */
	public static ArrayList<HashMap<String, String>> getBellList(Context context) {
		List<File> files = new ArrayList<File>();
		findAudioFiles(Environment.getExternalStorageDirectory(), files);
		// Sorting by path makes the ids repeatable: with the same files on storage, id 2 names the
		// same path on every call.
		Collections.sort(files);
		ArrayList<HashMap<String, String>> bells = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < files.size(); i++) {
			bells.add(bell(files.get(i).getName(), i, files.get(i).getPath()));
		}
		return bells;
	}

	/**
	 * @return the bell, or null for an id outside the list (such as -1, none chosen)
	 */
	public static HashMap<String, String> getSystemBellInfo(Context context, int bellId) {
		return find(getSystemBells(context), bellId);
	}

	public static HashMap<String, String> getSdBellInfo(Context context, int bellId) {
		return find(getBellList(context), bellId);
	}

	private static HashMap<String, String> find(ArrayList<HashMap<String, String>> bells, int bellId) {
		// With three bells, ids 0 to 2 return a map, while 3 or -1 return null.
		return bellId >= 0 && bellId < bells.size() ? bells.get(bellId) : null;
	}

	private static HashMap<String, String> bell(String name, int id, String path) {
		HashMap<String, String> bell = new HashMap<String, String>();
		bell.put("bellName", name);
		bell.put("bellId", String.valueOf(id));
		bell.put("path", path);
		return bell;
	}

	private static void findAudioFiles(File dir, List<File> found) {
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable directory, which ends this branch instead of
		// throwing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-cased so extensions match in any case; RING.MP3 counts as an mp3.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				// The recursion goes as deep as the directory tree.
				findAudioFiles(file, found);
			} else if (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".ogg")
					|| name.endsWith(".amr") || name.endsWith(".mid")) {
				found.add(file);
			}
		}
	}
}
