/*
 * Tests the launch chain and what StartActivity does once open. start() follows the app's own
 * hand-overs: LogoActivity finishes after its two-second splash, NpcActivity finishes at once, and
 * each next screen is built from the intent the previous one started. Tests set the stored account
 * and the active network before calling start(), because StartActivity chooses login, the tabs or
 * the network-error dialog from them. Tests that need server replies start StandInServer first.
 */
package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageDao;
import com.landalia.global.ConfigResult;
import com.landalia.global.AppConfig;
import com.landalia.global.GlobalState;
import com.landalia.model.Item;
import com.landalia.stub.StandInServer;
import com.sricctv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private StartActivity start() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Two seconds of looper time lets the splash's delayed hand-over run before its started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(logo.isFinishing());
		Intent npc = shadowOf(logo).getNextStartedActivity();
		NpcActivity npcActivity = Robolectric.buildActivity(NpcActivity.class, npc).setup().get();
		assertTrue(npcActivity.isFinishing());
		Intent start = shadowOf(npcActivity).getNextStartedActivity();
		return Robolectric.buildActivity(StartActivity.class, start).setup().get();
	}

	@Test
	public void signedOutOnlineSplashLeadsToLogin() {
		StartActivity activity = start();
		// Signed out and online, login is started for a result, so it is taken from the for-result
		// queue.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void storedAccountShowsFourTabs() throws Exception {
		StandInServer.start();
		GlobalState.init(app);
		GlobalState.getAccount().setUserId(app, 10001);
		// The id is stored but GlobalState.userId is zeroed, so finding 10001 afterwards shows
		// start-up read it back from the account store.
		GlobalState.userId = 0;
		StartActivity activity = start();
		assertEquals(10001, GlobalState.userId);
		ShadowTabHost tabs = shadowOf(activity.getTabHost());
		for (String tag : new String[] {"Keyboard_dialing", "Main", "Recently_call", "setting"}) {
			assertNotNull(tag, tabs.getSpecByTag(tag));
		}
	}

	@Test
	public void offlineSignedOutShowsNetworkErrorAndOkEnds() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		StartActivity activity = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.network_error), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the OK click posted before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signedInStartChecksUpdateAndHandlesAppBroadcasts() throws Exception {
		StandInServer.start();
		GlobalState.init(app);
		GlobalState.getAccount().setUserId(app, 10001);
		StartActivity activity = start();
		// the daily update check started at start finds 1.0.0.2 and is told in a notification
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both the update check and the notice check run in the background, so the test waits for
		// their effects rather than asserting at once.
		TestSupport.waitFor(() -> shadowOf(notifications).size() == 1);
		assertEquals(app.getString(R.string.new_version),
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
		// and the hourly notice check stores the server's notice and asks for a refresh
		TestSupport.waitFor(() -> broadcasts().stream().anyMatch(intent -> "com.landalia.REFRESH".equals(intent.getAction())));

		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		// Counting first lets the check below look only at broadcasts sent after the connectivity
		// change.
		int before = broadcasts().size();
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		TestSupport.idle();
		assertFalse(GlobalState.isNetworkConnected());
		// look among the broadcasts sent since the change
		List<Intent> sent = broadcasts();
		assertTrue(sent.subList(before, sent.size()).stream()
				.anyMatch(intent -> "com.landalia.refreshnetwork".equals(intent.getAction())));

		Item message = new Item();
		// Stored with an empty time and msgId 77; the success broadcast for 77 must fill a time
		// in.
		message.setMsgTime("");
		message.setMsgId(77);
		SQLiteDatabase db = new DatabaseHelper(app, "NpcDatabase.db").getWritableDatabase();
		new MessageDao(db).insert(message);
		app.sendBroadcast(new Intent("com.landalia.SUCCESS_MSG").putExtra("msgId", 77));
		TestSupport.idle();
		Cursor cursor = db.rawQuery("SELECT msgTime FROM message", null);
		cursor.moveToFirst();
		assertNotEquals("", cursor.getString(0));
		cursor.close();
		db.close();

		// The exit action, the one the settings tab's exit row sends, finishes StartActivity.
		app.sendBroadcast(new Intent("android.jwkj.exit"));
		TestSupport.idle();
		assertTrue(activity.isFinishing());
	}

	private List<Intent> broadcasts() {
		// A new list is made on each call, so a size taken earlier stays a valid index into a
		// later copy.
		return new ArrayList<>(shadowOf((Application) app).getBroadcastIntents());
	}

	@Test
	public void accountStoreKeepsSignInAndSignOut() {
		// readConfig fills the result from the stored account, so each setUserId is seen by the
		// next read; -1 is stored and read back like any other id.
		GlobalState.getAccount().setUserId(app, 42);
		ConfigResult result = new ConfigResult(new AppConfig());
		GlobalState.getAccount().readConfig(app, result);
		assertEquals(42, result.userId);
		GlobalState.getAccount().setUserId(app, -1);
		GlobalState.getAccount().readConfig(app, result);
		assertEquals(-1, result.userId);
	}
}
