/*
 * Settings screen that shows four on/off preferences as check boxes, writes each one back on every
 * tap, and opens the bell and alarm record screens. The state lives only in SettingsPrefs, as 1 or
 * 0; the boxes read it once, in onCreate.
 */
package com.landalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.landalia.db.SettingsPrefs;
import com.sricctv.R;

/**
 * System settings: the call and alarm bells, their mute and vibrate switches (1 on, 0 off) and
 * the alarm records.
 */
public class SettingSystemActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept as fields so onClick can read each box's checked state.
	 */
	CheckBox callMuteBox;
	CheckBox callVibrateBox;
	CheckBox alarmMuteBox;
	CheckBox alarmVibrateBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_system);
		callMuteBox = (CheckBox) findViewById(R.id.call_mute);
		callVibrateBox = (CheckBox) findViewById(R.id.call_vibrate);
		alarmMuteBox = (CheckBox) findViewById(R.id.alarm_mute);
		alarmVibrateBox = (CheckBox) findViewById(R.id.alarm_vibrate);
		// Only a stored 1 counts as checked; any other value leaves the box unchecked.
		callMuteBox.setChecked(SettingsPrefs.getCallMuteState(this) == 1);
		callVibrateBox.setChecked(SettingsPrefs.getCallVibrateState(this) == 1);
		alarmMuteBox.setChecked(SettingsPrefs.getAlarmMuteState(this) == 1);
		alarmVibrateBox.setChecked(SettingsPrefs.getAlarmVibrateState(this) == 1);
		// Click listeners rather than checked-change ones, so the setChecked restore above does
		// not write back to the preferences.
		callMuteBox.setOnClickListener(this);
		callVibrateBox.setOnClickListener(this);
		alarmMuteBox.setOnClickListener(this);
		alarmVibrateBox.setOnClickListener(this);
		// The bell and record rows share this listener; onClick tells them apart by view id.
		findViewById(R.id.call_bell).setOnClickListener(this);
		findViewById(R.id.alarm_bell).setOnClickListener(this);
		findViewById(R.id.alarm_record).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_bell:
		case R.id.alarm_bell:
			// type 0 is the call bell, 1 the alarm bell
			Intent bellIntent = new Intent(this, SettingBellRingActivity.class);
			// Tapping the alarm bell row sends type 1; the call bell row sends 0.
			bellIntent.putExtra("type", v.getId() == R.id.alarm_bell ? 1 : 0);
			startActivity(bellIntent);
			break;
		case R.id.alarm_record:
			startActivity(new Intent(this, AllarmRecordActivity.class));
			break;
		case R.id.call_mute:
			// The box has already toggled when the click arrives, so isChecked gives the new state
			// to save.
			SettingsPrefs.setCallMuteState(callMuteBox.isChecked() ? 1 : 0, this);
			break;
		case R.id.call_vibrate:
			SettingsPrefs.setCallVibrateState(callVibrateBox.isChecked() ? 1 : 0, this);
			break;
		case R.id.alarm_mute:
			SettingsPrefs.setAlarmMuteState(alarmMuteBox.isChecked() ? 1 : 0, this);
			break;
		case R.id.alarm_vibrate:
			SettingsPrefs.setAlarmVibrateState(alarmVibrateBox.isChecked() ? 1 : 0, this);
			break;
		}
	}
}
