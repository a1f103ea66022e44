/*
 * Drives the device control screen, the alarm screen it leads to and the alarm record list through
 * Robolectric activity controllers. Each screen is checked against the device state set through
 * MediaPlayer and against the alarm rows in the app's SQLite database. Every control screen is
 * built through build, which records its controller so the @After step can tear it down and then
 * reset the device's defence and recording settings. Tests therefore never share a live poller or
 * a switched device. The alarm helper is the common entry for the alarm tests: it raises an alarm
 * on the device and builds the alarm screen from the intent the app itself started.
 */
package com.landalia;

import static com.landalia.TestSupport.app;
import static com.landalia.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.db.AlarmRecordDao;
import com.landalia.db.DatabaseHelper;
import com.landalia.db.SettingsPrefs;
import com.landalia.fragment.ControlFragment;
import com.landalia.fragment.FaultFragment;
import com.landalia.fragment.LoadingFragment;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.landalia.model.Record;
import com.sricctv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	/**
	 * Controllers of every control screen built in the current test. Only build adds to it and
	 * only closeControls reads it. JUnit creates a new test instance per test method, so it never
	 * carries screens over from one test into another.
	 */
	private final List<ActivityController<ControlActivity>> opened = new ArrayList<ActivityController<ControlActivity>>();

	/** Stops every control screen, and with it its poller. */
	@After
	public void closeControls() {
		for (ActivityController<ControlActivity> controller : opened) {
			// Runs the shutdown lifecycle in order for each screen before the device settings
			// below are reset, so no screen is left running while the device is changed under it.
			controller.pause().stop().destroy();
		}
		// defence and recording off, as the device table starts
		MediaPlayer.iSetNPCSettings(1001, 123, 0, 0, 0);
		// The two calls differ only in their fourth argument. Together they undo the toggles made
		// by the switching tests, which would otherwise leave a later test starting with defence
		// or recording on.
		MediaPlayer.iSetNPCSettings(1001, 123, 0, 4, 0);
	}

	/**
	 * Builds the contact handed to the control screen as the "user" extra. The tests choose 1001
	 * with 123 for a device that answers, 999 for a wrong password, and an empty password for a
	 * screen that closes itself.
	 */
	private static CallRecord device(String number, String password) {
		CallRecord device = new CallRecord();
		device.name = "Gate";
		device.contactId = number;
		device.password = password;
		return device;
	}

	/**
	 * Creates the controller without running any lifecycle step, so a test can stop at create.
	 * Registering it here means teardown still reaches it when the test fails midway.
	 */
	private ActivityController<ControlActivity> build(CallRecord device) {
		ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class,
				new Intent(app(), ControlActivity.class).putExtra("user", device));
		opened.add(controller);
		return controller;
	}

	private ControlActivity control(CallRecord device) {
		return build(device).setup().get();
	}

	/**
	 * The fragment now in the control container: LoadingFragment while connecting, then
	 * ControlFragment or FaultFragment, as the tests below assert.
	 */
	private static Fragment shown(ControlActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.controlContainer);
	}

	private static List<Record> records(int userId) {
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		// Reads one account's alarm rows, with the user id passed as a string.
		List<Record> records = new AlarmRecordDao(db).queryByUserId(String.valueOf(userId));
		db.close();
		return records;
	}

	/** The device raises an alarm; the alarm screen it opens, created. */
	private static AllarmActivity alarm(int id, int type) {
		// The mute preference is set before the alarm is raised, so it is already in place when
		// the alarm screen is created.
		SettingsPrefs.setAlarmMuteState(1, app());
		MediaPlayer.raiseAlarm(id, type);
		// The raised alarm must start the alarm screen itself. The assert fails fast if the app
		// started some other activity, instead of building the wrong one.
		Intent intent = shadowOf((Application) app()).getNextStartedActivity();
		assertEquals(AllarmActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AllarmActivity.class, intent).setup().get();
	}

	@Test
	public void controlSwitchesDefenceAndRecordAsTheDeviceAnswers() {
		TestSupport.signIn(10001);
		ActivityController<ControlActivity> controller = build(device("1001", "123"));
		// Only create has run here, so the loading fragment can be checked before the later
		// lifecycle steps let the screen reach the device.
		final ControlActivity activity = controller.create().get();
		assertTrue(shown(activity) instanceof LoadingFragment);
		controller.start().resume().visible();
		assertEquals("3C:1001", text(activity, R.id.contactNo));
		// The device's answer arrives asynchronously, so the test polls until the control fragment
		// replaces the loading one instead of asserting at once.
		TestSupport.waitFor(() -> shown(activity) instanceof ControlFragment);
		assertEquals(app().getString(R.string.defence_off), text(activity, R.id.defence_text));
		assertEquals(app().getString(R.string.record_off), text(activity, R.id.record_text));

		activity.findViewById(R.id.change_defence).performClick();
		// A label changes only after idle runs the queued device answer. So defence reads on after
		// one click and off again after the second.
		TestSupport.idle();
		assertEquals(app().getString(R.string.defence_on), text(activity, R.id.defence_text));
		activity.findViewById(R.id.change_defence).performClick();
		TestSupport.idle();
		assertEquals(app().getString(R.string.defence_off), text(activity, R.id.defence_text));

		activity.findViewById(R.id.change_record).performClick();
		TestSupport.idle();
		assertEquals(app().getString(R.string.record_on), text(activity, R.id.record_text));
		ImageView recordImage = (ImageView) activity.findViewById(R.id.record_img);
		// The record image is an animation, and it runs while recording is on.
		assertTrue(((AnimationDrawable) recordImage.getDrawable()).isRunning());
	}

	@Test
	public void hiddenControlIgnoresTheDeviceAndCatchesUpWhenShownAgain() {
		ActivityController<ControlActivity> controller = build(device("1001", "123"));
		final ControlActivity activity = controller.setup().get();
		TestSupport.waitFor(() -> shown(activity) instanceof ControlFragment);
		// While the screen is stopped, the device is switched elsewhere. After idle the label must
		// still read off, which shows the stopped screen ignores the device.
		controller.pause().stop();
		MediaPlayer.iSetNPCSettings(1001, 123, 0, 0, 1); // switched elsewhere meanwhile
		TestSupport.idle();
		assertEquals(app().getString(R.string.defence_off), text(activity, R.id.defence_text));
		controller.restart().resume();
		// After restart and resume the screen must catch up, and waitFor allows time for the next
		// read of the device to show defence on.
		TestSupport.waitFor(() -> text(activity, R.id.defence_text).equals(app().getString(R.string.defence_on)));
	}

	@Test
	public void wrongPasswordOrOfflineShowsFaultAndNoPasswordCloses() {
		// A known device with a wrong password ends in the fault fragment.
		final ControlActivity wrong = control(device("1001", "999"));
		TestSupport.waitFor(() -> shown(wrong) instanceof FaultFragment);
		// Device 1002 also ends in the fault fragment with its own password, and its screen never
		// sets loaded.
		final ControlActivity offline = control(device("1002", "456"));
		TestSupport.waitFor(() -> shown(offline) instanceof FaultFragment);
		assertFalse(offline.loaded);

		// An empty password makes the screen finish during setup.
		ControlActivity noPassword = control(device("1001", ""));
		assertTrue(noPassword.isFinishing());
	}

	@Test
	public void alarmShowsDeviceStoresRecordAndCheckCallsTheContact() {
		TestSupport.signIn(10001);
		CallRecord contact = device("1001", "123");
		// Stored as a monitor contact, so the alarm's check action can find its password and its
		// search type.
		GlobalState.getContactManager().addContact(app(), contact, GlobalState.TYPE_MONITOR);

		// Alarm type 2 picks the allarm_type2 label and is stored as the string "2" in the record
		// row.
		AllarmActivity alarm = alarm(1001, 2);
		assertEquals("1001", text(alarm, R.id.robot_id));
		assertEquals(app().getString(R.string.allarm_type2), text(alarm, R.id.type_text));
		// Raising the alarm wrote exactly one row, for the signed-in account 10001.
		List<Record> stored = records(10001);
		assertEquals(1, stored.size());
		assertEquals("1001", stored.get(0).deviceId);
		assertEquals("2", stored.get(0).alarmType);

		// Check finishes the alarm screen and calls the contact, passing on its stored password
		// and TYPE_MONITOR.
		alarm.findViewById(R.id.check).performClick();
		assertTrue(alarm.isFinishing());
		CallActivity call = TestSupport.next(alarm, CallActivity.class);
		assertEquals("123", call.getIntent().getStringExtra("password"));
		assertEquals(GlobalState.TYPE_MONITOR, call.getIntent().getIntExtra("searchType", 0));
	}

	@Test
	public void checkOfAnUnknownDeviceAsksItsPassword() {
		TestSupport.signIn(10001);
		// No contact is added here, so device 1001 is not in the contact list and check has to ask
		// for a password.
		AllarmActivity alarm = alarm(1001, 1);
		alarm.findViewById(R.id.check).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// a blank password only closes the dialog
		dialog.findViewById(R.id.btnExitOK).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(alarm.isFinishing());
		// The blank attempt started nothing.
		assertNull(shadowOf(alarm).getNextStartedActivity());

		alarm.findViewById(R.id.check).performClick();
		// A second check opens a new dialog, so it is fetched again from ShadowDialog.
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.passwordText)).setText("123");
		dialog.findViewById(R.id.btnExitOK).performClick();
		// With a password typed, OK finishes the alarm screen and calls the device number with
		// that password.
		assertTrue(alarm.isFinishing());
		Intent call = shadowOf(alarm).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("1001", call.getStringExtra("user_tell"));
		assertEquals("123", call.getStringExtra("password"));
	}

	@Test
	public void alarmRecordsListTheUsersAlarmsAndClearAfterAsking() {
		// Alarms are raised under two accounts: 10002 gets one and 10001 gets two. The record list
		// and the clear must touch only the signed-in account's rows.
		TestSupport.signIn(10002);
		alarm(1002, 3).finish();
		TestSupport.signIn(10001);
		alarm(1001, 1).finish();
		alarm(1002, 2).finish();

		SettingSystemActivity settings = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
		settings.findViewById(R.id.alarm_record).performClick();
		AllarmRecordActivity activity = TestSupport.next(settings, AllarmRecordActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list_allarm);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 holds the type 2 alarm, so the rows follow the order in which the two alarms were
		// raised.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(app().getString(R.string.allarm_type2), ((TextView) row.findViewById(R.id.allarm_type)).getText().toString());
		String time = ((TextView) row.findViewById(R.id.allarm_time)).getText().toString();
		// The time reads year-month-day hour:minute. Passing time as the message prints the actual
		// text if the match fails.
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

		activity.findViewById(R.id.clear).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative answer leaves both the list and the database untouched.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertEquals(2, list.getAdapter().getCount());

		activity.findViewById(R.id.clear).performClick();
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive answer empties the list and deletes only 10001's rows, so 10002's single
		// row stays.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, records(10001).size());
		assertEquals(1, records(10002).size());
	}
}
