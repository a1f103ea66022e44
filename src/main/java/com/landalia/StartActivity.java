/*
 * The launcher tab host that reads the saved config, then either builds the four tabs or sends the
 * user to login, and owns the app-wide lifecycle. onCreate initialises GlobalState and registers
 * SystemBroadcastReceiver for connectivity, user-switch, exit, message, locale and update actions.
 * It then reads the stored config: a positive user id starts InitThread and builds the tabs, and
 * otherwise it opens LoginActivity or shows a network-error dialog. onResume starts one
 * NotifyUpdateThread once a user id exists, and onDestroy unregisters the receiver, stops the
 * service and thread, and ends the process.
 */
package com.landalia;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.landalia.global.AppConfig;
import com.landalia.global.AppInitializer;
import com.landalia.global.ConfigResult;
import com.landalia.global.GlobalState;
import com.landalia.notify.MessageUtils;
import android.app.TabActivity;
import android.widget.TabHost;
import com.landalia.thread.NotifyUpdateThread;
import com.sricctv.R;

import java.util.HashMap;

public class StartActivity
  extends TabActivity
{
  public static HashMap tabCache = new HashMap();
  Context appContext;
  AlertDialog errorDialog;
  ProgressBar progressBar;
  /**
   * Set only after registerReceiver succeeds, so onDestroy unregisters exactly once and only when
   * a receiver was registered.
   */
  private boolean registered = false;
  InitHelper initHelper;
  TabHost tabHost = null;
  /**
   * Ensures at most one NotifyUpdateThread is started per activity instance, however many times
   * onResume runs.
   */
  boolean noticeThreadStarted = false;
  private Intent serviceIntent;
  NotifyUpdateThread noticeThread;
  AlertDialog loginDialog;
  BroadcastReceiver switchUserReceiver = new SwitchUserReceiver(this);
  BroadcastReceiver systemReceiver = new SystemBroadcastReceiver(this);
  
  static void disconnectP2p()
  {
    Log.i("Gview", "P2P module exit !");
    GlobalState.p2pClient.native_p2p_disconnect();
  }
  
  final void startInitThread()
  {
    new Thread(new InitThread(this)).start();
  }
  
  public final void setupTabs()
  {
    this.tabHost = getTabHost();
    // Clearing first lets setupTabs run again, as on result 703, and rebuild the tabs instead of
    // adding duplicates.
    this.tabHost.clearAllTabs();
    Drawable keyboardIcon = getResources().getDrawable(R.drawable.selector_tab_keyboard_call);
    this.tabHost.addTab(this.tabHost.newTabSpec("Keyboard_dialing").setIndicator(this.appContext.getString(R.string.keyboard_tab),keyboardIcon ).setContent(new Intent().setClass(this, KeyBoardCallTab.class)));
    
    this.tabHost.addTab(this.tabHost.newTabSpec("Main").setIndicator(this.appContext.getString(R.string.home_tab), getResources().getDrawable(R.drawable.selector_tab_home)).setContent(new Intent().setClass(this, MainTab.class)));
    
    this.tabHost.addTab(this.tabHost.newTabSpec("Recently_call").setIndicator(this.appContext.getString(R.string.nearly_tell_tab), getResources().getDrawable(R.drawable.selector_tab_nearly_tell)).setContent(new Intent().setClass(this,NearlyTellTab.class)));
    
    this.tabHost.addTab(this.tabHost.newTabSpec("setting").setIndicator(this.appContext.getString(R.string.sets_tab), getResources().getDrawable(R.drawable.selector_tab_setting)).setContent(new Intent().setClass(this, SettingTab.class)));
  }
  
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Back sends the user to the home screen instead of finishing this activity, so the task stays
    // alive; Menu key presses are consumed and ignored.
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    	try {
    		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
    		homeIntent.addCategory(Intent.CATEGORY_HOME);   
    		homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    		appContext.startActivity(homeIntent);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return true;
    } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
    	return true;
    }
    return super.dispatchKeyEvent(event);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Result 702 finishes this activity, and its onDestroy then exits the process; result 703
	  // rebuilds the tabs before the result is passed on.
	  if(resultCode == 702) {
		  finish();
	  } else {
		  if(resultCode == 703) {
			  setupTabs();
		  }
		  
		  super.onActivityResult(requestCode, resultCode, data);
	  } 
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.e("my", "thread create");
    this.appContext = getApplicationContext();
    this.initHelper = new InitHelper(this);
    // GlobalState is initialised before the account calls below use it.
    GlobalState.init(this.appContext);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    intentFilter.addAction("com.landalia.switchuser");
    intentFilter.addAction("android.jwkj.exit");
    intentFilter.addAction("com.landalia.SUCCESS_MSG");
    intentFilter.addAction("com.landalia.FAULT_MSG");
    intentFilter.addAction("com.landalia.RECEIVE_MSG");
    intentFilter.addAction("com.landalia.commentstatus");
    intentFilter.addAction("com.landalia.RECEIVE_SYS_MSG");
    intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
    intentFilter.addAction("com.landalia.update");
    
    registerReceiver(this.systemReceiver, intentFilter);
    this.registered = true;
    
    GlobalState.getAccount().init(this.appContext);
    
    AppInitializer appInitializer = new AppInitializer();
    appInitializer.initialize(getApplicationContext());
    AppConfig appConfig = new AppConfig();
    ConfigResult configResult = new ConfigResult(appConfig);
    GlobalState.getAccount().readConfig(this.appContext, configResult);
    // Because of short-circuiting, GlobalState.userId is assigned only when the config id is
    // nonzero. For example, 0 leaves it unchanged and gives false, -1 is stored but fails the >0
    // test, and 42 is stored and gives true.
    boolean isConfigSuccessful = !(configResult.userId == 0) && (GlobalState.userId = configResult.userId) > 0;
    
    if(isConfigSuccessful) {
    	startInitThread();
    	setupTabs();
    } else {
    	// Without a saved user, login opens only when the network is connected; otherwise an error
    	// dialog is shown whose OK button goes to NetworkErrorOkListener.
    	if(GlobalState.isNetworkConnected()) {
    		Intent loginIntent = new Intent();
        	loginIntent.setClass(this.appContext, LoginActivity.class);
        	startActivityForResult(loginIntent, 705);
    	} else {
    		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
    		alertBuilder.setIcon(R.drawable.alert_dialog_icon)
    		.setTitle(getResources().getString(R.string.network_error))
    		.setPositiveButton(getResources().getString(R.string.okay), new NetworkErrorOkListener(this));
    		// setOwnerActivity ties the shown dialog to this activity.
    		alertBuilder.show().setOwnerActivity(this);
    	}
    }
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.registered)
    {
      this.registered = false;
      unregisterReceiver(this.systemReceiver);
    }
    if (this.serviceIntent != null) {
      stopService(this.serviceIntent);
    }
    // The thread is stopped only if onResume started it, since noticeThread is null otherwise.
    if (this.noticeThreadStarted)
    {
      Log.e("my", "noticeThread stop");
      this.noticeThread.stopChecking();
      this.noticeThread = null;
    } 
    // System.exit ends the whole process after cleanup, so no other component keeps running once
    // this activity is destroyed.
    System.exit(0);
  }
  
  protected void onRestart()
  {
    super.onRestart();
    // Notifications are cleared whenever the user comes back to this activity.
    MessageUtils.clearNotification(this);
  }
  
  protected void onResume()
  {
    super.onResume();
    // The thread starts only once the account has a positive id, and the flag keeps later resumes
    // from starting another.
    if ((GlobalState.getAccount().getUserId() > 0) && (!this.noticeThreadStarted))
    {
      Log.e("my", "noticeThread start");
      this.noticeThread = new NotifyUpdateThread();
      this.noticeThread.start();
      this.noticeThreadStarted = true;
    }
  }
 
}
