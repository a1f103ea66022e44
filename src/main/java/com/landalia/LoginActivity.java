/*
 * Drives the login screen, which has account and password fields, a remember-password toggle and a
 * drop-down of accounts stored through LoginInfoDao, on a database opened in onCreate and closed
 * in onDestroy. attemptLogin checks the fields, shows a loading dialog that touches outside cannot
 * dismiss, and runs LoginTask on a new thread, while loginHandler is created on the main thread
 * with a LoginHandlerCallback. At start the recent name from SettingsPrefs and its stored row
 * prefill the fields. An auto-login intent, either the launching one or data returned with result
 * 703, then logs in directly. A SystemDialogWatcher is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.landalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.adapter.LoginListAdapter;
import com.landalia.db.DatabaseHelper;
import com.landalia.db.LoginInfoDao;
import com.landalia.db.SettingsPrefs;
import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.model.AuthResult;
import com.landalia.model.Config;
import com.landalia.notify.SystemDialogWatcher;
import com.sricctv.R;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Button loginButton, registerButton;
    RelativeLayout dialogLogin;
    private RelativeLayout loginMain;
    private EditText nameEdit, pwdEdit;
    private ImageView rememberIcon, recentArrow;
    /**
     * True while the recent-accounts list is expanded; showRecentList and hideRecentList check it
     * first, so a repeated call does nothing.
     */
    private boolean recentShown = false;
    /**
     * autoLogin holds the isAutoLogin extra of the last intent handled. rememberPass starts true
     * and is set again in onCreate, selectAccount and the remember_pass click.
     */
    boolean autoLogin = false, rememberPass = true;
    private ListView recentList;
    AuthResult authResult = null;
    SystemDialogWatcher connectionMonitor;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    LoginInfoDao userDao;
    LoginListAdapter accountAdapter;
    /**
     * Set by attemptLogin from the trimmed field text just before the LoginTask thread is started.
     */
    String accountName, accountPwd;
    AlertDialog loadingDialog;
    /**
     * Created while the activity is constructed, so the Handler binds to the looper of that
     * thread, which for an activity is the main thread.
     */
    Handler loginHandler = new Handler(new LoginHandlerCallback(this));
    /**
     * Reset to false at the start of every login attempt, right before the worker thread starts.
     */
    boolean loginCancelled = false;

    /**
     * Acts only when isAutoLogin is true and both the id and password extras are non-null and
     * non-empty. It then fills the fields and logs in as if the button were pressed. For example,
     * an id of "" leaves the fields as they were. It is called with the launching intent from
     * onCreate and with returned data for result 703.
     */
    private void handleIntentResult(Intent intent) {
        autoLogin = intent.getBooleanExtra("isAutoLogin", false);
        if (autoLogin) {
            String id = intent.getStringExtra("id");
            String pw = intent.getStringExtra("password");
            if ((id == null) || (pw == null) || (id.equals("")) || (pw.equals(""))) {
                return;
            } else {
                nameEdit.setText(id);
                pwdEdit.setText(pw);
                attemptLogin();
            }
        }
    }

    private void attemptLogin() {
        accountName = nameEdit.getText().toString().trim();
        accountPwd = pwdEdit.getText().toString().trim();
        // Values are trimmed first, so whitespace-only input gets the same prompt as empty input.
        if (accountName == null || accountName.equals("") || accountPwd == null || accountPwd.equals("")) {
            Toast.makeText(context, R.string.input_tip, Toast.LENGTH_LONG).show();
        } else {
            // A loading dialog that is already showing means a login is in progress, so a second
            // press only logs and starts no second thread.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                Log.e("my", "isShowing");
            } else {
                View dv = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
                TextView title = (TextView) dv.findViewById(R.id.title_text);
                title.setText(R.string.login_ing);
                loadingDialog = new AlertDialog.Builder(context).create();
                // show() comes before setContentView because an AlertDialog installs its own
                // layout when first shown, which would replace content set earlier.
                loadingDialog.show();
                loadingDialog.setContentView(dv);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 260),
                        DisplayUtils.dip2px(context, 200));
                dv.setLayoutParams(param);
                // Back can still cancel the dialog, and that cancel reaches LoginCancelListener.
                loadingDialog.setCanceledOnTouchOutside(false);
                DialogInterface.OnCancelListener l = new LoginCancelListener(this);
                loadingDialog.setOnCancelListener(l);
                loginCancelled = false;
                new Thread(new LoginTask(this)).start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("LoginActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        loginButton = (Button) findViewById(R.id.login);
        registerButton = (Button) findViewById(R.id.register);
        nameEdit = (EditText) findViewById(R.id.account_name);
        pwdEdit = (EditText) findViewById(R.id.account_pwd);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        dbHelper = new DatabaseHelper(this, "NpcDatabase.db");
        database = dbHelper.getWritableDatabase();
        userDao = new LoginInfoDao(database);

        recentArrow = (ImageView) findViewById(R.id.show_recent);
        rememberIcon = (ImageView) findViewById(R.id.remember_pass);
        recentList = (ListView) findViewById(R.id.list_login);
        loginMain = (RelativeLayout) findViewById(R.id.login_main);
        dialogLogin = (RelativeLayout) findViewById(R.id.dialog_login);
        rememberIcon.setOnClickListener(this);
        loginMain.setOnClickListener(this);
        recentArrow.setOnClickListener(this);

        // Reads the last used account name from the gwell settings store; an empty string means
        // none is stored.
        String recentName = SettingsPrefs.getString(this,
                "gwell", "recentName");

        if (!recentName.equals("")) {
            nameEdit.setText(recentName);
            nameEdit.clearFocus();
        }

        // Names of all stored accounts, in the order queryAll returns them, feed the drop-down
        // list.
        List<Config> users = userDao.queryAll();
        String[] accountNames = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            accountNames[i] = users.get(i).userName;
        }

        // The adapter and the stored password state are loaded only when a recent name exists.
        // Without one, the toggle defaults to remembering.
        if (!recentName.equals("")) {
            accountAdapter = new LoginListAdapter(LoginActivity.this, accountNames);
            recentList.setAdapter(accountAdapter);
            List<Config> savedLogins = userDao.queryByUserName(recentName);
            Config savedLogin;
            // If the recent name has no stored row, the password field and icon keep their layout
            // defaults and rememberPass stays true.
            if (savedLogins.size() > 0) {
                savedLogin = savedLogins.get(0);
                // A stored checkBoxState of 1 means the password is remembered: its passWord fills the
                // password field. rememberPass true always pairs with the defence_off icon, false
                // with defence_on.
                if (savedLogin.checkBoxState == 1) {
                    rememberIcon.setImageResource(R.drawable.defence_off);
                    pwdEdit.setText(savedLogin.passWord);
                    rememberPass = true;
                } else {
                    rememberIcon.setImageResource(R.drawable.defence_on);
                    pwdEdit.setText("");
                    rememberPass = false;
                }
            }
        } else {
            rememberPass = true;
            rememberIcon.setImageResource(R.drawable.defence_off);
        }

        // Runs after the stored values are loaded, so credentials from an auto-login intent
        // overwrite them.
        Intent intent = getIntent();
        handleIntentResult(intent);

        Log.e("my", "active user:" + GlobalState.getAccount().getUserId());

        // Its listener is a ConnectionListener holding this activity, and the watcher is
        // unregistered in onDestroy.
        connectionMonitor = new SystemDialogWatcher(this);
        connectionMonitor.setListener(new ConnectionListener(this));

        connectionMonitor.register();

    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
        case R.id.login:
            attemptLogin();
            break;
        case R.id.show_recent:
            if (!recentShown) {
                showRecentList();
            } else {
                hideRecentList();
            }
            break;
        case R.id.register:
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, RegisterActivity.class);
            // Opens registration for a result; onActivityResult reacts only to the result code it
            // gets back, never to request code 705.
            startActivityForResult(intent, 705);
            break;
        // Toggles rememberPass and plays a 200 ms hint overlay that scales from 10% to full size
        // around its centre; in both directions ScaleAnimationEndListener hides it a second later.
        case R.id.remember_pass:
            if (rememberPass) {
                TextView tv = (TextView) dialogLogin.findViewById(R.id.dialog_text);
                ImageView img = (ImageView) dialogLogin.findViewById(R.id.dialog_img);
                img.setImageResource(R.drawable.defence_on);
                tv.setText(R.string.un_rem_pass);
                tv.setGravity(Gravity.CENTER);
                dialogLogin.setVisibility(View.VISIBLE);
                ScaleAnimation animation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                animation.setAnimationListener(new ScaleAnimationEndListener(this));
                dialogLogin.startAnimation(animation);
                rememberPass = false;
                rememberIcon.setImageResource(R.drawable.defence_on);
            } else {
                TextView tv = (TextView) dialogLogin.findViewById(R.id.dialog_text);
                ImageView img = (ImageView) dialogLogin.findViewById(R.id.dialog_img);
                img.setImageResource(R.drawable.defence_off);
                tv.setText(R.string.rem_pass);
                tv.setGravity(Gravity.CENTER);
                dialogLogin.setVisibility(View.VISIBLE);
                ScaleAnimation animation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                animation.setAnimationListener(new ScaleAnimationEndListener(this));
                dialogLogin.startAnimation(animation);
                rememberPass = true;
                rememberIcon.setImageResource(R.drawable.defence_off);
            }
            break;
        // A tap on the main layout collapses the recent list if it is open.
        case R.id.login_main:
            hideRecentList();
            break;
        }

    }

    /**
     * setFillAfter keeps the arrow in its rotated end pose while the list is open; both animations
     * last 380 ms.
     */
    private void showRecentList() {
        if (!recentShown) {
            recentShown = true;
            recentList.setVisibility(View.VISIBLE);
            Animation listAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            listAnimation.setDuration(380);
            Animation arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
            arrowAnimation.setFillAfter(true);
            arrowAnimation.setDuration(380);
            recentArrow.startAnimation(arrowAnimation);
            recentList.startAnimation(listAnimation);
        }

    }

    /**
     * Reverses showRecentList with fade_out and rotate_left, and sets the list to GONE right after
     * both animations start.
     */
    private void hideRecentList() {
        if (recentShown) {
            recentShown = false;
            Animation listAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            listAnimation.setDuration(380);
            Animation arrowAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
            arrowAnimation.setFillAfter(true);
            arrowAnimation.setDuration(380);
            recentArrow.startAnimation(arrowAnimation);
            recentList.startAnimation(listAnimation);
            recentList.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the stored rows for nameStr, rebuilds the name array from queryAll and pushes it
     * into accountAdapter, then clears both fields, so the recent name written into nameEdit here
     * does not remain.
     */
    public final void deleteLogin(String nameStr) {
        userDao.deleteByUserName(nameStr);
        String tempStr = SettingsPrefs.getString(this, "gwell",
                "recentName");
        if (!tempStr.equals("")) {
            nameEdit.setText(tempStr);
            nameEdit.clearFocus();
        }

        List<Config> users = userDao.queryAll();
        String[] accountNames = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            accountNames[i] = users.get(i).userName;
        }
        accountAdapter.setLogins(accountNames);
        accountAdapter.notifyDataSetChanged();
        nameEdit.setText("");
        pwdEdit.setText("");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A Back key-down returns result 702 and finishes, and is
        // consumed so the default Back handling does not also run.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(702);
            finish();
            return true;
        } else return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register call made in onCreate.
        connectionMonitor.unregister();
        // The database is closed only while still open, so one already closed is not closed again.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Fills the fields from the first stored row for accountName with the same checkBoxState rule
     * as onCreate, then collapses the list. accountName must have a stored row, since get(0) is
     * called on the query result.
     */
    public final void selectAccount(String accountName) {
        nameEdit.setText(accountName);
        Config user = (Config) userDao.queryByUserName(accountName).get(0);
        if (user.checkBoxState == 1) {
            rememberPass = true;
            rememberIcon.setImageResource(R.drawable.defence_off);
            pwdEdit.setText(user.passWord);
        } else {
            rememberPass = false;
            pwdEdit.setText("");
            rememberIcon.setImageResource(R.drawable.defence_on);
        }
        hideRecentList();
    }

    /**
     * Result 704 returns at once without calling super. Result 703 passes its data to
     * handleIntentResult and then calls super. Any other code goes straight to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 704) {
            return;
        } else {
            if (resultCode == 703) {
                handleIntentResult(data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
