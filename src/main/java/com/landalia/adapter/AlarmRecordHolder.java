/*
 * Caches the three TextViews of one alarm record row, so AlarmRecordAdapter.getView looks them up
 * once when it inflates a row and binds recycled rows later through the getters, without searching
 * the layout again.
 */
package com.landalia.adapter;

import android.widget.TextView;

final class AlarmRecordHolder {
	final AlarmRecordAdapter adapter;

	AlarmRecordHolder(AlarmRecordAdapter adapter) {
		this.adapter = adapter;
	}

	private TextView robotIdView;
	private TextView typeView;
	private TextView timeView;

	public final TextView getRobotIdView() {
		return robotIdView;
	}

	public final void setRobotIdView(TextView robotIdView) {
		this.robotIdView = robotIdView;
	}

	public final TextView getTypeView() {
		return typeView;
	}

	public final void setTypeView(TextView typeView) {
		this.typeView = typeView;
	}

	public final TextView getTimeView() {
		return timeView;
	}

	public final void setTimeView(TextView timeView) {
		this.timeView = timeView;
	}

}
