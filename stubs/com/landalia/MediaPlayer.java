/*
 * Keeps its simulated world in static fields shared by all instances: the device table, the
 * context of the latest construction, and the playback position. The device table is filled from
 * devices.txt only by a construction that finds it empty. Every broadcast and activity start goes
 * through that context. So a MediaPlayer must be constructed before any static method is called,
 * or lookups find nothing and sends fail on a null context. Devices put in with addDevice before
 * the first construction stop devices.txt from loading. Each instance keeps only its call number,
 * stream and mute flags, frame size and capture listener. native_p2p_call sets the call, init
 * turns streaming on when a call or playback exists, and native_p2p_disconnect clears both and
 * reports the end.
 */
package com.landalia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.landalia.global.GlobalState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the device P2P SDK, whose library and devices cannot be had here. It keeps a table
 * of simulated devices and phone accounts (devices.txt: id, password, online, defence, record,
 * recorded files) and answers the app's calls from it through the broadcasts and the activity the
 * app already names. It checks device passwords; it renders no video and plays no sound.
 * <p>
 * Answers: "com.landalia.friends" (int[] "status", 1 online, in the order asked);
 * "com.landalia.control.REFRESH" (int "defence", int "record"), "...DEFENCESTATECHANGE" and
 * "...RECORD_CHANGE" (int "state"), "...ONLINESTATE_CHANGE" (int "state" 0) and
 * "...CONTROL_FAULT" for a wrong password; "com.landalia.global.P2PConnect.ACTION" (int "state"
 * 0) when a call or playback ends; "com.landalia.CHANGE_SEEKBAR" (int "max", int "progress") and
 * "com.landalia.CHANGE_STATE" (int "state", 1 paused, 0 playing) during playback;
 * "com.landalia.SUCCESS_MSG" or "com.landalia.FAULT_MSG" (int "msgId") for a message; an alarm
 * starts AllarmActivity with "robotId" and "type"; a phone account's call starts CallActivity
 * ringing, and its message is "com.landalia.RECEIVE_MSG" (String "fromId", String "msg").
 */
public class MediaPlayer {
	/** Receives a captured frame; result 0 means captured. */
	public interface ICapture {
		void vCaptureResult(int result, Bitmap frame);
	}

	/** native_p2p_call results */
	public static final int CALL_ANSWERED = 0;
	public static final int CALL_WRONG_PASSWORD = 1;
	public static final int CALL_OFFLINE = 2;

	static final class Device {
		String id;
		String password;
		boolean online;
		int defence;
		int record;
		String[] files;
	}

	static final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	static Context context;
	/** the device whose recorded file is playing, or null */
	static Device playback;
	static int fileIndex;
	static int progress;
	/** length of every recorded file, in seconds */
	static final int FILE_LENGTH = 60;

	private ICapture captureListener;
	private int width;
	private int height;
	/** the number of the call in progress, or null */
	private String callNumber;
	public boolean muted;
	public boolean streaming;

	public MediaPlayer(Context context) {
		MediaPlayer.context = context;
		synchronized (devices) {
			if (devices.isEmpty()) {
				loadDevices();
			}
		}
	}

