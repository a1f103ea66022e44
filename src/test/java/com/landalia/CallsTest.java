/*
 * Robolectric tests that dial from the keypad, follow CallActivity to VideoPhoneActivity, and
 * check call records, the call-screen controls, ringing, audio and camera. Helpers build on each
 * other: dial feeds callDevice and callPhone, and onlyCall reloads the records of USER, who is
 * signed in before every test. Call state is read from fields on GlobalState.mediaPlayer and
 * GlobalState.p2pClient, which every screen shares. Surface callbacks are fired by hand because
 * Robolectric never fires them.
 */
package com.landalia;

import static com.landalia.TestSupport.app;
import static com.landalia.TestSupport.idle;
import static com.landalia.TestSupport.next;
import static com.landalia.TestSupport.text;
import static com.landalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Vibrator;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.landalia.db.SettingsPrefs;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.landalia.notify.AlarmPlayer;
import com.sricctv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** Calls to devices and phone accounts, and the controls of the call screen. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	/**
	 * The account signed in before each test and the account whose call records onlyCall loads.
	 */
	static final int USER = 10001;

	@Before
	public void signIn() {
		TestSupport.signIn(USER);
	}

	/** Dials a number on the keypad. */
	static KeyBoardCallTab dial(String number) {
		KeyBoardCallTab keypad = Robolectric.buildActivity(KeyBoardCallTab.class).setup().get();
		// A digit's value indexes this array, so '3' - '0' = 3 picks button_three. Only digits 0
		// to 4 are mapped; any other digit throws ArrayIndexOutOfBoundsException.
		int[] keys = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four};
		for (char c : number.toCharArray()) {
			keypad.findViewById(keys[c - '0']).performClick();
		}
		return keypad;
	}

	/** Dials a device, types its password in the dialog and follows the call to its answer. */
	static CallActivity callDevice(String number, String password) {
		KeyBoardCallTab keypad = dial(number);
		keypad.findViewById(R.id.button_vedio).performClick();
		// The video key opens a password dialog. The password is typed there before its OK button
		// is pressed.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.passwordText)).setText(password);
		dialog.findViewById(R.id.btnExitOK).performClick();
		CallActivity call = next(keypad, CallActivity.class);
		// CallActivity finishes on every outcome, whether connected or refused. Waiting on
		// isFinishing therefore also serves the failing-password callers.
		waitFor(call::isFinishing);
		return call;
	}

	/** Calls the phone account 01234 from the keypad and follows the call to its screen. */
	static VideoPhoneActivity callPhone() {
		KeyBoardCallTab keypad = dial("01234");
		keypad.findViewById(R.id.button_vedio_phone).performClick();
		CallActivity call = next(keypad, CallActivity.class);
		waitFor(call::isFinishing);
		return next(call, VideoPhoneActivity.class);
	}

	/** The surface callbacks Robolectric does not fire: run through the view's real holder. */
	static void surfaceReady(SurfaceView view, int width, int height) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// Each callback gets surfaceCreated before surfaceChanged, in the same order the
			// platform uses. The format argument is always 0.
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, width, height);
		}
	}

	/** The one recent call of the signed-in account. */
	static CallRecord onlyCall() {
		// Records are reloaded from storage for USER, so the list reflects what the call wrote.
		// The size check makes any call that left two records fail here.
		GlobalState.getContactManager().loadCallRecords(app(), 0, false, USER);
		List<CallRecord> calls = GlobalState.getContactManager().callRecords;
		assertEquals(1, calls.size());
		return calls.get(0);
	}

	static CallActivity startCall(String number, String password) {
		// Starts the call screen directly from an intent, skipping the keypad. A null password
		// leaves the call to find a stored one.
		Intent intent = new Intent(app(), CallActivity.class).putExtra("user_tell", number)
				.putExtra("password", password)
				.putExtra("searchType", GlobalState.TYPE_MONITOR);
		return Robolectric.buildActivity(CallActivity.class, intent).setup().get();
	}

	@Test
	public void deviceWithRightPasswordIsMonitoredAndRecorded() {
		CallActivity call = callDevice("1001", "123");
		VideoPhoneActivity phone = next(call, VideoPhoneActivity.class);
		assertEquals(GlobalState.TYPE_MONITOR, phone.callType);
		assertEquals(View.VISIBLE, phone.findViewById(R.id.video_control).getVisibility());
		assertEquals(View.GONE, phone.findViewById(R.id.phone_control).getVisibility());
		CallRecord row = onlyCall();
		assertEquals("1001", row.contactId);
		// A connected monitor stores state 0, unlike the 1 stored when the password is refused.
		assertEquals(0, row.state);
		assertEquals(1, row.direction);
	}

	@Test
	public void wrongPasswordAndOfflineDeviceAreToldAndEnd() {
		CallActivity call = callDevice("1001", "999");
		assertEquals(app().getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(call).getNextStartedActivity());
		// Checked before the second call, because onlyCall expects exactly one record.
		assertEquals(1, onlyCall().state);
		call = callDevice("1002", "456");
		assertEquals(app().getString(R.string.call_offline), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(call).getNextStartedActivity());
	}

	@Test
	public void phoneAccountIsCalledMutedAndHungUp() {
		VideoPhoneActivity phone = callPhone();
		assertEquals(GlobalState.TYPE_CALL, phone.callType);
		assertEquals(View.VISIBLE, phone.findViewById(R.id.phone_control).getVisibility());
		assertEquals("01234", onlyCall().contactId);
		// Streaming begins only after the static videoView's surface callbacks have run.
		surfaceReady(VideoPhoneActivity.videoView, 320, 240);
		assertTrue(GlobalState.mediaPlayer.streaming);
		phone.findViewById(R.id.no_sound).performClick();
		assertTrue(GlobalState.mediaPlayer.muted);
		phone.findViewById(R.id.no_sound).performClick();
		assertFalse(GlobalState.mediaPlayer.muted);
		phone.findViewById(R.id.call_hungup).performClick();
		assertTrue(phone.isFinishing());
		assertFalse(GlobalState.mediaPlayer.streaming);
	}

	@Test
	public void monitorMutesTakesScreenshotAndHangsUp() {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Starting at a volume of 5 shows that unmuting restores the earlier level rather than
		// some default.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		VideoPhoneActivity phone = next(callDevice("1001", "123"), VideoPhoneActivity.class);
		surfaceReady(VideoPhoneActivity.videoView, 320, 240);
		phone.findViewById(R.id.close_voice).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		phone.findViewById(R.id.close_voice).performClick();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		phone.findViewById(R.id.screen_short).performClick();
		// The screenshot is written from posted work. After idle() exactly one file exists, and
		// the toast names its path.
		idle();
		File[] shots = new File(Environment.getExternalStorageDirectory(), "screenshot").listFiles();
		assertEquals(1, shots.length);
		assertEquals(app().getString(R.string.screenshot_saved, shots[0].getPath()), ShadowToast.getTextOfLatestToast());

		phone.findViewById(R.id.video_hungup).performClick();
		assertTrue(phone.isFinishing());
	}

	@Test
	public void savedContactGivesNameAndPassword() {
		CallRecord gate = new CallRecord();
		gate.contactId = "1001";
		gate.name = "Gate";
		gate.password = "123";
		GlobalState.getContactManager().addContact(app(), gate, GlobalState.TYPE_MONITOR);
		// No password is passed, so the call has to use the saved contact's password and show its
		// name while calling.
		CallActivity call = startCall("1001", null);
		assertEquals(app().getString(R.string.calling, "Gate"), text(call, R.id.call_state));
		waitFor(call::isFinishing);
		next(call, VideoPhoneActivity.class);
		assertEquals("Gate", onlyCall().name);
	}

	/** The phone account 01234 rings the account; its ringing call screen, created. */
	static CallActivity ring() {
		// The ring starts an activity from the application. That intent is taken from the
		// application's queue and used to build the ringing screen.
		MediaPlayer.ringAccount("01234");
		Intent ring = shadowOf((Application) app()).getNextStartedActivity();
		return Robolectric.buildActivity(CallActivity.class, ring).setup().get();
	}

	static int callLogo(NearlyTellTab recents) {
		// populateItems gives the ListView real children, so row 0's logo can be read back as the
		// resource it was created from.
		shadowOf(recents.listView).populateItems();
		ImageView logo = recents.listView.getChildAt(0).findViewById(R.id.calllogo);
		return shadowOf(logo.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void incomingCallRingsIsAnsweredOrRejectedAndListed() {
		// With vibration turned on, a ring must vibrate for 500 ms before the answer button is
		// pressed.
		SettingsPrefs.setCallVibrateState(1, app());
		CallActivity call = ring();
		assertEquals(app().getString(R.string.incoming_call, "01234"), text(call, R.id.call_state));
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		waitFor(() -> shadowOf(vibrator).getMilliseconds() == 500);
		assertEquals(View.VISIBLE, call.answerButton.getVisibility());
		call.answerButton.performClick();
		waitFor(call::isFinishing);
		assertEquals(GlobalState.TYPE_CALL, next(call, VideoPhoneActivity.class).callType);
		NearlyTellTab recents = Robolectric.buildActivity(NearlyTellTab.class).setup().get();
		idle();
		assertEquals(R.drawable.call_in_accept, callLogo(recents));
		assertEquals("01234", text(recents.listView.getChildAt(0), R.id.user_name));

		ring().findViewById(R.id.hang_up).performClick();
		idle();
		// The same recents screen, built once, now shows the reject icon, so the list picked up
		// the second call without being rebuilt.
		assertEquals(R.drawable.call_in_reject, callLogo(recents));
	}

	@Test
	public void incomingCallWithAnUnreadableBellStillRingsAndHangsUp() throws Exception {
		File bell = new File(Environment.getExternalStorageDirectory(), "bell.mp3");
		bell.createNewFile();
		SettingsPrefs.setCallBellType(1, app());
		SettingsPrefs.setCallSdBell(0, app());
		// The bell file exists but is empty, and the shadow player throws IOException for it, so
		// the bell cannot be loaded.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bell.getPath()), new IOException("unreadable"));
		// getInstance is called first so the static mediaPlayer exists before reflection reads it.
		AlarmPlayer.getInstance();
		// a call in a wrong state throws, as on a device
		shadowOf((android.media.MediaPlayer) ReflectionHelpers.getStaticField(AlarmPlayer.class, "mediaPlayer"))
				.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		CallActivity call = ring();
		call.findViewById(R.id.hang_up).performClick();
		assertTrue(call.isFinishing());
	}

	@Test
	public void hangUpBeforeTheAnswerIsRejectedAndTheAnswerDropped() {
		CountDownLatch answer = new CountDownLatch(1);
		AtomicReference<Thread> worker = new AtomicReference<Thread>();
		// The replacement client parks the call thread until the latch opens. The hang-up is
		// therefore handled before any answer exists.
		GlobalState.p2pClient = new MediaPlayer(app()) { // a device slow to answer
			@Override
			public int native_p2p_call(String number, String password, int type) {
				worker.set(Thread.currentThread());
				try {
					answer.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return super.native_p2p_call(number, password, type);
			}
		};
		CallActivity call = startCall("1001", "123");
		call.findViewById(R.id.hang_up).performClick();
		answer.countDown();
		// Waits until the held call thread has run to completion, so its late answer has been
		// handled before the checks.
		waitFor(() -> worker.get() != null && !worker.get().isAlive());
		assertTrue(call.isFinishing());
		assertEquals(null, shadowOf(call).getNextStartedActivity());
		assertEquals(1, onlyCall().state);
	}

	@Test
	public void callScreenEndsOnBadTypeOrWhenTheDeviceHangsUp() {
		// Built with no intent extras, the screen has no call type and finishes itself.
		VideoPhoneActivity bad = Robolectric.buildActivity(VideoPhoneActivity.class).setup().get();
		assertTrue(bad.isFinishing());
		VideoPhoneActivity phone = next(callDevice("1001", "123"), VideoPhoneActivity.class);
		// A disconnect reported by the client closes the open call screen.
		GlobalState.p2pClient.native_p2p_disconnect();
		idle();
		assertTrue(phone.isFinishing());
	}

	@Test
	public void volumeKeysOfMonitorMuteAndUnmute() {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// At volume 1 a single down press reaches zero, so the icon switches to its off state. The
		// false return means the key is not reported as consumed.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		VideoPhoneActivity phone = next(callDevice("1001", "123"), VideoPhoneActivity.class);
		ImageView voice = phone.findViewById(R.id.close_voice);
		assertFalse(phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(R.drawable.btn_call_sound_out_s, shadowOf(voice.getDrawable()).getCreatedFromResId());
		phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(R.drawable.btn_call_sound_out, shadowOf(voice.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void callCameraStartsOnTheFrontOneAndSwitches() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera 0 faces back and camera 1 faces front. The call must open 1 first, and switchcam
		// must release it and open 0 with a preview running.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		VideoPhoneActivity phone = callPhone();
		surfaceReady(phone.findViewById(R.id.surface_camera), 120, 90);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera first = phone.camera;
		assertTrue(shadowOf(first).isPreviewing());
		phone.findViewById(R.id.switchcam).performClick();
		assertTrue(shadowOf(first).isReleased());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(phone.camera).isPreviewing());
	}
}
