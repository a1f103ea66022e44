/*
 * Covers the recent-calls tab, its per-number detail screen and the message screen, all of which
 * read the app's SQLite tables. Each test starts signed in as 10001, with device contact 1001
 * holding password 123 and contact 01234 holding none. The call helper writes call rows straight
 * through NearlyTellDao, often also for a second account 20002, so each test can check that lists,
 * deletes and clears touch only the signed-in account. Times are given in minutes and stored as
 * millisecond strings. The date helper formats them with DisplayUtils.formatDate, so the expected
 * texts go through the same conversion as the screens.
 */
package com.landalia;

import static com.landalia.TestSupport.app;
import static com.landalia.TestSupport.idle;
import static com.landalia.TestSupport.next;
import static com.landalia.TestSupport.signIn;
import static com.landalia.TestSupport.text;
import static com.landalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageDao;
import com.landalia.db.NearlyTellDao;
import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.landalia.model.Item;
import com.landalia.stub.StandInServer;
import com.sricctv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {
	@Before
	public void setUp() {
		signIn(10001);
		contact("Door", "1001", "123");
		// Both contacts are added with type 0. The null password is what later makes monitor ask
		// for one on numbers without a stored password.
		contact("Anna", "01234", null);
	}

	private static void contact(String name, String number, String password) {
		CallRecord record = new CallRecord();
		record.name = name;
		record.contactId = number;
		record.password = password;
		GlobalState.getContactManager().addContact(app(), record, 0);
	}

	/** A call record as the call screen writes it, for account userId, at a minute. */
	private static void call(int userId, String number, long minute, int state) {
		CallRecord record = new CallRecord();
		record.userId = String.valueOf(userId);
		record.contactId = number;
		// Minutes become milliseconds in a string: minute 2000 is stored as "120000000". Direction
		// is fixed at 1, and state is passed in so the merge test can tell which call's state
		// survives.
		record.callTime = String.valueOf(minute * 60000);
		record.direction = 1;
		record.state = state;
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		new NearlyTellDao(db).insert(record);
		db.close();
	}

	private static List records(int userId) {
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		List list = new NearlyTellDao(db).queryByUser(String.valueOf(userId));
		db.close();
		return list;
	}

	private static String date(long minute) {
		return DisplayUtils.formatDate(app(), String.valueOf(minute * 60000));
	}

	private static NearlyTellTab recents() {
		NearlyTellTab tab = Robolectric.buildActivity(NearlyTellTab.class).setup().get();
		idle();
		return tab;
	}

	private static View row(ListView list, int i) {
		// Robolectric builds no list children until populateItems runs, so it is called before
		// every row lookup.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	/**
	 * Presses a button on the newest dialog, then runs the list refresh it queued.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/**
	 * The detail screen is given only the number. The name, the password and which actions are
	 * visible come from the contact list built in setUp.
	 */
	private static TellDetailActivity detail(String number) {
		CallRecord record = new CallRecord();
		record.contactId = number;
		return Robolectric.buildActivity(TellDetailActivity.class,
				new Intent(app(), TellDetailActivity.class).putExtra("user", record)).setup().get();
	}

	@Test
	public void recentCallsShowOneRowPerNumberNewestFirst() {
		// Three calls from two numbers make two rows. The 01234 call at minute 3000 is the newest,
		// so its row comes first with an empty count. The two 1001 calls show "(2)" and the date
		// of the newer one, minute 2000.
		call(10001, "1001", 1000, 0);
		call(10001, "1001", 2000, 0);
		call(10001, "01234", 3000, 0);
		NearlyTellTab tab = recents();
		assertEquals(2, tab.listView.getAdapter().getCount());
		View first = row(tab.listView, 0);
		assertEquals("Anna", text(first, R.id.user_name));
		assertEquals("", text(first, R.id.count));
		View second = row(tab.listView, 1);
		assertEquals("Door", text(second, R.id.user_name));
		assertEquals("(2)", text(second, R.id.count));
		assertEquals(date(2000), text(second, R.id.date));
	}

	@Test
	public void mergeKeepsNewestCallAndOnlyTheAccountsRecords() {
		// The three 1002 calls under 10001 merge into one record with count 3, the newest time
		// (minute 300) and that call's state 1, even though it was inserted between the other two.
		// The two 20002 rows are left out.
		call(10001, "1002", 100, 0);
		call(10001, "1002", 300, 1);
		call(10001, "1002", 200, 0);
		call(20002, "1002", 400, 0);
		call(20002, "5005", 500, 0);
		NearlyTellTab tab = recents();
		assertEquals(1, tab.callRecords.size());
		CallRecord merged = (CallRecord) tab.callRecords.get(0);
		assertEquals(3, merged.count);
		assertEquals(String.valueOf(300 * 60000), merged.callTime);
		assertEquals(1, merged.state);
		// an unknown number is shown as the number
		assertEquals("1002", text(row(tab.listView, 0), R.id.user_name));

		// another account signs in: the list follows it
		GlobalState.getAccount().setUserId(app(), 20002);
		app().sendBroadcast(new Intent("com.landalia.switchuser"));
		idle();
		// After the switch broadcast the list reloads for 20002. Numbers 1002 and 5005 make two
		// rows, and 5005 comes first because its call at minute 500 is newer.
		assertEquals(2, tab.listView.getAdapter().getCount());
		assertEquals("5005", text(row(tab.listView, 0), R.id.user_name));
	}

	@Test
	public void closedListStopsListening() {
		ActivityController<NearlyTellTab> list = Robolectric.buildActivity(NearlyTellTab.class).setup();
		// Once destroyed, the tab's receiver must no longer be registered for the switch-user
		// action.
		list.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.landalia.switchuser")).contains(list.get().receiver));
	}

	@Test
	public void clearAsksThenEmptiesTheList() {
		call(10001, "1001", 1000, 0);
		call(10001, "01234", 2000, 0);
		call(20002, "1001", 1000, 0);
		NearlyTellTab tab = recents();
		// Clear asks first, and the negative answer keeps both rows.
		tab.findViewById(R.id.clear).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, tab.listView.getAdapter().getCount());
		tab.findViewById(R.id.clear).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.clear_confirm), shadowOf(dialog).getMessage().toString());
		// The positive answer empties the list and 10001's rows, while 20002's single row
		// survives.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, tab.listView.getAdapter().getCount());
		assertEquals(0, records(10001).size());
		assertEquals(1, records(20002).size());
	}

	@Test
	public void longPressDeletesThatNumbersRecordsOnly() {
		call(10001, "1001", 1000, 0);
		call(10001, "1001", 3000, 0);
		call(10001, "01234", 2000, 0);
		call(20002, "1001", 1000, 0);
		NearlyTellTab tab = recents();
		// Row 0 is 1001, whose newest call at minute 3000 beats the 01234 call. Its delete prompt
		// ends with the number. Both of 10001's 1001 rows are deleted, leaving only the 01234 row,
		// and the 20002 row stays.
		assertTrue(row(tab.listView, 0).performLongClick());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(" 1001?"));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, tab.listView.getAdapter().getCount());
		assertEquals("Anna", text(row(tab.listView, 0), R.id.user_name));
		assertEquals(1, records(10001).size());
		assertEquals(1, records(20002).size());
	}

	@Test
	public void tapOpensTheNumbersCallsNewestFirst() {
		call(10001, "1001", 3000, 1);
		call(10001, "1001", 1000, 0);
		call(10001, "01234", 2000, 0);
		call(20002, "1001", 4000, 0);
		NearlyTellTab tab = recents();
		// Row 0 is 1001. Its detail lists only 10001's two calls, newest first, and leaves out
		// 20002's call at minute 4000.
		row(tab.listView, 0).performClick();
		TellDetailActivity detail = next(tab, TellDetailActivity.class);
		assertEquals("Door", ((TextView) detail.findViewById(R.id.userName)).getText().toString());
		assertEquals("1001", ((TextView) detail.findViewById(R.id.tell_number)).getText().toString());
		assertEquals(2, detail.detailList.getAdapter().getCount());
		assertEquals(date(3000), text(row(detail.detailList, 0), R.id.tellDate));
		assertEquals(date(1000), text(row(detail.detailList, 1), R.id.tellDate));
	}

	@Test
	public void detailActionsFollowTheNumber() {
		// a device contact: call, and monitor with its stored password
		TellDetailActivity device = detail("1001");
		// A device number has no message or add-contact button. Its call button starts
		// CallActivity with TYPE_CALL.
		assertEquals(View.GONE, device.messageButton.getVisibility());
		assertEquals(View.GONE, device.addContactButton.getVisibility());
		device.callButton.performClick();
		Intent call = shadowOf(device).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("1001", call.getStringExtra("user_tell"));
		assertEquals(GlobalState.TYPE_CALL, call.getIntExtra("searchType", 0));
		// A fresh screen is built so that getNextStartedActivity returns the monitor intent and
		// not the earlier call intent.
		device = detail("1001");
		device.monitorButton.performClick();
		Intent monitor = shadowOf(device).getNextStartedActivity();
		assertEquals(GlobalState.TYPE_MONITOR, monitor.getIntExtra("searchType", 0));
		assertEquals("123", monitor.getStringExtra("password"));

		// an unknown number: monitor asks for the password; it can be added as a contact
		TellDetailActivity unknown = detail("1002");
		assertEquals(View.GONE, unknown.messageButton.getVisibility());
		// With no stored password, monitor goes through passwordDialog, and the typed 456 is
		// passed on together with the number.
		unknown.monitorButton.performClick();
		assertTrue(unknown.passwordDialog.isShowing());
		((EditText) unknown.passwordDialog.findViewById(R.id.passwordText)).setText("456");
		unknown.passwordDialog.findViewById(R.id.btnExitOK).performClick();
		monitor = shadowOf(unknown).getNextStartedActivity();
		assertEquals("1002", monitor.getStringExtra("user_tell"));
		assertEquals("456", monitor.getStringExtra("password"));
		// Built again so the add-contact start is the next intent. The contact screen opens with
		// the number already filled in.
		unknown = detail("1002");
		unknown.addContactButton.performClick();
		ContantActivity add = next(unknown, ContantActivity.class);
		assertEquals("1002", ((EditText) add.findViewById(R.id.CNumber)).getText().toString());

		// a phone-account contact is messaged, not monitored
		TellDetailActivity phone = detail("01234");
		assertEquals(View.GONE, phone.monitorButton.getVisibility());
		phone.messageButton.performClick();
		MessageActivity message = next(phone, MessageActivity.class);
		assertEquals("01234", message.user.contactId);
	}

	@Test
	public void sentMessageIsStoredDeliveredAndShownAgain() {
		TellDetailActivity phone = detail("01234");
		phone.messageButton.performClick();
		Intent intent = shadowOf(phone).getNextStartedActivity();
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		// Sending stores the message in the conversation keyed by "010001" and "01234", clears the
		// input, and lists it as sender, text and formatted time.
		message.messageText.setText("hello");
		message.findViewById(R.id.send).performClick();
		idle();
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		List items = new MessageDao(db).queryConversation("010001", "01234");
		db.close();
		assertEquals(1, items.size());
		Item item = (Item) items.get(0);
		assertEquals("hello", item.getMsg());
		assertFalse(item.getMsgTime().equals(""));
		// The expected line is built from the stored time, so it matches whatever time was
		// recorded for the message.
		String line = "010001: hello (" + DisplayUtils.formatDate(app(), item.getMsgTime()) + ")";
		assertEquals(line, message.messageList.getAdapter().getItem(0));
		assertEquals("", message.messageText.getText().toString());

		message.finish();
		// A new screen built from the same intent reloads the conversation from the database and
		// shows the same single line.
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		assertEquals(1, again.messageList.getAdapter().getCount());
		assertEquals(line, again.messageList.getAdapter().getItem(0));
	}

	@Test
	public void undeliveredMessageKeepsNoTimeAndDeliveryIsStoredOnce() throws InterruptedException {
		CallRecord stranger = new CallRecord();
		stranger.contactId = "09999";
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app(), MessageActivity.class).putExtra("user", stranger)).setup().get();
		// Sending with an empty text adds nothing to the list.
		message.findViewById(R.id.send).performClick();
		idle();
		assertEquals(0, message.messageList.getAdapter().getCount());
		message.messageText.setText("hi");
		// nextMsgId is read before sending, so the test knows the id the message will get.
		int msgId = MessageActivity.nextMsgId;
		message.findViewById(R.id.send).performClick();
		idle();
		// Delivery to 09999 is not confirmed yet, so the line has no bracketed time.
		assertEquals("010001: hi", message.messageList.getAdapter().getItem(0));

		// a late delivery answer gives it a time; a second answer for the same id changes nothing
		MessageActivity.messageDelivered(app(), msgId);
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		String time = ((Item) new MessageDao(db).queryConversation("010001", "09999").get(0)).getMsgTime();
		assertNotNull(time);
		assertFalse(time.equals(""));
		// The short sleep means a second stamp, had one been written, would differ from the first.
		// Equal times show the repeated answer left the stored time alone.
		Thread.sleep(5);
		MessageActivity.messageDelivered(app(), msgId);
		assertEquals(time, ((Item) new MessageDao(db).queryConversation("010001", "09999").get(0)).getMsgTime());
		db.close();
	}

	@Test
	public void receivedMessagesAreCountedShownWithTheSentOnesAndCleared() throws Exception {
		// The server is started and the start screen created before the contacts tab, so the
		// messages sent with messageAccount are received by the app.
		StandInServer.start();
		Robolectric.buildActivity(StartActivity.class).create();
		MainTab contacts = Robolectric.buildActivity(MainTab.class).setup().get();
		MediaPlayer.messageAccount("01234", "hi");
		MediaPlayer.messageAccount("01234", "there");
		// Receiving is asynchronous. Waiting until the first of the two contacts shows
		// messageCount 2 covers both messages.
		waitFor(() -> contacts.contactAdapter.getCount() == 2
				&& ((CallRecord) contacts.contactAdapter.getItem(0)).messageCount == 2);
		View anna = contacts.contactAdapter.getView(0, null, contacts.getListView());
		assertEquals("2", text(anna, R.id.msgCount));

		// The contact menu's op2 entry opens the message screen for that contact.
		anna.performClick();
		contacts.contactDialog.findViewById(R.id.op2).performClick();
		MessageActivity message = next(contacts, MessageActivity.class);
		assertEquals("Anna", text(message, R.id.userName));
		message.messageText.setText("hello");
		message.findViewById(R.id.send).performClick();
		MediaPlayer.messageAccount("01234", "bye");
		idle();
		// Received and sent lines appear in arrival order: the two earlier messages, the one just
		// sent, then the reply received while the screen was open.
		String[] lines = {"01234: hi (", "01234: there (", "010001: hello (", "01234: bye ("};
		assertEquals(lines.length, message.messageList.getAdapter().getCount());
		for (int i = 0; i < lines.length; i++) {
			assertTrue(((String) message.messageList.getAdapter().getItem(i)).startsWith(lines[i]));
		}
		// Opening the conversation reset the contact's stored unread count to 0.
		GlobalState.getContactManager().findContact(app(), "01234", false, 0);
		assertEquals(0, GlobalState.getContactManager().currentContact.messageCount);
	}
}
