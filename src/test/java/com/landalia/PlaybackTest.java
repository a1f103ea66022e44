/*
 * Checks the recorded-file list of a device and the playback screen opened from it. Every test
 * first signs in as the account CallsTest uses. openRecords reaches the list through the contacts
 * tab's menu and then stops the control connection. play taps a row and gives the playback view a
 * sized surface. The three tests build on those two steps: listing and next, seek and pause, and
 * the ways playback ends.
 */
package com.landalia;

import static com.landalia.TestSupport.app;
import static com.landalia.TestSupport.idle;
import static com.landalia.TestSupport.next;
import static com.landalia.TestSupport.text;
import static com.landalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landalia.fragment.RecordListFragment;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.sricctv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recorded files of a device: listed from the contact menu, played back. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	@Before
	public void signIn() {
		TestSupport.signIn(CallsTest.USER);
	}

	/** Opens the device's recorded files from its contact menu. */
	static ControlActivity openRecords() {
		CallRecord gate = new CallRecord();
		gate.contactId = "1001";
		gate.name = "Gate";
		gate.password = "123";
		// The device is the only contact added, so it is entry 0 of the contact list that the menu
		// is opened for.
		GlobalState.getContactManager().addContact(app(), gate, GlobalState.TYPE_MONITOR);
		MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
		main.showContactMenu(GlobalState.getContactManager().contacts.get(0));
		main.contactDialog.findViewById(R.id.op4).performClick();
		ControlActivity control = next(main, ControlActivity.class);
		// The record list fragment arrives asynchronously under the "controlFrag" tag. The control
		// connection is stopped only once the list is there, before any playback is opened.
		waitFor(() -> control.getSupportFragmentManager().findFragmentByTag("controlFrag") instanceof RecordListFragment);
		control.stopConnection();
		return control;
	}

	/** Taps a row of the list and lets the playback screen's surface come up. */
	static VideoPlayBackActivity play(ControlActivity control, int row) {
		ListView list = control.findViewById(R.id.list_record);
		shadowOf(list).performItemClick(row);
		VideoPlayBackActivity playback = next(control, VideoPlayBackActivity.class);
		// Gives the playback view's surface a 640 by 480 size through CallsTest's helper, and idle
		// then lets the screen act on the ready surface.
		CallsTest.surfaceReady(VideoPlayBackActivity.playBackView, 640, 480);
		idle();
		return playback;
	}

	@Test
	public void recordedFilesAreListedAndPlayedUpToTheLast() {
		ControlActivity control = openRecords();
		ListView list = control.findViewById(R.id.list_record);
		// In Robolectric the list has no child rows until populateItems runs, so it is called
		// before getChildCount.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		assertEquals("20261202_100000.av", ((TextView) list.getChildAt(2)).getText().toString());
		// Row 1 of three files has length 60, shown as 0:01:00. The first next moves on to row 2
		// with no toast. The second next finds no file after it and shows no_next_file.
		VideoPlayBackActivity playback = play(control, 1);
		assertEquals(60, playback.seekBar.getMax());
		assertEquals("0:01:00", text(playback, R.id.totalTime));
		playback.findViewById(R.id.next).performClick();
		assertEquals(null, ShadowToast.getLatestToast());
		playback.findViewById(R.id.next).performClick();
		assertEquals(app().getString(R.string.no_next_file), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seekAndPauseGoThroughTheDevice() {
		VideoPlayBackActivity playback = play(openRecords(), 0);
		SeekBar bar = playback.seekBar;
		// Starting a drag and setting 30 by hand. While the user is dragging, device updates
		// caused by next are ignored. After the drag stops the seek is sent, and the bar and the
		// now time read 30 seconds.
		playback.onStartTrackingTouch(bar);
		bar.setProgress(30);
		playback.findViewById(R.id.next).performClick();
		idle();
		assertEquals(30, bar.getProgress()); // not moved by the device while dragged
		playback.onStopTrackingTouch(bar);
		idle();
		assertEquals(30, bar.getProgress());
		assertEquals("0:00:30", text(playback, R.id.nowTime));

		ImageView pause = playback.findViewById(R.id.pause);
		// Each pause tap goes to the device, and after idle the button's drawable follows:
		// btn_play while paused, btn_pause while playing.
		pause.performClick();
		idle();
		assertEquals(R.drawable.btn_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
		pause.performClick();
		idle();
		assertEquals(R.drawable.btn_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void playbackEndsOnHangUpOrWhenTheDeviceEndsIt() {
		ControlActivity control = openRecords();
		VideoPlayBackActivity playback = play(control, 0);
		// Row 0 is the first file, so previous has nothing before it and shows no_previous_file.
		playback.findViewById(R.id.previous).performClick();
		assertEquals(app().getString(R.string.no_previous_file), ShadowToast.getTextOfLatestToast());
		// Hanging up finishes the screen and leaves the media player not streaming.
		playback.findViewById(R.id.video_hungup).performClick();
		assertTrue(playback.isFinishing());
		assertTrue(!GlobalState.mediaPlayer.streaming);

		playback = play(control, 0);
		// A disconnect from the device side also ends playback, once idle has delivered it.
		GlobalState.p2pClient.native_p2p_disconnect();
		idle();
		assertTrue(playback.isFinishing());

		// An intent with no extras at all makes the playback screen finish during setup.
		Intent noType = new Intent(app(), VideoPlayBackActivity.class);
		assertTrue(Robolectric.buildActivity(VideoPlayBackActivity.class, noType).setup().get().isFinishing());
	}
}
