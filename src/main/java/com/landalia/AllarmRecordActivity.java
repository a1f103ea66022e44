/*
 * Lists the alarm records saved for the logged-in account and lets the user delete them after
 * confirming. Each database use opens NpcDatabase.db, works through AlarmRecordDao and closes the
 * connection before returning.
 */
package com.landalia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.landalia.adapter.AlarmRecordAdapter;
import com.landalia.db.AlarmRecordDao;
import com.landalia.db.DatabaseHelper;
import com.landalia.global.GlobalState;
import com.landalia.model.Record;
import com.landalia.widget.ConfirmDialog;
import com.sricctv.R;

import java.util.List;

public class AllarmRecordActivity extends BaseActivity implements
		View.OnClickListener {
	Button backButton;
	Button clearButton;
	ListView recordList;
	Context activityContext;
	AlarmRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allarm_record);
		activityContext = this;
		backButton = (Button) findViewById(R.id.back_btn);
		clearButton = (Button) findViewById(R.id.clear);
		recordList = (ListView) findViewById(R.id.list_allarm);
		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Records are fetched by the current account's user id, the same value AllarmActivity
		// stores as activeUser, so alarms saved under other accounts on this device are not
		// listed.
		DatabaseHelper dbHelper = new DatabaseHelper(this, "NpcDatabase.db");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		AlarmRecordDao alarmRecordDao = new AlarmRecordDao(db);
		String userId = String.valueOf(GlobalState.getAccount().getUserId());
		List<Record> records = alarmRecordDao.queryByUserId(userId);
		adapter = new AlarmRecordAdapter(AllarmRecordActivity.this, records);
		recordList.setAdapter(adapter);
		db.close();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.clear:
			// The confirmation dialog is rebuilt from string resources on each press. Nothing is
			// deleted until its ok callback runs.
			ConfirmDialog dialog = new ConfirmDialog(
					activityContext,
					activityContext.getResources().getString(
							R.string.delete_alarm_records),
					activityContext.getResources().getString(R.string.confirm_clear),
					activityContext.getResources().getString(R.string.clear),
					activityContext.getResources().getString(R.string.cancel));
			dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

				@Override
				public void ok() {
					// Deletes only the current user's records, then queries again. clear() and
					// notifyDataSetChanged() act on the new adapter before it is attached to the
					// list.
					DatabaseHelper dbHelper = new DatabaseHelper(
							AllarmRecordActivity.this, "NpcDatabase.db");
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					AlarmRecordDao alarmRecordDao = new AlarmRecordDao(db);
					String userId = String.valueOf(GlobalState.getAccount().getUserId());
					alarmRecordDao.deleteByActiveUser(userId);
					// 重新查询数据并且更新，adapter
					List<Record> records = alarmRecordDao.queryByUserId(userId);
					adapter = new AlarmRecordAdapter(
							AllarmRecordActivity.this, records);
					adapter.clear();
					adapter.notifyDataSetChanged();
					recordList.setAdapter(adapter);// 重新设置数据源
					db.close();
				}

				// Cancelling leaves both the list and the database untouched.
				@Override
				public void cancel() {
				}
			});
			dialog.show();
			break;
		case R.id.back_btn:
			// Back only finishes. The list is read again from the database the next time the
			// screen is created.
			finish();
			break;
		default:
			break;
		}
	}

}
