/*
 * Picks a ringtone for calls (type 0) or alarms (type 1), as set by the "type" intent extra.
 * loadBellSelection reads the saved choice from SettingsPrefs into selectedBell and
 * systemBellIndex, and the list adapter shows the system bells with that bell marked. Saving
 * writes a system bell back, broadcasts the change action and closes. The SD-card row opens
 * SettingSdBellActivity with the same type, and a receiver for the change action is registered
 * while this screen exists. playBell, onStop and onDestroy all share one MediaPlayer.
 */
package com.landalia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.adapter.BellChoiceAdapter;
import com.landalia.db.BellFileStore;
import com.landalia.db.SettingsPrefs;
import com.sricctv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置来电铃声
 * 
 */

public class SettingBellRingActivity extends BaseActivity implements OnClickListener {
	/**
	 * 返回
	 */
	Button backButton;
	/**
	 * 保存
	 */
	Button saveButton;
	/**
	 * 设置SD卡中的来电铃声
	 */
	RelativeLayout sdBellButton;
	/**
	 * 显示当前选择的铃声
	 */
	TextView bellNameView;
	/**
	 * 系统铃声列表
	 */
	ListView bellListView;
	MediaPlayer player;
	/**
	 * -1 means no system bell is chosen, and save refuses in that case.
	 */
	int selectedBell;// 选择的铃声
	int systemBellIndex;// 系统铃声的位置
	int customBellFlag;// 设置铃声标志,0--系统铃声,1--SD卡中的铃声
	Context activityContext;
	BellChoiceAdapter bellAdapter;// 铃声适配器
	int bellType;// 1--闹钟铃声
	boolean receiverRegistered = false;

