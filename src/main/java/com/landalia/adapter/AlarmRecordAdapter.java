package com.landalia.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landalia.db.AlarmRecordDao;
import com.landalia.db.DatabaseHelper;
import com.landalia.global.GlobalState;
import com.landalia.model.Record;
import com.sricctv.R;

import java.util.List;

/**
 * List adapter for one user's alarm records. Each row shows deviceId in the robot id view,
 * alarmTime in the time view, and a type label chosen from alarmType.
 */
public final class AlarmRecordAdapter extends BaseAdapter {

	List records;
	Context context;

	public AlarmRecordAdapter(Context context, List records) {
		this.context = context;
		this.records = records;
	}

	/**
	 * Replaces records with the rows stored for GlobalState's user id. The database opened here is
	 * closed before returning. This method does not refresh the view; call notifyDataSetChanged
	 * afterwards.
	 */
	public final void loadRecords() {
		DatabaseHelper databaseHelper = new DatabaseHelper(this.context,
				"NpcDatabase.db");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		AlarmRecordDao dao = new AlarmRecordDao(db);
		this.records = dao.queryByUserId(String.valueOf(GlobalState.getAccount()
				.getUserId()));
		db.close();
	}

	/**
	 * Empties the list this adapter shows; call notifyDataSetChanged afterwards.
	 */
	public final void clear() {
		this.records.clear();
	}

	@Override
	public final int getCount() {
		return this.records.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AlarmRecordHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.allarm_record_list_item, null);
			holder = new AlarmRecordHolder(this);
			holder.setRobotIdView((TextView) convertView
					.findViewById(R.id.robot_id));
			holder.setTypeView((TextView) convertView
					.findViewById(R.id.allarm_type));
			holder.setTimeView((TextView) convertView
					.findViewById(R.id.allarm_time));
			convertView.setTag(holder);
		} else {
			holder = (AlarmRecordHolder) convertView.getTag();
		}

		Record record = (Record) this.records.get(position);
		holder.getRobotIdView().setText(record.deviceId);
		holder.getTimeView().setText(record.alarmTime);

		// alarmType must parse as an integer or parseInt throws NumberFormatException. Codes other
		// than 1, 2 and 3 show no type, as the alarm screen does.
		switch (Integer.parseInt(record.alarmType)) {
		case 1:
			holder.getTypeView().setText(R.string.allarm_type1);
			break;
		case 2:
			holder.getTypeView().setText(R.string.allarm_type2);
			break;
		case 3:
			holder.getTypeView().setText(R.string.allarm_type3);
			break;
		default:
			holder.getTypeView().setText("");
			break;
		}
		return convertView;
	}
}
