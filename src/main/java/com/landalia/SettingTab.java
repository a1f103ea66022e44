/*
 * A settings tab that shows the account number, network state, app version and the count of unread
 * system messages, and routes taps to the about dialog, update check, logout, exit, system
 * settings, messages and screenshot browser. onCreate binds the views, gives every row one click
 * handler, creates UpdateHandler, and registers NetworkStateReceiver for switch-user,
 * network-refresh and system-message broadcasts; onDestroy unregisters that receiver. onResume
 * refreshes the network indicator and reapplies the labels from string resources. The update check
 * runs on a StatusCheckThread that reports to updateHandler, while loadingDialog and
 * updateCancelled track one check at a time.
 */
package com.landalia;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.MessageStore;
import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.global.MyApp;
import com.landalia.global.NetworkType;
import com.landalia.model.Item;
import com.landalia.thread.StatusCheckThread;
import com.sricctv.R;

import java.io.File;
import java.util.List;

public class SettingTab extends BaseActivity implements View.OnClickListener
{
	Context activityContext;
	
	private TextView titleText 				= null; // 标题
	private RelativeLayout checkUpdateLayout 	= null;
	private TextView aboutUsText 	 		= null;
	private TextView signOutText 			= null;
	
	private TextView exitText 				= null;
	private ImageView userIcon 				= null;
	TextView accountIdText;
	
	private ImageView networkTypeIcon	 	= null;
	private TextView connectStateText 		= null;
	private TextView versionText 			= null;

	private final int defaultTab			= 1;
	
	private RelativeLayout logoutLayout;
	private RelativeLayout exitLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout systemSetLayout;
	private RelativeLayout systemMessageLayout;
	private TextView sysMsgCountText;
	
	/**
	 * Passed to each StatusCheckThread; it is created in onCreate, so it exists before any
	 * update-check click.
	 */
	private Handler updateHandler;
	private RelativeLayout screenshotLayout;
	
	public SettingTab() {

	}
	
	private AlertDialog.Builder alertBuilder;
	
	/**
	 * The null checks keep this from failing if it is called before the views are bound. The wifi
	 * icon shows only for NETWORK_WIFI; every other network type gets the mobile icon.
	 */
	final void updateNetworkState() {
		if(networkTypeIcon != null) {
			if (GlobalState.networkType == NetworkType.NETWORK_WIFI) {
				networkTypeIcon.setBackgroundResource(R.drawable.wifi);
			} else {
				networkTypeIcon.setBackgroundResource(R.drawable.mobile);
			}
		}
		if(connectStateText != null) {
			if (GlobalState.isNetworkConnected()) {
				connectStateText.setText("(" + activityContext.getString(R.string.on_line) + ")");
			} else {
				connectStateText.setText("(" + activityContext.getString(R.string.off_line)	+ ")");
			}
		}
	}
	
	public final void refreshSysMsgCount() {
		// A new helper and a writable database are opened on every call and closed at the end of
		// the method.
		DatabaseHelper databaseHelper = new DatabaseHelper(MyApp.app,  "NpcDatabase.db");
		SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
		MessageStore messageStore = new MessageStore(writableDatabase);
		
		// Messages are keyed by the user id with a "0" prefix, the same form shown in
		// accountIdText.
		List<Item> sysMsgList = messageStore.queryByUser("0" + GlobalState.getAccount().getUserId());
		int unreadMsgCount = 0;
		for(Item item : sysMsgList) {
			if (item.getMsgState() == 0) {
				unreadMsgCount++;
			}
		}
		// The badge shows the exact count from 1 to 10 and "10+" above that, so 12 unread messages
		// show "10+"; 0 hides the badge.
		if(unreadMsgCount > 0 && unreadMsgCount <= 10) {
			sysMsgCountText.setVisibility(View.VISIBLE);
			sysMsgCountText.setText(unreadMsgCount + "");
		} else if(unreadMsgCount > 10) {
			sysMsgCountText.setVisibility(View.VISIBLE);
			sysMsgCountText.setText("10+");
		} else {
			sysMsgCountText.setVisibility(View.GONE);
		}
		
		// The database is closed once counting is done, so repeated refreshes do not leave
		// connections open.
		writableDatabase.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("my", String.valueOf(requestCode));
		switch(requestCode) {
		// Request 1 is the LoginActivity started by logout; result 702 finishes this tab and then
		// ends the whole process.
		case 1:
			if(resultCode == 702) {
				finish();
				System.exit(0);
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) 
		{
		case R.id.user_icon:
			showPictureDialog(activityContext,userIcon);
			break;
			
		case R.id.center_about:
			View view = LayoutInflater.from(activityContext).inflate(R.layout.dialog_about, null);
			TextView descriptionText = (TextView)view.findViewById(R.id.update_description);
			descriptionText.setMovementMethod(ScrollingMovementMethod.getInstance());
			TextView titleText = (TextView)view.findViewById(R.id.update_title);
			titleText.setText(R.string.about_gviews);
			descriptionText.setText(getResources().getString(R.string.about));
			
			// The dialog comes from the one builder created in onCreate. setContentView is called
			// after show so the custom view replaces the default content, and the layout params
			// set afterwards size it to 288 by 200 dp.
			aboutDialog = alertBuilder.create();
			aboutDialog.show();
			aboutDialog.setContentView(view);
			aboutDialog.setCanceledOnTouchOutside(true);
			view.setLayoutParams(new FrameLayout.LayoutParams(
					DisplayUtils.dip2px(this, 288), DisplayUtils.dip2px(this, 200)));
			
			break;

		case R.id.logout_layout:
			//退出
			GlobalState.p2pClient.native_p2p_disconnect();
			GlobalState.getAccount().setUserId(activityContext, -1);
			Intent intent = new Intent();
			intent.setClass(activityContext, LoginActivity.class);
			startActivityForResult(intent, 1);

			break;
			
		case R.id.exit_layout:
			// Exit only broadcasts "android.jwkj.exit"; StartActivity registers its receiver for
			// that action.
			Intent exitIntent = new Intent();
			exitIntent.setAction("android.jwkj.exit");
			sendBroadcast(exitIntent);
			break;
		case R.id.center_t:
			// While a check dialog is still showing, a second tap does nothing, so only one
			// StatusCheckThread runs from here at a time.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				Log.e("my", "isShowing");
				break;
			}
			View checkingLayout = LayoutInflater.from(activityContext).inflate(R.layout.dialog_loading, null);
			TextView checkingText = (TextView)checkingLayout.findViewById(R.id.title_text);
			checkingText.setText(R.string.check_update);

			loadingDialog = new AlertDialog.Builder(activityContext).create();
			loadingDialog.show();
			loadingDialog.setContentView(checkingLayout);
			checkingLayout.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dip2px(activityContext, 260), DisplayUtils.dip2px(activityContext, 200)));
			// Touching outside the dialog does not dismiss it; a cancel goes to
			// LoadingCancelListener, and updateCancelled is reset before each new check.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
			updateCancelled = false;
			
