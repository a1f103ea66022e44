/*
 * Robolectric tests of the contact list in MainTab, add and edit in ContantActivity, the keypad's
 * number matching, and the per-account separation kept by ContactManager. Every stored contact
 * goes through contact(), which signs in its owner first, so the account left signed in is
 * whichever one was used last, normally 7. All tests read results through one ContactManager: each
 * load or find call refreshes its contacts, callRecords or currentContact field before the fields
 * are checked. List loading is asynchronous, so tests wait on the adapter's count.
 */
package com.landalia;

import static com.landalia.TestSupport.app;
import static com.landalia.TestSupport.idle;
import static com.landalia.TestSupport.next;
import static com.landalia.TestSupport.signIn;
import static com.landalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.fragment.RecordListFragment;
import com.landalia.global.ContactManager;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.sricctv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Captured once when the class loads. Each assertion reads fields that the preceding load or
	 * find call has just set.
	 */
	private static final ContactManager contacts = GlobalState.getContactManager();

	/** Stores a contact of account userId, as ContantActivity does. */
	private static void contact(int userId, String number, String password, String name) {
		// Signing in first makes the contact belong to userId. That account also stays signed in
		// for whatever runs next.
		signIn(userId);
		CallRecord record = new CallRecord();
		record.contactId = number;
		record.password = password;
		record.name = name;
		contacts.addContact(app(), record, GlobalState.TYPE_CALL);
	}

	/**
	 * Takes a raw List so it accepts both manager lists and search results. The resulting toString
	 * form, such as "[1001, 1002]", is what the tests compare against.
	 */
	private static List<String> numbers(List list) {
		List<String> result = new ArrayList<String>();
		for (Object record : list) {
			result.add(((CallRecord) record).contactId);
		}
		return result;
	}

	/** The contact list of account 7 (1001 Gate, 1002 Garage), loaded. */
	private static MainTab mainTab(String... extra) {
		// Account 8's contact is stored first, so the list must filter it out. The last signIn is
		// 7, the account whose list MainTab shows.
		contact(8, "1003", "1", "Other");
		contact(7, "1001", "123", "Gate");
		contact(7, "1002", "456", "Garage");
		for (String number : extra) {
			contact(7, number, "", "Phone");
		}
		MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
		// Waits for both the rows and contactMap, since loading finishes off the main thread and
		// the row views read the online state from contactMap.
		waitFor(() -> tab.contactAdapter.getCount() == 2 + extra.length && tab.contactMap != null);
		return tab;
	}

	private static View row(MainTab tab, int position) {
		// A null convertView makes the adapter build a fresh row, so earlier views cannot leak
		// into the check.
		return tab.contactAdapter.getView(position, null, tab.getListView());
	}

	private static String state(View row) {
		return ((TextView) row.findViewById(R.id.online_state)).getText().toString();
	}

	private static void menuItem(MainTab tab, int id) {
		tab.contactDialog.findViewById(id).performClick();
		idle();
	}

	@Test
	public void listShowsSignedInUsersContactsWithOnlineState() {
		MainTab tab = mainTab();
		View first = row(tab, 0);
		View second = row(tab, 1);
		assertEquals("Gate", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
		assertEquals(app().getString(R.string.online_state), state(first));
		assertEquals("Garage", ((TextView) second.findViewById(R.id.user_name)).getText().toString());
		assertEquals(app().getString(R.string.offline_state), state(second));
	}

	@Test
	public void addRefusesEmptyNameAndDuplicateNumberThenSaves() {
		// Saving is refused in order: empty name, then empty number, then 1002, which account 7
		// already has. Each refusal shows its own toast.
		MainTab tab = mainTab();
		tab.findViewById(R.id.button_add).performClick();
		ContantActivity add = next(tab, ContantActivity.class);
		EditText name = (EditText) add.findViewById(R.id.contactsName);
		EditText number = (EditText) add.findViewById(R.id.CNumber);
		number.setText("1004");
		add.findViewById(R.id.save).performClick();
		assertEquals(app().getString(R.string.contact_name_error), ShadowToast.getTextOfLatestToast());
		name.setText("Door");
		number.setText("");
		add.findViewById(R.id.save).performClick();
		assertEquals(app().getString(R.string.contact_number_error), ShadowToast.getTextOfLatestToast());
		number.setText("1002");
		add.findViewById(R.id.save).performClick();
		assertEquals(app().getString(R.string.contact_number_exist), ShadowToast.getTextOfLatestToast());
		number.setText("1004");
		((EditText) add.findViewById(R.id.pwd)).setText("789");
		// a photo from the camera is saved with a grey copy for when the device is offline
		File folder = new File("/sdcard/jwkj/1004");
		// Old head files are deleted, so the later length checks prove that this save wrote them.
		for (String file : new String[] {"head", "head_gary"}) {
			new File(folder, file).delete();
		}
		// Request code 1 with a bitmap in the "data" extra stands in for a camera result. The
		// following cancelled result must leave that picture shown and unrecycled.
		add.onActivityResult(1, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// a second pick, cancelled, keeps the picture shown
		add.onActivityResult(0, Activity.RESULT_CANCELED, null);
		ImageView avatar = (ImageView) add.findViewById(R.id.contactsImage);
		assertFalse(((BitmapDrawable) avatar.getDrawable()).getBitmap().isRecycled());
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		// The stored row keeps the owner as the string "7" and the folder path as its icon path.
		contacts.findContact(app(), "1004", false, 0);
		assertEquals("Door", contacts.currentContact.name);
		assertEquals("789", contacts.currentContact.password);
		assertEquals("7", contacts.currentContact.userId);
		assertEquals(folder.getPath(), contacts.currentContact.iconPath);
		assertTrue(new File(folder, "head").length() > 0);
		assertTrue(new File(folder, "head_gary").length() > 0);
	}

	@Test
	public void editFromDeviceMenuIsStored() {
		MainTab tab = mainTab();
		row(tab, 0).performClick();
		menuItem(tab, R.id.op1);
		ContantActivity edit = next(tab, ContantActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.contactsName);
		assertEquals("Gate", name.getText().toString());
		name.setText("Front gate");
		// keeping its own number is no duplicate
		edit.findViewById(R.id.save).performClick();
		waitFor(edit::isFinishing);
		// The list is reloaded before the find, so currentContact comes from the stored row.
		contacts.loadContacts(app(), 0, false, 0);
		contacts.findContact(app(), "1001", false, 0);
		assertEquals("Front gate", contacts.currentContact.name);
		assertEquals("123", contacts.currentContact.password);
	}

	@Test
	public void closedListStopsListening() {
		ActivityController<MainTab> list = Robolectric.buildActivity(MainTab.class).setup();
		list.destroy();
		// Once the activity is destroyed, its refreshReceiver must no longer be registered for the
		// friends broadcast.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.landalia.friends")).contains(list.get().refreshReceiver));
	}

	@Test
	public void longPressAsksThenDeletes() {
		MainTab tab = mainTab();
		row(tab, 1).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirmation names the number being deleted, ending with "1002?".
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("1002?"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> tab.contactAdapter.getCount() == 1);
		assertEquals("[1001]", numbers(contacts.contacts).toString());
		// Account 8's contact is still there after account 7 deleted one of its own.
		signIn(8);
		contacts.loadContacts(app(), 0, false, 0);
		assertEquals("[1003]", numbers(contacts.contacts).toString());
	}

	@Test
	public void deviceMenuItemsReachTheirScreens() {
		MainTab tab = mainTab();
		// op2 and op4 open ControlActivity, the latter with the record list, and op6 opens alarm
		// records. stopConnection closes each control screen's link before the next menu item is
		// tried.
		row(tab, 0).performClick();
		menuItem(tab, R.id.op2);
		ControlActivity info = next(tab, ControlActivity.class);
		assertEquals("Gate", ((TextView) info.findViewById(R.id.contactName)).getText().toString());
		info.stopConnection();
		row(tab, 0).performClick();
		menuItem(tab, R.id.op4);
		ControlActivity share = next(tab, ControlActivity.class);
		waitFor(() -> share.getSupportFragmentManager()
				.findFragmentById(R.id.controlContainer) instanceof RecordListFragment);
		share.stopConnection();
		row(tab, 0).performClick();
		menuItem(tab, R.id.op6);
		next(tab, AllarmRecordActivity.class);
		// op3 and op5 only close the menu and start nothing for this device row.
		for (int id : new int[] {R.id.op3, R.id.op5}) {
			row(tab, 0).performClick();
			menuItem(tab, id);
			assertTrue(!tab.contactDialog.isShowing());
			assertNull(shadowOf(tab).getNextStartedActivity());
		}
	}

	@Test
	public void phoneAccountMenuCallsWritesAndDeletes() {
		MainTab tab = mainTab("01234");
		int phone = 0;
		// The phone account's row position is found by scanning, so the menu check does not depend
		// on list order.
		for (int i = 0; i < 3; i++) {
			if (((CallRecord) tab.contactAdapter.getItem(i)).contactId.equals("01234")) {
				phone = i;
			}
		}
		row(tab, phone).performClick();
		menuItem(tab, R.id.op1);
		// For a phone account op1 starts a TYPE_CALL call rather than an edit, op2 opens messages,
		// and op3 deletes the contact.
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("01234", call.getStringExtra("user_tell"));
		assertEquals(GlobalState.TYPE_CALL, call.getIntExtra("searchType", 0));
		row(tab, phone).performClick();
		menuItem(tab, R.id.op2);
		next(tab, MessageActivity.class);
		row(tab, phone).performClick();
		menuItem(tab, R.id.op3);
		waitFor(() -> tab.contactAdapter.getCount() == 2);
		assertEquals("[1001, 1002]", numbers(contacts.contacts).toString());
	}

	private static void type(KeyBoardCallTab pad, String digits) {
		// Same digit-to-button mapping as the call tests: only 0 to 4, with '3' - '0' = 3 giving
		// button_three. idle() then lets the match list update.
		int[] keys = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three,
				R.id.button_four};
		for (char c : digits.toCharArray()) {
			pad.findViewById(keys[c - '0']).performClick();
		}
		idle();
	}

	private static KeyBoardCallTab keypad() {
		// Account 8 holds 1003, and account 7 holds the other three and stays signed in.
		contact(8, "1003", "1", "Other");
		contact(7, "1001", "123", "Gate");
		contact(7, "1002", "456", "Garage");
		contact(7, "01234", "", "Phone");
		return Robolectric.buildActivity(KeyBoardCallTab.class).setup().get();
	}

	private static TextView matchNumber(View row) {
		return (TextView) row.findViewById(R.id.input_number);
	}

	@Test
	public void keypadShowsPrefixMatchesAndTapTakesNumber() {
		KeyBoardCallTab pad = keypad();
		type(pad, "10");
		assertEquals("10", pad.phoneNumberView.getText().toString());
		// "10" matches 1001 and 1002, but the inline layout shows a single row. Its more button
		// opens filterDialog, which lists every match.
		assertEquals(1, pad.matchLayout.getChildCount());
		View row = pad.matchLayout.getChildAt(0);
		row.findViewById(R.id.more_user_img).performClick();
		LinearLayout all = (LinearLayout) pad.filterDialog.findViewById(R.id.filter_user);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < all.getChildCount(); i++) {
			shown.add(matchNumber(all.getChildAt(i)).getText().toString());
		}
		assertEquals("[1001, 1002]", shown.toString());
		matchNumber(all.getChildAt(1)).performClick();
		assertTrue(!pad.filterDialog.isShowing());
		assertEquals("1002", pad.phoneNumberView.getText().toString());
		// Backspace drops one digit, turning "1002" into "100". A long press clears the whole
		// number and removes the match rows.
		pad.findViewById(R.id.button_backspace).performClick();
		idle();
		assertEquals("100", pad.phoneNumberView.getText().toString());
		pad.findViewById(R.id.button_backspace).performLongClick();
		assertEquals("", pad.phoneNumberView.getText().toString());
		assertEquals(0, pad.matchLayout.getChildCount());
	}

	@Test
	public void keypadVideoKeyUsesStoredPasswordElseAsks() {
		KeyBoardCallTab pad = keypad();
		pad.findViewById(R.id.button_vedio).performClick();
		// With no number typed, the video key only shows the dialog_tip toast.
		assertEquals(app().getString(R.string.dialog_tip), ShadowToast.getTextOfLatestToast());
		type(pad, "1001");
		// 1001 is account 7's own contact, so its stored password goes straight into the call.
		// 1003 belongs to account 8, so the password dialog asks for one.
		pad.findViewById(R.id.button_vedio).performClick();
		Intent call = shadowOf(pad).getNextStartedActivity();
		assertEquals("1001", call.getStringExtra("user_tell"));
		assertEquals("123", call.getStringExtra("password"));
		assertEquals(GlobalState.TYPE_MONITOR, call.getIntExtra("searchType", 0));
		pad.findViewById(R.id.button_backspace).performLongClick();
		type(pad, "1003");
		pad.findViewById(R.id.button_vedio).performClick();
		assertNull(shadowOf(pad).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.passwordText)).setText("789");
		dialog.findViewById(R.id.btnExitOK).performClick();
		call = shadowOf(pad).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("1003", call.getStringExtra("user_tell"));
		assertEquals("789", call.getStringExtra("password"));
	}

	@Test
	public void keypadPhoneKeyCallsAndSharpKeyAddsNumber() {
		KeyBoardCallTab pad = keypad();
		pad.findViewById(R.id.button_vedio_phone).performClick();
		assertEquals(app().getString(R.string.dialog_tip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pad).getNextStartedActivity());
		type(pad, "01234");
		pad.findViewById(R.id.button_vedio_phone).performClick();
		Intent call = shadowOf(pad).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("01234", call.getStringExtra("user_tell"));
		assertEquals(GlobalState.TYPE_CALL, call.getIntExtra("searchType", 0));
		// The sharp key opens the add-contact screen with the typed number prefilled.
		pad.findViewById(R.id.button_sharp).performClick();
		ContantActivity add = next(pad, ContantActivity.class);
		assertEquals("01234", ((EditText) add.findViewById(R.id.CNumber)).getText().toString());
	}

	@Test
	public void managerKeepsUsersApartInListSearchAndFind() {
		// Both accounts store 1001, so every check must return account 7's row, "Mine".
		contact(8, "1001", "999", "Theirs");
		contact(7, "1001", "123", "Mine");
		contact(7, "01234", "", "Phone");
		contact(8, "1002", "456", "Theirs too");
		signIn(7);
		contacts.loadContacts(app(), 0, false, 0);
		assertEquals("[01234, 1001]", numbers(contacts.contacts).toString());
		assertEquals("[1001]", numbers(contacts.searchByPrefix(app(), "10")).toString());
		// Matching is by prefix: 01234 contains a 2 but does not start with one, so "2" finds
		// nothing.
		assertEquals("[]", numbers(contacts.searchByPrefix(app(), "2")).toString());
		// every type the callers pass finds the signed-in user's own row
		for (int type : new int[] {0, GlobalState.TYPE_MONITOR}) {
			contacts.findContact(app(), "1001", true, type);
			assertEquals("Mine", contacts.currentContact.name);
		}
		// 1002 belongs only to account 8, so finding it as 7 leaves currentContact null.
		contacts.findContact(app(), "1002", true, GlobalState.TYPE_MONITOR);
		assertNull(contacts.currentContact);
		// Signed in as 7, deleting account 8's row by its id leaves that row in place, as the
		// reload as 8 shows.
		ContactManager.deleteContact(app(), rowId(8, "1002"), 0);
		signIn(8);
		contacts.loadContacts(app(), 0, false, 0);
		assertEquals("[1001, 1002]", numbers(contacts.contacts).toString());
	}

	private static int rowId(int userId, String number) {
		// Signs in as the owner to look up the row id, then signs back in as 7, so callers always
		// end with 7 signed in.
		signIn(userId);
		contacts.findContact(app(), number, false, 0);
		int id = contacts.currentContact.id;
		signIn(7);
		return id;
	}
}
