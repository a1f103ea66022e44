/*
 * Shows the header of a remote-control screen for one device contact, taken from the "user" extra:
 * avatar, name and "3C:"-prefixed id. It then starts a DeviceSettingsPoller thread for that
 * contact and listens for five control broadcasts. A loading fragment holds the container until
 * another fragment replaces it through replaceFragment; contentFragment picks that fragment,
 * either the control fragment or a list of the device's recordings. onStop stops the poller and
 * unregisters the receiver, and onRestart brings both back, so the work runs only while the screen
 * is visible.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.thread.DeviceSettingsPoller;
import com.landalia.fragment.ControlFragment;
import com.landalia.fragment.FaultFragment;
import com.landalia.fragment.LoadingFragment;
import com.landalia.fragment.RecordListFragment;
import com.landalia.model.CallRecord;
import com.sricctv.R;

/**
 * 遥控页面。
 */
public class ControlActivity extends FragmentActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView numberView;
    private Button backButton;
    private ImageView avatarView;
    private DeviceSettingsPoller connectionThread;
    ControlFragment controlFragment;
    LoadingFragment loadingFragment;
    FaultFragment faultFragment;
    CallRecord user;
    boolean loaded;
    /**
     * Tags passed to replaceFragment; index 1, "loadingFrag", is the one used when the screen
     * opens.
     */
    String[] fragmentTags = new String[]{"controlFrag", "loadingFrag", "faultFrag"};
    /**
     * Guards the receiver so it is registered at most once and unregistered only while registered;
     * onStop clears it so onRestart can register again.
     */
    private boolean receiverRegistered;

    /**
     * Built with this activity and registered in registerReceivers for the five
     * com.landalia.control actions.
     */
    public BroadcastReceiver statusReceiver = new ControlStateReceiver(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control);
        // The header steps below check user for null before reading it.
        user = (CallRecord) getIntent().getSerializableExtra("user");
        avatarView = (ImageView) findViewById(R.id.contactsImage);
        nameView = (TextView) findViewById(R.id.contactName);
        numberView = (TextView) findViewById(R.id.contactNo);
        backButton = (Button) findViewById(R.id.back_btn);
        // The default icon is used only when iconPath is null or empty. Otherwise "head" is tried,
        // then "head.jpg", and if neither decodes a null bitmap is set.
        if (user != null && user.iconPath != null && !user.iconPath.equals("")) {
            Bitmap bitmap = BitmapFactory.decodeFile(user.iconPath + "/head");
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(user.iconPath + "/head.jpg");
            }
            avatarView.setImageBitmap(bitmap);
        } else {
            avatarView.setImageResource(R.drawable.header_icon);
        }
        if (user != null && user.name != null) {
            nameView.setText(user.name);
        }
        if (user != null && user.contactId != null) {
            // Shows the id with a literal prefix; contactId "123" is shown as "3C:123".
            numberView.setText("3C:" + user.contactId);
        }
        backButton.setOnClickListener(this);

        // The receiver is registered before the poller is started.
        registerReceivers();
        startConnection();

        loaded = false;

        loadingFragment = new LoadingFragment();
        // The loading fragment fills the container first; the fragment chosen by contentFragment
        // can take its place later through replaceFragment.
        replaceFragment(loadingFragment, fragmentTags[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private void registerReceivers(){
        if (!receiverRegistered){
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.landalia.control.DEFENCESTATECHANGE");
            filter.addAction("com.landalia.control.ONLINESTATE_CHANGE");
            filter.addAction("com.landalia.control.RECORD_CHANGE");
            filter.addAction("com.landalia.control.CONTROL_FAULT");
            filter.addAction("com.landalia.control.REFRESH");
            registerReceiver(statusReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * An empty or null id only logs and returns, while an empty or null password also closes the
     * screen and shows a toast. A thread is created only while connectionThread is null, so
     * repeated calls from onRestart start at most one poller. Id and password go through
     * Integer.parseInt, e.g. "1234567" and "123", so non-numeric values throw
     * NumberFormatException.
     */
    public final void startConnection() {
        if (user.contactId == null || user.contactId.equals("")) {
            Log.e("my", "number error");
            return;
        }
        if (user.password == null || user.password.equals("")) {
            finish();
            Toast.makeText(this, R.string.password_error, 3000).show();
            return;
        }
        if (connectionThread == null) {
            connectionThread = new DeviceSettingsPoller(this, Integer.parseInt(user.contactId), Integer.parseInt(user.password));
            connectionThread.start();
            Log.e("my", "start");
        }
    }

    protected void onRestart() {
        super.onRestart();
        startConnection();
        registerReceivers();
    }

    public final void stopConnection() {
        if (connectionThread != null && connectionThread.isRunning()) {
            // Clearing the reference after stopping lets the next startConnection create a new
            // thread, since a stopped one is not restarted.
            connectionThread.stopPolling();
            connectionThread = null;
            Log.e("my", "kill");
        }
    }

    protected void onStop() {
        super.onStop();
        // Paired with onRestart, which restarts the poller and re-registers the receiver.
        stopConnection();
        if (receiverRegistered){
            unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
    }

    public final void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.controlContainer, fragment, tag);
        // executePendingTransactions runs the commit right away, so the new fragment is in the
        // container when this method returns.
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * What shows once the device answers: the control fragment, or with the "records" extra the
     * device's recorded files.
     */
    public final Fragment contentFragment() {
        if (!getIntent().getBooleanExtra("records", false)) {
            // Without the extra, whatever controlFragment holds at this moment is returned.
            return controlFragment;
        }
        RecordListFragment recordFragment = new RecordListFragment();
        recordFragment.setDevice(user);
        // The recording list is fetched on the calling thread with the contact's id and password
        // parsed as integers, the same way startConnection parses them.
        recordFragment.setRecords(MediaPlayer.iGetRecFiles(Integer.parseInt(user.contactId), Integer.parseInt(user.password)));
        return recordFragment;
    }


}