			StatusCheckThread checkThread = new StatusCheckThread(updateHandler);
			checkThread.start();
			break;
		case R.id.system_set:
			startActivity(new Intent(this, SettingSystemActivity.class));
			break;
		case R.id.system_message:
			startActivity(new Intent(this, SysMsgActivity.class));
			break;
		case R.id.screenshot:
			Intent screenshotIntent = new Intent(this, ImageBrowser.class);
			// Screenshots are read from the "screenshot" folder on external storage, filtered by
			// ScreenshotFileFilter, and the resulting array is passed to ImageBrowser as the
			// "files" extra.
			File screenshotDir = new File(Environment.getExternalStorageDirectory().getPath() + "/screenshot");
			File[] fileList = screenshotDir.listFiles(new ScreenshotFileFilter(this));
			screenshotIntent.putExtra("files", fileList);
			startActivity(screenshotIntent);
			break;
	
		default:
			
			break;
		}
	}
	
	/**
	 * Cleared at the start of each update check.
	 */
	boolean updateCancelled = false;
	private AlertDialog aboutDialog;
	AlertDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_tab);
		
		activityContext = this;

		titleText 		= (TextView)findViewById(R.id.title);
		checkUpdateLayout 	= (RelativeLayout)findViewById(R.id.center_t);
		aboutUsText 	= (TextView)findViewById(R.id.aboutus);
		signOutText 	= (TextView)findViewById(R.id.signout);
		exitText 		= (TextView)findViewById(R.id.exit);
		userIcon		= (ImageView)findViewById(R.id.user_icon);

		userIcon.setOnClickListener(this);
		
		accountIdText = (TextView)findViewById(R.id.mailAdr);
		// The account number is shown as "0" followed by the user id, matching the key
		// refreshSysMsgCount queries.
		accountIdText.setText("0" + String.valueOf(GlobalState.userId));

		networkTypeIcon = (ImageView)findViewById(R.id.network_type);
		connectStateText = (TextView)findViewById(R.id.connect_state);
		
		versionText 	= (TextView)findViewById(R.id.set_language);

		versionText.setText("v" + DisplayUtils.getVersionName(activityContext));
		

		
		logoutLayout = (RelativeLayout)findViewById(R.id.logout_layout);
		systemSetLayout = (RelativeLayout)findViewById(R.id.system_set);
		exitLayout = (RelativeLayout)findViewById(R.id.exit_layout);
		aboutLayout = (RelativeLayout)findViewById(R.id.center_about);
		systemMessageLayout = (RelativeLayout)findViewById(R.id.system_message);
		sysMsgCountText = (TextView)findViewById(R.id.sysMsgCount);
		screenshotLayout = (RelativeLayout)findViewById(R.id.screenshot);
		screenshotLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		systemMessageLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);
		systemSetLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		
		// The handler and the dialog builder are created here because the click cases for the
		// update check and the about dialog rely on them.
		updateHandler = new UpdateHandler(this);
		alertBuilder = new AlertDialog.Builder(this);
		IntentFilter systemIntent = new IntentFilter();
		systemIntent.addAction("com.landalia.switchuser");
		systemIntent.addAction("com.landalia.refreshnetwork");
		systemIntent.addAction("com.landalia.RECEIVE_SYS_MSG");
		
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired.
		registerReceiver(networkReceiver, systemIntent);
		// The badge is computed once when the tab is created.
		refreshSysMsgCount();
	}
	
	/**
	 * Built when the object is constructed, so the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);
	
	protected void onResume() {
		super.onResume();
		
		updateNetworkState();
		
		// The labels are re-read from string resources on every resume, so a changed language
		// shows without recreating the tab.
		if (titleText != null) {
			titleText.setText(activityContext.getString(R.string.mode));
		}
		if (checkUpdateLayout != null) {
			TextView checkUpdateText = (TextView)checkUpdateLayout.findViewById(R.id.checkupdate);
			checkUpdateText.setText(activityContext.getString(R.string.check_version));
		}
		if (aboutUsText != null) {
			aboutUsText.setText(activityContext.getString(R.string.about_gviews));
		}
		if (signOutText != null) {
			signOutText.setText(activityContext.getString(R.string.logout));
		}
		if (exitText != null) {
			exitText.setText(activityContext.getString(R.string.exit));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}
	
}
