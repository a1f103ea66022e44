/*
 * Exercises the settings tab, the screens it opens and the stores and helpers behind them. setUp
 * signs in with 10001, reports external storage as mounted and registers RingtoneProvider under
 * the media authority so two system ringtones exist. It also gives every MediaPlayer source
 * default media info so previews can play. Tests follow started screens and let background work
 * settle through TestSupport's next, waitFor and idle. Some start StandInServer for update and
 * notice replies; one builds its own local server and reaches it through the HTTP proxy
 * properties.
 */
package com.landalia;

import static com.landalia.TestSupport.app;
import static com.landalia.TestSupport.idle;
import static com.landalia.TestSupport.next;
import static com.landalia.TestSupport.signIn;
import static com.landalia.TestSupport.text;
import static com.landalia.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landalia.db.BellFileStore;
import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageStore;
import com.landalia.db.SettingsPrefs;
import com.landalia.global.GlobalState;
import com.landalia.model.Item;
import com.landalia.notify.MessageUtils;
import com.landalia.stub.StandInServer;
import com.landalia.thread.NotifyUpdateThread;
import com.sricctv.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** The host's ringtones, as MediaStore serves them to RingtoneManager. */
	public static final class RingtoneProvider extends ContentProvider {
		/**
		 * Answers every query with the requested projection, and only URIs containing "internal"
		 * get rows, so the internal ringtones are Chime (id 1) and Ding (id 2) and the external
		 * list is empty. Each row has four values, so a projection of another length would make
		 * addRow throw.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.toString().contains("internal")) {
				cursor.addRow(new Object[] {1, "Chime", "Chime", "chime"});
				cursor.addRow(new Object[] {2, "Ding", "Ding", "ding"});
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The write side is inert: nothing is stored, inserts give null and deletes and updates
		 * report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Read when each test instance is made; the screenshot, music, bell and update files the tests
	 * create or check all live beneath it.
	 */
	private final File external = Environment.getExternalStorageDirectory();

	@Before
	public void setUp() {
		signIn(10001);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(RingtoneProvider.class, "media");
		// Every data source gets default media info, so the picked ringtone can be prepared and
		// played without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	private SettingTab settingTab() {
		return Robolectric.buildActivity(SettingTab.class).setup().get();
	}

	/**
	 * Casts the newest dialog, so calling it when that dialog is not an AlertDialog throws
	 * ClassCastException.
	 */
	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void tapRow(AdapterView<?> list, int position) {
		// The child index only matches the adapter position while the list is scrolled to its top,
		// as in every test here; the id passed is always 0.
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	@Test
	public void checkUpdateShowsNewVersionAndDownloadWritesApk() throws Exception {
		StandInServer.start();
		SettingTab tab = settingTab();
		tab.findViewById(R.id.center_t).performClick();
		// The click first shows a loading dialog, and waiting for a different latest dialog
		// catches the moment the check's answer replaces it.
		AlertDialog loading = latestDialog();
		waitFor(() -> latestDialog() != loading);
		AlertDialog found = latestDialog();
		assertFalse(loading.isShowing());
		assertEquals(tab.getString(R.string.settings_new_version), text(found.getWindow().getDecorView(), R.id.update_title));
		assertEquals("1.0.0.2: fixes a few problems.", text(found.getWindow().getDecorView(), R.id.update_description).trim());

		// Accepting downloads the file to the APK path under external storage and starts an intent
		// whose data is that file; its bytes must equal the standin/update.apk test resource.
		found.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		Intent install = shadowOf(tab).getNextStartedActivity();
		File apk = new File(external, "Gviews/Gviews.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		InputStream served = getClass().getClassLoader().getResourceAsStream("standin/update.apk");
		assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void checkUpdateWithSameVersionSaysNoUpdate() throws Exception {
		// an update server whose newest version is the one asked about
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Echoes the myversion query parameter back as the whole body, so the newest version
			// reported always equals the one the app asked about.
			byte[] body = exchange.getRequestURI().getQuery().replaceAll(".*myversion=([^&]*).*", "$1").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The old proxy values are kept for the finally block; Java's URL connections honour these
		// properties, so the app's plain HTTP requests reach this server whatever host they name.
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			SettingTab tab = settingTab();
			tab.findViewById(R.id.center_t).performClick();
			AlertDialog loading = latestDialog();
			// With no newer version the loading dialog is only dismissed and no other dialog
			// opens; the answer comes as a toast, and the latest dialog is still the loading one.
			waitFor(() -> !loading.isShowing());
			assertEquals(tab.getString(R.string.settings_no_update), ShadowToast.getTextOfLatestToast());
			assertEquals(loading, latestDialog());
		} finally {
			server.stop(0);
			// Each property goes back to its earlier value, or is cleared when it had none because
			// System.setProperty rejects null, so later tests in the same JVM are not proxied.
			for (String[] property : new String[][] {{"http.proxyHost", host}, {"http.proxyPort", port}}) {
				if (property[1] == null) {
					System.clearProperty(property[0]);
				} else {
					System.setProperty(property[0], property[1]);
				}
			}
		}
	}

	/** A finger tap through the window at the view's centre. */
	private static void tap(View view) {
		// Taps at the window position plus half the size, e.g. a 100x40 view at (10, 200) is hit
		// at (60, 220). The events go through the root's dispatchTouchEvent, so whatever view sits
		// at that point receives them as a real touch would. Both events share one timestamp, and
		// idle() then runs what the click posted.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
					at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
		}
		idle();
	}

	private static int bodyVisibility(ListView list, int position) {
		// Looks inside the on-screen child, so position counts visible rows from the top of the
		// list.
		return list.getChildAt(position).findViewById(R.id.content).getVisibility();
	}

	@Test
	public void fetchedNoticeIsListedCountedExpandedAndDeleted() throws Exception {
		StandInServer.start();
		// A message already in state 1 (read) is stored first, so the badge can only be raised by
		// what the notice thread fetches.
		Item older = new Item();
		older.setActiveUser("010001");
		older.setMsgEn("Older\n<p>old</p>");
		older.setMsgTime("2013-05-02 08:30:15");
		older.setMsgState(1);
		SQLiteDatabase store = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		new MessageStore(store).insert(older);
		store.close();
		SettingTab tab = settingTab();
		TextView count = (TextView) tab.findViewById(R.id.sysMsgCount);
		// With only a read message stored, the badge stays hidden.
		assertEquals(View.GONE, count.getVisibility());

		NotifyUpdateThread notices = new NotifyUpdateThread();
		notices.start();
		waitFor(() -> count.getVisibility() == View.VISIBLE);
		// ends the thread in its hour's sleep
		notices.stopChecking();
		notices.interrupt();
		// Joining ensures the thread writes nothing more once the assertions below run.
		notices.join();
		assertEquals("1", count.getText().toString());

		tab.findViewById(R.id.system_message).performClick();
		SysMsgActivity messages = next(tab, SysMsgActivity.class);
		ListView list = messages.msgList;
		// The fetched notice is row 0 and the stored older one row 1, and both rows start
		// collapsed.
		assertEquals(2, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("Service notice", text(row, R.id.title));
		assertEquals(View.GONE, bodyVisibility(list, 0));
		// Opening the notice loads its body into the WebView, hides the badge and stores it as
		// read (state 1).
		tap(row);
		WebView content = (WebView) row.findViewById(R.id.content);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("early on Sunday"));
		assertEquals(View.VISIBLE, bodyVisibility(list, 0));
		assertEquals(View.GONE, bodyVisibility(list, 1));
		assertEquals(View.GONE, count.getVisibility());
		assertEquals(1, messages().get(0).getMsgState());
		// only the open one shows its text; a second tap closes it
		tap(list.getChildAt(1));
		assertEquals(View.GONE, bodyVisibility(list, 0));
		assertEquals(View.VISIBLE, bodyVisibility(list, 1));
		tap(list.getChildAt(1));
		assertEquals(View.GONE, bodyVisibility(list, 1));

		// Row 0 is opened again before the long-press; confirming the dialog deletes it from both
		// list and store, leaving Older alone and collapsed.
		tap(row);
		row.findViewById(R.id.expandable_toggle_button).performLongClick();
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, list.getCount());
		assertEquals("Older", text(list.getChildAt(0), R.id.title));
		assertEquals(View.GONE, bodyVisibility(list, 0));
		assertEquals(1, messages().size());
	}

	private static List<Item> messages() {
		// A fresh connection is opened for each read and closed after it, so the result reflects
		// what the activities wrote.
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		List<Item> items = new MessageStore(db).queryByUser("010001");
		db.close();
		return items;
	}

	private SettingBellRingActivity openBell(SettingSystemActivity system, int row) {
		// The row click must start SettingBellRingActivity, which next() builds from the started
		// intent.
		system.findViewById(row).performClick();
		return next(system, SettingBellRingActivity.class);
	}

	@Test
	public void systemBellsForCallsAndAlarmsAreSavedAndShownAgain() {
		SettingTab tab = settingTab();
		tab.findViewById(R.id.system_set).performClick();
		SettingSystemActivity system = next(tab, SettingSystemActivity.class);

		SettingBellRingActivity call = openBell(system, R.id.call_bell);
		// Saving with no bell picked shows the savebell_error toast and keeps the screen open.
		call.findViewById(R.id.save).performClick();
		assertEquals(call.getString(R.string.savebell_error), ShadowToast.getTextOfLatestToast());
		assertFalse(call.isFinishing());
		// Row 1 is Ding from RingtoneProvider; picking it starts a preview through the player.
		tapRow(call.bellListView, 1);
		assertTrue(call.player.isPlaying());
		call.findViewById(R.id.save).performClick();
		assertTrue(call.isFinishing());

		SettingBellRingActivity alarm = openBell(system, R.id.alarm_bell);
		tapRow(alarm.bellListView, 0);
		alarm.findViewById(R.id.save).performClick();
		assertTrue(alarm.isFinishing());
		// Choices are stored as row indexes: 1 (Ding) for calls, 0 (Chime) for alarms.
		assertEquals(1, SettingsPrefs.getCallSystemBell(app()));
		assertEquals(0, SettingsPrefs.getAlarmSystemBell(app()));

		// Freshly opened bell screens read the stored index back, and only that row's radio button
		// is checked.
		call = openBell(system, R.id.call_bell);
		alarm = openBell(system, R.id.alarm_bell);
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 1, ((RadioButton) call.bellListView.getChildAt(i).findViewById(R.id.checkButton)).isChecked());
			assertEquals(i == 0, ((RadioButton) alarm.bellListView.getChildAt(i).findViewById(R.id.checkButton)).isChecked());
		}
		assertEquals("Ding", text(call.bellListView.getChildAt(1), R.id.bellName));
	}

	@Test
	public void systemSettingsSwitchesAreStoredAndRowsOpenTheirScreens() {
		SettingTab tab = settingTab();
		tab.findViewById(R.id.system_set).performClick();
		SettingSystemActivity system = next(tab, SettingSystemActivity.class);
		// Each switch is clicked once to turn it on, then alarm vibrate a second time to turn it
		// off, which gives the stored states 1, 1, 1 and 0.
		for (int id : new int[] {R.id.call_mute, R.id.call_vibrate, R.id.alarm_mute, R.id.alarm_vibrate}) {
			system.findViewById(id).performClick();
		}
		system.findViewById(R.id.alarm_vibrate).performClick();
		assertEquals(1, SettingsPrefs.getCallMuteState(app()));
		assertEquals(1, SettingsPrefs.getCallVibrateState(app()));
		assertEquals(1, SettingsPrefs.getAlarmMuteState(app()));
		assertEquals(0, SettingsPrefs.getAlarmVibrateState(app()));
		// A new screen built without an intent must show the stored states.
		SettingSystemActivity again = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.alarm_mute)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.alarm_vibrate)).isChecked());

		// The alarm bell row opens the bell screen with bellType 1, and the alarm record row opens
		// AllarmRecordActivity.
		assertEquals(1, openBell(system, R.id.alarm_bell).bellType);
		system.findViewById(R.id.alarm_record).performClick();
		next(system, AllarmRecordActivity.class);
	}

	private static File picture(File dir, String name, int color) throws Exception {
		// Writes a 40x30 picture of one colour; the bytes are always PNG, even under a .jpg name
		// such as b.jpg below.
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void screenshotsShowInGridPreviewAndSwipe() throws Exception {
		File dir = new File(external, "screenshot");
		dir.mkdirs();
		picture(dir, "a.png", 0xffff0000);
		picture(dir, "b.jpg", 0xff00ff00);
		// The text file is not listed, so the grid holds only the two picture files.
		new File(dir, "notes.txt").createNewFile();
		SettingTab tab = settingTab();
		tab.findViewById(R.id.screenshot).performClick();
		ImageBrowser browser = next(tab, ImageBrowser.class);
		assertEquals(2, browser.gridView.getChildCount());

		tapRow(browser.gridView, 0);
		idle();
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		ImageSwitcher switcher = (ImageSwitcher) preview.findViewById(R.id.img_container);
		Gallery gallery = (Gallery) preview.findViewById(R.id.list_gallery);
		assertEquals(2, gallery.getCount());
		// Three events sweep left from x 300 to 100 over 20 ms, which the preview takes as a swipe
		// to the next picture, so the gallery moves from 0 to 1.
		long t = SystemClock.uptimeMillis();
		float[] xs = {300, 200, 100};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 100, 0));
		}
		assertEquals(1, gallery.getSelectedItemPosition());
		// Robolectric's ViewAnimator keeps its own displayed child, so look at both views
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < switcher.getChildCount(); i++) {
			BitmapDrawable picture = (BitmapDrawable) ((ImageView) switcher.getChildAt(i)).getDrawable();
			shown.add(picture == null ? null : shadowOf(picture.getBitmap()).getCreatedFromPath());
		}
		// files[1] is the second file the browser listed, and its path must be where one of the
		// switcher's two images was decoded from.
		assertTrue(shown.contains(((File) browser.files[1]).getPath()));
	}

	@Test
	public void picturesThatDoNotDecodeShowNone() throws Exception {
		// decode as a device does: a file that is no picture gives null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File dir = new File(external, "screenshot");
		dir.mkdirs();
		// The empty broken.png is still listed as a picture, but its preview image holds a
		// drawable whose bitmap is null.
		new File(dir, "broken.png").createNewFile();
		SettingTab tab = settingTab();
		tab.findViewById(R.id.screenshot).performClick();
		ImageBrowser browser = next(tab, ImageBrowser.class);
		tapRow(browser.gridView, 0);
		idle();
		Gallery gallery = (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.list_gallery);
		ImageView shown = (ImageView) gallery.getChildAt(0).findViewById(R.id.img);
		assertNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
		// a picked picture whose provider gives no file path shows the failure tip
		tab.findViewById(R.id.user_icon).performClick();
		tab.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/5")));
		assertEquals(tab.getString(R.string.exception_out_of_memory), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingTabShowsNetworkStateAboutAndExits() {
		ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The connected Wi-Fi state is passed through GlobalState before the tab is built, so the
		// tab shows the wifi icon and the online label.
		GlobalState.isNetworkConnected();
		SettingTab tab = settingTab();
		ImageView type = (ImageView) tab.findViewById(R.id.network_type);
		assertEquals(R.drawable.wifi, shadowOf(type.getBackground()).getCreatedFromResId());
		assertEquals("(" + tab.getString(R.string.on_line) + ")", text(tab.getWindow().getDecorView(), R.id.connect_state));
		assertEquals("010001", text(tab.getWindow().getDecorView(), R.id.mailAdr));

		// With no active network and the refresh broadcast sent, the open tab switches to the
		// mobile icon and the offline label.
		shadowOf(manager).setActiveNetworkInfo(null);
		// what StartActivity's receiver does when the network changes
		GlobalState.isNetworkConnected();
		app().sendBroadcast(new Intent("com.landalia.refreshnetwork"));
		idle();
		assertEquals(R.drawable.mobile, shadowOf(type.getBackground()).getCreatedFromResId());
		assertEquals("(" + tab.getString(R.string.off_line) + ")", text(tab.getWindow().getDecorView(), R.id.connect_state));

		tab.findViewById(R.id.center_about).performClick();
		AlertDialog about = latestDialog();
		assertTrue(about.isShowing());
		assertEquals(tab.getString(R.string.about_gviews), text(about.getWindow().getDecorView(), R.id.update_title));

		// Exit is announced by broadcast, checked as the last one sent.
		tab.findViewById(R.id.exit_layout).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("android.jwkj.exit", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void messageStoreSeparatesUsersMarksReadAndDeletes() {
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		MessageStore store = new MessageStore(db);
		// Three items, two owned by 0100, with times rising by a day from first to last.
		String[] owners = {"0100", "0200", "0100"};
		for (int i = 0; i < owners.length; i++) {
			Item item = new Item();
			item.setActiveUser(owners[i]);
			item.setMsg("标题" + i);
			item.setMsgEn("title" + i);
			item.setMsgTime("2013-05-0" + (i + 1) + " 08:00:00");
			store.insert(item);
		}
		// Only that owner's items come back, newest first, so title2 precedes title0; new items
		// start unread at state 0.
		List<Item> mine = store.queryByUser("0100");
		assertEquals(2, mine.size());
		assertEquals("title2", mine.get(0).getMsgEn());
		assertEquals("title0", mine.get(1).getMsgEn());
		assertEquals(0, mine.get(0).getMsgState());

		// markRead changes only that id's state to 1, and deleting by id leaves the other owner's
		// item in place.
		store.markRead(mine.get(1).getId());
		assertEquals(1, store.queryByUser("0100").get(1).getMsgState());
		assertEquals(0, store.queryByUser("0100").get(0).getMsgState());
		store.deleteById(mine.get(0).getId());
		assertEquals(1, store.queryByUser("0100").size());
		assertEquals(1, store.queryByUser("0200").size());

		// the settings tab counts the signed-in user's unread ones, "10+" past ten
		for (int i = 0; i < 11; i++) {
			// Eleven unread items for the signed-in user exceed ten, so the badge reads 10+; the
			// earlier 0100 and 0200 items are not counted.
			Item item = new Item();
			item.setActiveUser("010001");
			store.insert(item);
		}
		db.close();
		assertEquals("10+", text(settingTab().getWindow().getDecorView(), R.id.sysMsgCount));
	}

	@Test
	public void bellStoreListsBellsAndAnswersNullOutOfRange() throws Exception {
		// System bells come from RingtoneProvider: indexes 0 and 1 exist, -1 and 2 give null, and
		// bellId is the provider's id as text.
		assertEquals(2, BellFileStore.getSystemBells(app()).size());
		assertEquals("Ding", BellFileStore.getSystemBellInfo(app(), 1).get("bellName"));
		assertEquals("1", BellFileStore.getSystemBellInfo(app(), 1).get("bellId"));
		assertNull(BellFileStore.getSystemBellInfo(app(), -1));
		assertNull(BellFileStore.getSystemBellInfo(app(), 2));

		// Audio files anywhere under external storage are listed, here b.mp3 in music and a.wav at
		// the top, but not c.txt; b.mp3 is index 1, so a.wav comes first.
		File music = new File(external, "music");
		music.mkdirs();
		new File(music, "b.mp3").createNewFile();
		new File(external, "a.wav").createNewFile();
		new File(music, "c.txt").createNewFile();
		assertEquals(2, BellFileStore.getBellList(app()).size());
		assertEquals("b.mp3", BellFileStore.getSdBellInfo(app(), 1).get("bellName"));
		assertEquals(new File(music, "b.mp3").getPath(), BellFileStore.getSdBellInfo(app(), 1).get("path"));
		assertNull(BellFileStore.getSdBellInfo(app(), 2));
		assertNull(BellFileStore.getSdBellInfo(app(), -1));
	}

	@Test
	public void messageTextsFollowLanguageAndDatesDropSeconds() {
		Item item = new Item();
		item.setMsg("通知\n<p>正文</p>");
		item.setMsgEn("Notice\n<p>Body</p>\n<p>More</p>");
		// The first line is the title and the rest, line breaks kept, is the body; text with no
		// line break gets an empty body. The English text is used unless the locale is Chinese.
		assertArrayEquals(new String[] {"Notice", "<p>Body</p>\n<p>More</p>"}, MessageUtils.getTexts(item, app()));
		item.setMsgEn("Only a title");
		assertArrayEquals(new String[] {"Only a title", ""}, MessageUtils.getTexts(item, app()));
		RuntimeEnvironment.setQualifiers("zh");
		assertTrue(MessageUtils.isChineseLanguage(app()));
		assertArrayEquals(new String[] {"通知", "<p>正文</p>"}, MessageUtils.getTexts(item, app()));

		// A full timestamp loses its seconds, while a string that is not one, such as yesterday,
		// comes back unchanged.
		assertEquals("2013-05-02 08:30", MessageUtils.formatDate("2013-05-02 08:30:15"));
		assertEquals("yesterday", MessageUtils.formatDate("yesterday"));
	}
}
