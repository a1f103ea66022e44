/*
 * Chat screen between the signed-in account and one contact, backed by the message and
 * contact-friend tables of the local SQLite database. Sending stores the message with an empty
 * time and a fresh msgId, redraws the list, then hands the message to the device SDK. The SDK's
 * success broadcast stamps the time through messageDelivered, and MessageAckReceiver redraws.
 * Incoming messages arrive through messageReceived, a static entry that needs no open activity and
 * announces itself by broadcast. Every database use opens and closes its own connection.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.db.ContactFriendDao;
import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageDao;
import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.landalia.model.Item;
import com.landalia.notify.AlarmPlayer;
import com.sricctv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation of the signed-in account with the phone account in the "user" extra
 * (its contactId). The account is stored as a phone account too: "0" followed by its id, in
 * fromId and active_user. A message has no time until the SDK reports it delivered. Showing the
 * conversation sets the contact's unread count back to 0.
 */
public class MessageActivity extends BaseActivity implements OnClickListener {
	/** id of the next message sent; starts from the time in seconds so it differs from earlier runs */
	static int nextMsgId = (int) (System.currentTimeMillis() / 1000);
	/**
	 * The contact in this conversation, read from the launching intent; onCreate dereferences it
	 * at once, so the extra must be present.
	 */
	CallRecord user;
	/**
	 * The account's own id in stored form, built once in onCreate; it is the sender of sent
	 * messages and the owner of every stored row.
	 */
	String activeUser;
	ListView messageList;
	EditText messageText;
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new MessageAckReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		attachContext();
		user = (CallRecord) getIntent().getSerializableExtra("user");
		// The "0" prefix matches how ids are stored; for example, userId 12345 becomes "012345".
		activeUser = "0" + GlobalState.userId;
		((TextView) findViewById(R.id.userName)).setText(user.name != null ? user.name : user.contactId);
		messageList = (ListView) findViewById(R.id.list);
		messageText = (EditText) findViewById(R.id.message_text);
		((Button) findViewById(R.id.send)).setOnClickListener(this);
		((Button) findViewById(R.id.back_btn)).setOnClickListener(this);
		// The first load also sets the contact's unread count back to 0.
		loadMessages();
		IntentFilter filter = new IntentFilter("com.landalia.SUCCESS_MSG");
		filter.addAction("com.landalia.FAULT_MSG");
		// Registered for the received-message refresh too, so a message that arrives while the
		// screen is open shows at once.
		filter.addAction("android.jwkj.refresh.contants");
		registerReceiver(receiver, filter);
	}

	/**
	 * The SDK delivered the message: it gets the delivery time. Called again for the same message,
	 * it changes nothing.
	 */
	static void messageDelivered(Context context, int msgId) {
		// Opens and closes its own writable connection, so a receiver can call it with only a
		// Context.
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		// The time is stored as milliseconds in text form, the form that loadMessages formats.
		new MessageDao(db).updateMsgTime(msgId, String.valueOf(System.currentTimeMillis()));
		db.close();
	}

	/**
	 * A phone account's message to the signed-in account: it is stored with its time, counted on
	 * the sender's contact and rung in; the contacts and an open conversation are shown again.
	 */
	static void messageReceived(Context context, String fromId, String text) {
		// Built the same way as in onCreate, so received rows match the conversation query.
		String activeUser = "0" + GlobalState.userId;
		Item item = new Item();
		item.setFromId(fromId);
		item.setToId(activeUser);
		item.setMsg(text);
		item.setMsgTime(String.valueOf(System.currentTimeMillis()));
		item.setActiveUser(activeUser);
		// Every received message carries msgId -1; only sent ones get an id from nextMsgId.
		item.setMsgId(-1);
		SQLiteDatabase db = new DatabaseHelper(context, "NpcDatabase.db").getWritableDatabase();
		new MessageDao(db).insert(item);
		ContactFriendDao friends = new ContactFriendDao(db);
		// The lookup passes type 0 and the bare userId, without the "0" prefix, as loadMessages
		// does.
		CallRecord contact = friends.findFriend(fromId, 0, String.valueOf(GlobalState.userId));
		// A sender who is not a saved contact is still stored, but no unread count is raised.
		if (contact != null) {
			friends.updateMsgCount(contact.id, contact.messageCount + 1);
		}
		db.close();
		AlarmPlayer.getInstance().playMessageSound();
		// The broadcast lets the contact list and an open conversation redraw; MessageAckReceiver
		// answers it with loadMessages.
		context.sendBroadcast(new Intent("android.jwkj.refresh.contants"));
	}

	/**
	 * Shows the stored conversation, oldest first, one "sender: text (time)" line a message.
	 */
	void loadMessages() {
		SQLiteDatabase db = new DatabaseHelper(this, "NpcDatabase.db").getWritableDatabase();
		// Queried by the stored own id and the contact's id.
		List items = new MessageDao(db).queryConversation(activeUser, user.contactId);
		ContactFriendDao friends = new ContactFriendDao(db);
		CallRecord contact = friends.findFriend(user.contactId, 0, String.valueOf(GlobalState.userId));
		if (contact != null) {
			// Viewing clears the unread count, the counterpart of the +1 in messageReceived.
			friends.updateMsgCount(contact.id, 0);
		}
		db.close();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			String line = item.getFromId() + ": " + item.getMsg();
			// An undelivered message keeps its empty time and shows without one: "012345: hi"
			// until delivery, then "012345: hi (formatted time)".
			if (!item.getMsgTime().equals("")) {
				line = line + " (" + DisplayUtils.formatDate(this, item.getMsgTime()) + ")";
			}
			lines.add(line);
		}
		// A fresh adapter replaces the whole list on every load.
		messageList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.send:
			String text = messageText.getText().toString();
			// Only an empty text is refused; text of spaces alone is still sent.
			if (text.equals("")) {
				break;
			}
			// The message is stored first, so the SDK's answer finds it by msgId.
			int msgId = nextMsgId++;
			Item item = new Item();
			item.setFromId(activeUser);
			item.setToId(user.contactId);
			item.setMsg(text);
			// An empty time marks the message as undelivered until messageDelivered fills it.
			item.setMsgTime("");
			item.setActiveUser(activeUser);
			item.setMsgId(msgId);
			SQLiteDatabase db = new DatabaseHelper(this, "NpcDatabase.db").getWritableDatabase();
			new MessageDao(db).insert(item);
			db.close();
			messageText.setText("");
			// Redrawn before the SDK call, so the message shows at once, without a time.
			loadMessages();
			// The SDK answers later with SUCCESS_MSG or FAULT_MSG carrying this msgId.
			MediaPlayer.iSendMesgToFriend(user.contactId, msgId, text);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs the registration in onCreate; a receiver left registered after destroy would leak
		// the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