	private static void loadDevices() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					MediaPlayer.class.getClassLoader().getResourceAsStream("devices.txt"), "utf-8"));
			for (String line; (line = reader.readLine()) != null;) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 6 || f[0].startsWith("#")) {
					continue;
				}
				addDevice(f[0], f[1].equals("-") ? "" : f[1], f[2].equals("1"),
						f[5].equals("-") ? new String[0] : f[5].split(","));
				devices.get(f[0]).defence = Integer.parseInt(f[3]);
				devices.get(f[0]).record = Integer.parseInt(f[4]);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Adds or replaces a simulated device (or, with an id starting with "0", a phone account). */
	public static void addDevice(String id, String password, boolean online, String... files) {
		Device device = new Device();
		device.id = id;
		device.password = password;
		device.online = online;
		device.files = files;
		devices.put(id, device);
	}

	/** The device raises an alarm, as a real one would. */
	public static void raiseAlarm(int id, int type) {
		if (devices.containsKey(String.valueOf(id))) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context, "com.landalia.AllarmActivity"));
			intent.putExtra("robotId", id);
			intent.putExtra("type", type);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void cancelAllarm() {
	}

	/** The phone account calls the signed-in account, as a real one would. */
	public static void ringAccount(String number) {
		if (devices.containsKey(number)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context, "com.landalia.CallActivity"));
			intent.putExtra("user_tell", number);
			intent.putExtra("isOutCalling", false);
			intent.putExtra("searchType", GlobalState.TYPE_CALL);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The phone account sends the signed-in account a text. */
	public static void messageAccount(String number, String text) {
		if (devices.containsKey(number)) {
			send(new Intent("com.landalia.RECEIVE_MSG").putExtra("fromId", number).putExtra("msg", text));
		}
	}

	/** Ids starting with "0" travel with the top bit set. */
	static Device find(int id) {
		String key = (id & 0x80000000) != 0 ? "0" + (id & 0x7fffffff) : String.valueOf(id);
		return devices.get(key);
	}

	static void send(Intent intent) {
		context.sendBroadcast(intent);
	}

	/** The reachable device with this password, or null after telling why. */
	static Device open(int id, int password) {
		Device device = find(id);
		if (device == null || !device.online) {
			send(new Intent("com.landalia.control.ONLINESTATE_CHANGE").putExtra("state", 0));
			return null;
		}
		if (!device.password.equals(String.valueOf(password))) {
			send(new Intent("com.landalia.control.CONTROL_FAULT"));
			return null;
		}
		return device;
	}

	public static void iGetFriendsStatus(int[] ids, int count) {
		int[] status = new int[count];
		for (int i = 0; i < count; i++) {
			Device device = find(ids[i]);
			status[i] = device != null && device.online ? 1 : 0;
		}
		send(new Intent("com.landalia.friends").putExtra("status", status));
	}

	public static void iGetNPCSettings(int id, int password, int msgId) {
		Device device = open(id, password);
		if (device != null) {
			send(new Intent("com.landalia.control.REFRESH").putExtra("defence", device.defence)
					.putExtra("record", device.record));
		}
	}

	/** type 0 switches the defence, 4 the recording; value 1 is on. */
	public static void iSetNPCSettings(int id, int password, int msgId, int type, int value) {
		Device device = open(id, password);
		if (device == null) {
			return;
		}
		if (type == 0) {
			device.defence = value;
			send(new Intent("com.landalia.control.DEFENCESTATECHANGE").putExtra("state", value));
		} else if (type == 4) {
			device.record = value;
			send(new Intent("com.landalia.control.RECORD_CHANGE").putExtra("state", value));
		}
	}

	/** The device's recorded file names, or null when it cannot be reached with this password. */
	public static String[] iGetRecFiles(int id, int password) {
		Device device = open(id, password);
		return device == null ? null : device.files;
	}

	/** Starts playing one of the device's recorded files; 1 when it plays. */
	public static int iRecFilePlay(int id, int password, int index) {
		Device device = open(id, password);
		if (device == null || index < 0 || index >= device.files.length) {
			return 0;
		}
		playback = device;
		fileIndex = index;
		progress = 0;
		sendProgress();
		return 1;
	}

	private static void sendProgress() {
		send(new Intent("com.landalia.CHANGE_SEEKBAR").putExtra("max", FILE_LENGTH).putExtra("progress", progress));
	}

	/**
	 * Controls the playing file: 2 pause, 3 resume, 4 seek to value seconds, 5 next file, 6
	 * previous file. Returns 1 when done, 0 when there is no such file or nothing plays.
	 */
	public static int iRecFilePlayingControl(int command, int value) {
		if (playback == null) {
			return 0;
		}
		switch (command) {
		case 2:
		case 3:
			send(new Intent("com.landalia.CHANGE_STATE").putExtra("state", command == 2 ? 1 : 0));
			return 1;
		case 4:
			progress = Math.max(0, Math.min(value, FILE_LENGTH));
			sendProgress();
			return 1;
		case 5:
		case 6:
			int next = fileIndex + (command == 5 ? 1 : -1);
			if (next < 0 || next >= playback.files.length) {
				return 0;
			}
			fileIndex = next;
			progress = 0;
			sendProgress();
			return 1;
		default:
			return 0;
		}
	}

	/** Sends a text message to a phone account; the answer tells whether it was delivered. */
	public static int iSendMesgToFriend(String to, int msgId, String text) {
		Device account = devices.get(to);
		boolean delivered = account != null && account.online;
		send(new Intent(delivered ? "com.landalia.SUCCESS_MSG" : "com.landalia.FAULT_MSG").putExtra("msgId", msgId));
		return msgId;
	}

	/** Calls a phone account or connects to a device; see the CALL_ results. */
	public int native_p2p_call(String number, String password, int type) {
		Device device = devices.get(number);
		if (device == null || !device.online) {
			return CALL_OFFLINE;
		}
		if (!device.password.equals(password == null ? "" : password)) {
			return CALL_WRONG_PASSWORD;
		}
		callNumber = number;
		return CALL_ANSWERED;
	}

	/** Ends the call or playback in progress. */
	public void native_p2p_disconnect() {
		callNumber = null;
		playback = null;
		streaming = false;
		send(new Intent("com.landalia.global.P2PConnect.ACTION").putExtra("state", 0));
	}

	public void setEglView(SurfaceView view) {
	}

	/** Starts the stream in the view; a playing file reports its position again. */
	public void init(int width, int height) {
		this.width = width;
		this.height = height;
		streaming = callNumber != null || playback != null;
		if (playback != null) {
			sendProgress();
		}
	}

	/** Takes a frame of the local camera for the other party; the stand-in sends it nowhere. */
	public void vSendPreviewFrame(byte[] frame, int width, int height) {
	}

	public void stop() {
		streaming = false;
	}

	public void release() {
	}

	public static void ReleaseOpenGL() {
	}

	public void setCaptureListener(ICapture listener) {
		captureListener = listener;
	}

	public void _SetMute(boolean mute) throws IOException {
		muted = mute;
	}

	/** Hands the listener the current frame, which is black: nothing is rendered. */
	public void _CaptureScreen() throws IOException {
		if (captureListener != null) {
			captureListener.vCaptureResult(0,
					Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
		}
	}
}
