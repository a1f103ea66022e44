/*
 * Drives the call screen from dial or ring to its end: onCreate reads the number, password and
 * mode, starts the device connection, then either starts the worker at once for an outgoing call
 * or rings and waits for the answer button. The SDK's outcome arrives in callResult, which records
 * the call and either opens the video screen or shows why it failed. Hanging up or Back records an
 * unanswered call instead, and every path ends by finishing this screen.
 */
package com.landalia;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.NearlyTellDao;
import com.landalia.db.SettingsPrefs;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.landalia.notify.AlarmPlayer;
import com.sricctv.R;

/**
 * Places a call (searchType TYPE_CALL, a phone account) or connects to a device (TYPE_MONITOR),
 * or rings for an incoming call until it is answered. An answered call goes on in
 * VideoPhoneActivity; every call is written to the account's recent calls.
 */
public class CallActivity extends VideoBaseActivity implements View.OnClickListener {

	/**
	 * True for a call this side places; it also sets the direction stored with the record, 1 for
	 * out and 0 for in.
	 */
	boolean isOutCalling;
	TextView stateView;
	Button answerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		context = this;
		Intent intent = getIntent();
		callNumber = intent.getStringExtra("user_tell");
		// A missing extra counts as an outgoing call.
		isOutCalling = intent.getBooleanExtra("isOutCalling", true);
		password = intent.getStringExtra("password");
		// -1 when no searchType extra was sent.
		callMode = intent.getIntExtra("searchType", -1);
		connectDevice();

		// Falls back to the dialled number when no name is known, so a null userName shows the raw
		// number.
		String caller = userName != null ? userName : callNumber;
		stateView = (TextView) findViewById(R.id.call_state);
		answerButton = (Button) findViewById(R.id.answer);
		answerButton.setOnClickListener(this);
		findViewById(R.id.hang_up).setOnClickListener(this);
		if (isOutCalling) {
			stateView.setText(getString(R.string.calling, caller));
			answerButton.setVisibility(View.GONE);
			// An outgoing call starts the worker at once; an incoming one waits until the answer
			// button starts it.
			startWorkerThread();
		} else {
			stateView.setText(getString(R.string.incoming_call, caller));
			// the call bell rings unless calls are muted, and vibrates when set
			if (SettingsPrefs.getCallMuteState(this) == 0) {
				AlarmPlayer.getInstance();
				AlarmPlayer.playAlarm();
			}
			if (SettingsPrefs.getCallVibrateState(this) == 1) {
				AlarmPlayer.getInstance().startVibrate();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer:
			// Silences bell and vibration before the call work starts, and hides the button so a
			// second tap cannot start the worker again.
			stopRinging();
			answerButton.setVisibility(View.GONE);
			startWorkerThread();
			break;
		case R.id.hang_up:
			hangUp();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		hangUp();
	}

	/** Ends the call before it was answered: it is written as rejected. */
	final void hangUp() {
		stopRinging();
		saveCall(1);
		finish();
	}

	/**
	 * Used on answer and hang-up alike, so it stops both sound and vibration even when the
	 * settings started only one of them or neither.
	 */
	private static void stopRinging() {
		AlarmPlayer.stopAlarm();
		AlarmPlayer.getInstance().stopVibrate();
	}

	/** The device SDK's answer; one that comes after a hang-up is dropped. */
	final void callResult(int result) {
		if (isFinishing()) {
			return;
		}
		// Any result other than CALL_ANSWERED counts as unanswered; the toast names a wrong
		// password only for CALL_WRONG_PASSWORD and shows the offline text otherwise.
		if (result == MediaPlayer.CALL_ANSWERED) {
			saveCall(0);
			Intent intent = new Intent(this, VideoPhoneActivity.class);
			intent.putExtra("searchType", callMode);
			startActivity(intent);
		} else {
			saveCall(1);
			Toast.makeText(this, result == MediaPlayer.CALL_WRONG_PASSWORD ? R.string.password_error
					: R.string.call_offline, Toast.LENGTH_LONG).show();
		}
		// Both outcomes close this screen; after an answer the video screen started above takes
		// over.
		finish();
	}

	/** Writes the call to the signed-in account's recent calls; state 1 is not answered. */
	final void saveCall(int state) {
		CallRecord record = new CallRecord();
		record.userId = String.valueOf(GlobalState.userId);
		record.contactId = callNumber;
		record.name = userName;
		// Stored as milliseconds since the epoch, in text form.
		record.callTime = String.valueOf(System.currentTimeMillis());
		record.direction = isOutCalling ? 1 : 0;
		record.state = state;
		// Opens a new helper and connection for each save and closes it once the single insert is
		// done.
		SQLiteDatabase db = new DatabaseHelper(this, "NpcDatabase.db").getWritableDatabase();
		new NearlyTellDao(db).insert(record);
		db.close();
		// Tells the recent-calls list to reload from the database.
		sendBroadcast(new Intent("android.jwkj.refresh.nearly.tell"));
	}
}
