/*
 * Static state for the whole process, plus one private instance whose methods read and store the
 * account id. init must run before isNetworkConnected, which uses the saved application context
 * and refreshes networkType on every call. setUserId and readConfig each take the file and key
 * from a new AppConfig, so they agree on where the id lives.
 */
package com.landalia.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landalia.MediaPlayer;
import com.landalia.db.SettingsPrefs;

/**
 * State shared by the screens: the signed-in account (kept across starts), the network state, the
 * contacts and the device SDK handles.
 */
public final class GlobalState {
	/** a call to a phone account, with the local camera */
	public static final int TYPE_CALL = 1;
	/** watching a device's video */
	public static final int TYPE_MONITOR = 2;
	/**
	 * Disc search types. RecordItemClickListener derives the same 1 to 3 from a record's name.
	 */
	public static final int SEARCH_TYPE_DISC1 = 1;
	public static final int SEARCH_TYPE_DISC2 = 2;
	public static final int SEARCH_TYPE_DISC3 = 3;

	/** the signed-in account, 0 or less when nobody is signed in */
	public static int userId;
	public static int networkType;
	public static MediaPlayer p2pClient;
	/**
	 * AppInitializer sets it to the same object as p2pClient.
	 */
	public static MediaPlayer mediaPlayer;
	static Context context;

	private static final GlobalState account = new GlobalState();
	private static final ContactManager contactManager = new ContactManager();
	private static final ImageLoader imageLoader = new ImageLoader();

	private GlobalState() {
	}

	public static void init(Context context) {
		// The application context is kept so this static field never holds an activity.
		GlobalState.context = context.getApplicationContext();
		isNetworkConnected();
	}

	public static GlobalState getAccount() {
		return account;
	}

	public static ContactManager getContactManager() {
		return contactManager;
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/** Also records whether the active network is Wi-Fi. */
	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A connected network other than Wi-Fi and having no network both leave networkType at 0.
		networkType = info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : 0;
		return info != null && info.isConnected();
	}

	public int getUserId() {
		return userId;
	}

	/** Signs an account in (or out with -1) and stores it for the next start. */
	public void setUserId(Context context, int id) {
		userId = id;
		AppConfig config = new AppConfig();
		// The id is stored as text, so -1 becomes "-1", which readConfig parses back.
		SettingsPrefs.putString(context, config.fileName, config.userIdKey, String.valueOf(id));
	}

	/** Reads the stored account into result; 0 when none was stored. */
	public void readConfig(Context context, ConfigResult result) {
		String stored = SettingsPrefs.getString(context, result.config.fileName, result.config.userIdKey);
		// A blank value gives 0. Text that is not a decimal int throws NumberFormatException.
		result.userId = stored.equals("") ? 0 : Integer.parseInt(stored);
	}
}