	/**
	 * 播放选中的铃声
	 */
	public final void playBell(int bellId) {
		try {
			// reset returns the player to the idle state that setDataSource needs, so a new bell
			// can play even while another is playing.
			player.reset();
			HashMap map = BellFileStore.getSystemBellInfo(activityContext, bellId);
			String path = (String) map.get("path");
			// A missing or empty path leaves the player reset and silent; prepare runs
			// synchronously on the calling thread.
			if (path != null && !"".equals(path)) {
				player.setDataSource(path);
				player.prepare();
				player.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载当前铃声设置
	 */
	public final void loadBellSelection() {
		if (bellType == 0) {
			systemBellIndex = SettingsPrefs.getCallSelectPos(this);
			customBellFlag = SettingsPrefs.getCallBellType(this);
			// With a saved SD bell, its name is shown, but selectedBell becomes -1 and
			// systemBellIndex 1. No system bell is marked, and save stays refused until a system
			// bell is stored in selectedBell.
			if (customBellFlag == 0) {
				selectedBell = SettingsPrefs.getCallSystemBell(this);
				bellNameView.setText("");
			} else {
				selectedBell = SettingsPrefs.getCallSdBell(this);
				HashMap map = BellFileStore.getSdBellInfo(activityContext, selectedBell);
				if (map != null) {
					bellNameView.setText((CharSequence) map.get("bellName"));
				}
				selectedBell = -1;
				systemBellIndex = 1;
			}
		} else if (bellType == 1) {
			systemBellIndex = SettingsPrefs.getAlarmSelectPos(this);
			customBellFlag = SettingsPrefs.getAlarmBellType(this);
			if (customBellFlag == 0) {
				selectedBell = SettingsPrefs.getAlarmSystemBell(this);
				bellNameView.setText("");
			} else {
				selectedBell = SettingsPrefs.getAlarmSdBell(this);
				HashMap map = BellFileStore.getSdBellInfo(activityContext, selectedBell);
				if (map != null) {
					bellNameView.setText((CharSequence) map.get("bellName"));
				}
				selectedBell = -1;
				systemBellIndex = 1;
			}
		}

	}

	/**
	 * 显示选中的铃声名称
	 */
	public final void showBellName() {

		if (bellType == 0) {
			// Reads the preferences rather than the fields, so the SD bell name is still found
			// after loadBellSelection set selectedBell to -1.
			if (SettingsPrefs.getCallBellType(this) == 0) {
				int pos = SettingsPrefs.getCallSystemBell(this);
				if (BellFileStore.getSystemBellInfo(this, pos) != null) {
					bellNameView.setText("");
				}
			} else {
				int posSD = SettingsPrefs.getCallSdBell(this);
				HashMap mapSD = BellFileStore.getSdBellInfo(this, posSD);
				if (mapSD != null) {
					bellNameView.setText((CharSequence) mapSD.get("bellName"));
				}
			}
		} else if (bellType == 1) {
			if (SettingsPrefs.getAlarmBellType(this) == 0) {
				int selectPos = SettingsPrefs.getAlarmSystemBell(this);
				if (BellFileStore.getSystemBellInfo(this, selectPos) != null) {
					bellNameView.setText("");
				}
			} else {
				int selectPos2 = SettingsPrefs.getAlarmSdBell(this);
				HashMap map2 = BellFileStore.getSdBellInfo(this, selectPos2);
				if (map2 != null) {
					bellNameView.setText((CharSequence) map2.get("bellName"));
				}
			}
		}

	}

	BellChangeReceiver changeReceiver;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.set_sd_bell_btn:
			Intent intent = new Intent(this, SettingSdBellActivity.class);
			intent.putExtra("type", bellType);
			startActivity(intent);
			break;
		case R.id.save:
			// Example: with an SD bell saved and nothing picked, selectedBell is -1 and only the
			// error toast appears. A successful save always stores bell type 0, switching the
			// setting back to a system bell.
			if (selectedBell == -1) {
				Toast.makeText(this, R.string.savebell_error, 2000).show();

			} else {
				if (bellType == 0) {
					SettingsPrefs.setCallSystemBell(selectedBell, this);
					SettingsPrefs.setCallSelectPos(systemBellIndex, this);
					SettingsPrefs.setCallBellType(0, this);
					Intent changeIntent = new Intent();
					changeIntent.setAction("com.landalia.changebell");
					// Receivers of this action, including this screen's own BellChangeReceiver,
					// learn of the new choice.
					sendBroadcast(changeIntent);
				} else if (bellType == 1) {
					SettingsPrefs.setAlarmSystemBell(selectedBell, this);
					SettingsPrefs.setAlarmSelectPos(systemBellIndex, this);
					SettingsPrefs.setAlarmBellType(0, this);
					Intent changeIntent = new Intent();
					changeIntent.setAction("com.landalia.changebell");
					sendBroadcast(changeIntent);
				}
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_bell_ring);
		activityContext = SettingBellRingActivity.this;

		bellType = getIntent().getIntExtra("type", 0);
		player = new MediaPlayer();
		backButton = (Button) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save);
		sdBellButton = (RelativeLayout) findViewById(R.id.set_sd_bell_btn);
		bellNameView = (TextView) findViewById(R.id.selectBell);
		bellListView = (ListView) findViewById(R.id.list_sys_bell);
		// Must run before the adapter is set up, since it supplies the preselected bell and the
		// list position.
		loadBellSelection();
		ArrayList systemBellList = BellFileStore.getSystemBells(this);
		bellAdapter = new BellChoiceAdapter(this, systemBellList);
		// 默认选择的铃声
		bellAdapter.setSelectedBellId(selectedBell);
		bellListView.setAdapter(bellAdapter);
		bellListView.setSelection(systemBellIndex);
		bellListView.setOnItemClickListener(new BellItemClickListener(this));
		sdBellButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// 注册设置铃声的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.landalia.changebell");
		changeReceiver = new BellChangeReceiver(this);
		registerReceiver(changeReceiver, filter);
		// The flag keeps onDestroy from unregistering a receiver that was never registered.
		receiverRegistered = true;

		showBellName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			unregisterReceiver(changeReceiver);
		}
		// stop then release frees the player, which cannot be used afterwards.
		player.stop();
		player.release();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any preview still playing once the screen is no longer visible.
		player.stop();
	}

}
