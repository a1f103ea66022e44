/*
 * Shows an incoming alarm for one device. On creation it reads the device id and alarm type from
 * the launching intent, starts the warning animation, loops the configured bell unless muted, may
 * start a vibration thread, and saves an alarm record for the logged-in account. The user either
 * closes the screen or asks to watch the device, which hands off to CallActivity in monitor mode
 * with the saved contact password or one typed into a dialog. The shared active flag ends the
 * vibration loop once onDestroy clears it.
 */
package com.landalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.db.AlarmRecordDao;
import com.landalia.db.BellFileStore;
import com.landalia.db.DatabaseHelper;
import com.landalia.db.SettingsPrefs;
import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.global.MyApp;
import com.landalia.model.CallRecord;
import com.landalia.model.Record;
import com.sricctv.R;

import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;

//报警时的对话框
public class AllarmActivity extends Activity implements View.OnClickListener {
	Button ignoreButton, checkButton; //忽略报警与查看监视
	TextView robotIdText, typeText;
	ImageView allarmImage;
	int alarmType, robotId;
	android.media.MediaPlayer player;
	Vibrator vibrator;
	AlertDialog dialog;
	
	boolean active = true;

	/**
	 * Built on the thread that constructs the activity, the main thread, so its cases may touch
	 * views and the player. Message 11121 re-posts itself every 400 ms, so one such message keeps
	 * the alarm image blinking. Message 11122 replays the bell only when the player exists and is
	 * not already playing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11121:
				if (active) {
					allarmImage.setVisibility(View.VISIBLE);
				} else {
					allarmImage.setVisibility(View.INVISIBLE);
				}
				this.sendEmptyMessageDelayed(11121, 400);
				active = !active;
				break;
			case 11122:
				// The bell is chosen as in onCreate: bell type 0 picks a system bell by its saved
				// position, and any other value picks an SD bell. A bad path or a wrong player
				// state is printed and leaves the player silent.
				if (player!=null&&!player.isPlaying()) {
					try {
						HashMap<String, String> audio = null;
						if (SettingsPrefs.getAlarmBellType(MyApp.app)==0) {
							int pos = SettingsPrefs.getAlarmSystemBell(MyApp.app);
							audio = BellFileStore.getSystemBellInfo(MyApp.app, pos);
						} else {
							int pos = SettingsPrefs.getAlarmSdBell(MyApp.app);
							audio = BellFileStore.getSdBellInfo(MyApp.app, pos);
						}
						if (audio!=null) {
							String bellUrl = audio.get("path");
							if (bellUrl!=null&&!"".equals(bellUrl)) {
								// reset puts the player back into the idle state that
								// setDataSource requires, whatever state it was in before.
								player.reset();
								player.setDataSource(bellUrl);// 设置数据源
								player.setLooping(true); // 设置循环播放
								player.prepare();
								player.start();
							}	
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ignore:
			finish();
			break;
		case R.id.check:
			// Check reloads the call contacts and looks for one whose contactId equals the device
			// id as a decimal string, e.g. robotId 1024 matches contactId "1024".
			boolean found = false;
			GlobalState.getContactManager().loadContacts(this, 0, false, GlobalState.TYPE_CALL);
			CallRecord user = null;
			for (CallRecord contact : GlobalState.getContactManager().contacts) {
				if (!contact.contactId.equals(String.valueOf(robotId))) {
					continue;
				} else {
					user = contact;
					found = true;
					break;
				}
			}
			// A matching contact supplies the password. Otherwise a password dialog opens, and
			// nothing starts until the user confirms.
			if (found) {
				AllarmActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(AllarmActivity.this, CallActivity.class);
				intent.putExtra("user_tell", user.contactId);
				intent.putExtra("isOutCalling", true);
				intent.putExtra("password", user.password);
				intent.putExtra("searchType", GlobalState.TYPE_MONITOR);
				startActivity(intent);
			} else {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.inputpassword, null);
				final EditText inputPwd=(EditText) view.findViewById(R.id.passwordText);
				inputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				Button ok_btn = (Button) view.findViewById(R.id.btnExitOK);
				ok_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AllarmActivity.this.dialog.dismiss();
						String pwd = inputPwd.getText().toString();
						// A blank or whitespace-only entry only closes the dialog and leaves the
						// alarm screen open.
						if (pwd != null && !pwd.trim().equals("")) {
							AllarmActivity.this.finish();
							Intent intent = new Intent();
							intent.setClass(AllarmActivity.this,
									CallActivity.class);
							intent.putExtra("user_tell", String
									.valueOf(robotId));
							intent.putExtra("isOutCalling", true);
							intent.putExtra("password", pwd);
							intent.putExtra("searchType", GlobalState.TYPE_MONITOR);
							startActivity(intent);
						}
					}
				});
				Button cancelButton = (Button) view
						.findViewById(R.id.btnExitCancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AllarmActivity.this.dialog.dismiss();
					}
				});
				// dialog is assigned before either button can be pressed, so both listeners find
				// it. The 280 by 300 dp window size is applied after show.
				dialog = new AlertDialog.Builder(this).create();
				dialog.setView(view);
				dialog.show();
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.getWindow().setLayout(
						DisplayUtils.dip2px(AllarmActivity.this, 280),
						DisplayUtils.dip2px(AllarmActivity.this, 300));
				dialog.setCanceledOnTouchOutside(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allarm);
		
		// Created whatever the mute setting, so onDestroy always has a player to stop and release.
		player = new android.media.MediaPlayer();

		ignoreButton = (Button) findViewById(R.id.ignore);
		checkButton = (Button) findViewById(R.id.check);

		robotIdText = (TextView) findViewById(R.id.robot_id);
		typeText = (TextView) findViewById(R.id.type_text);
		allarmImage = (ImageView) findViewById(R.id.allarm_img);

		ignoreButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		
		final AnimationDrawable allarmAni = (AnimationDrawable) allarmImage
		.getDrawable();
		ViewTreeObserver viewTreeObserver = allarmImage.getViewTreeObserver();
		// Starts the animation from a pre-draw callback because an AnimationDrawable started
		// before its view is attached to a window may not run. Returning true lets each frame
		// draw.
		OnPreDrawListener preDrawListener=new OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				allarmAni.start();
				return true;
			}
		};
		viewTreeObserver.addOnPreDrawListener(preDrawListener);
		
		// Only a mute state of 0 plays the bell, and it loops until onDestroy stops the player.
		if (SettingsPrefs.getAlarmMuteState(MyApp.app) == 0) {
			try {
				HashMap<String, String> audio = null;
				if (SettingsPrefs.getAlarmBellType(MyApp.app)==0) {
					int pos = SettingsPrefs.getAlarmSystemBell(MyApp.app);
					audio = BellFileStore.getSystemBellInfo(MyApp.app, pos);
				} else {
					int pos = SettingsPrefs.getAlarmSdBell(MyApp.app);
					audio = BellFileStore.getSdBellInfo(MyApp.app, pos);
				}
				if (audio!=null) {
					String bellUrl = audio.get("path");
					if (bellUrl!=null&&!"".equals(bellUrl)) {
						player.reset();
						player.setDataSource(bellUrl);// 设置数据源
						player.setLooping(true); // 设置循环播放
						player.prepare();
						player.start();
					}	
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Vibration runs only when the setting equals 1. Each round vibrates 200 ms and then
		// sleeps 700 ms, so a pulse starts about every 0.7 s. The mute state is checked again each
		// round, so muting pauses the pulses without ending the loop.
		if (SettingsPrefs.getAlarmVibrateState(MyApp.app) == 1) {
			vibrator = (Vibrator) MyApp.app.getSystemService(VIBRATOR_SERVICE);
			new Thread() {
				@Override
				public void run() {
					while (active) {
						if (SettingsPrefs.getAlarmMuteState(MyApp.app) == 0) {
							vibrator.vibrate(200);
						}
						try {
							Thread.sleep(700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}.start();
		}

		// A missing extra gives 0. Any type outside 1 to 3 leaves the type text as the layout
		// defines it.
		robotId = getIntent().getIntExtra("robotId", 0);// 报警主机ID
		alarmType = getIntent().getIntExtra("type", 0);// 报警类型
		robotIdText.setText(String.valueOf(robotId));
		switch (alarmType) {
		case 1:
			typeText.setText(R.string.allarm_type1);
			break;
		case 2:
			typeText.setText(R.string.allarm_type2);
			break;
		case 3:
			typeText.setText(R.string.allarm_type3);
			break;
		default:
			break;
		}

		// 把数据保存到数据库当中
		DatabaseHelper dbHelper = new DatabaseHelper(this, "NpcDatabase.db");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		AlarmRecordDao alarmRecordDao = new AlarmRecordDao(db);
		Record record = new Record();

		record.deviceId = String.valueOf(robotId);
		record.alarmType = String.valueOf(alarmType);
		// The time is stored as text to the minute in the default time zone, so two alarms within
		// one minute share the same alarmTime.
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		String tsStr;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tsStr = sdf.format(new Date(ts.getTime()));
		record.alarmTime = tsStr;

		// activeUser ties the record to the logged-in account. AllarmRecordActivity lists and
		// deletes records by this value.
		String userId = String.valueOf(GlobalState.getAccount().getUserId());
		record.activeUser = userId;
		alarmRecordDao.insert(record);
		db.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaPlayer.cancelAllarm();
		// Clearing active ends the vibration loop after its current sleep, at most about 700 ms
		// later.
		active = false;
		// Exceptions from stop or release are ignored, so teardown continues even when the player
		// never started; one that never started throws on stop and is released all the same.
		try {
			player.stop();
			player.release();
		} catch (Exception e) {
			player.release();
		}
	}
}
