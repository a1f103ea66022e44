/*
 * Dial pad for calling either a device number or a phone number. Keypad taps build the phoneNumber
 * string; it is pushed into phoneNumberView, whose text watcher and handler work with matching
 * contacts. showMatches draws those matches, one row inline with a "more" icon or all of them in a
 * dialog. The video button looks up the number as a monitor contact and starts CallActivity with
 * its password, or asks for a password first. The video-phone button calls right away as a plain
 * call, and a switch-user broadcast is received for as long as the activity exists.
 */
package com.landalia;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.global.DisplayUtils;
import com.landalia.global.GlobalState;
import com.landalia.model.CallRecord;
import com.sricctv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号键盘。
 * <p/>
 * 拨打设备号码与电话号码。
 * <p/>
 */
public class KeyBoardCallTab extends BaseActivity implements View.OnClickListener {

    private ImageButton buttonOne;
    private ImageButton buttonTwo;
    private ImageButton buttonThree;
    private ImageButton buttonFour;
    private ImageButton buttonFive;
    private ImageButton buttonSix;
    private ImageButton buttonSeven;
    private ImageButton buttonEight;
    private ImageButton buttonNine;
    private ImageButton buttonSharp;
    private ImageButton buttonZero;
    private ImageButton buttonBackspace;
    private ImageButton buttonVideo;
    private ImageButton buttonVideoPhone;
    private ImageButton buttonContacts;

    TextView phoneNumberView;
    private LayoutInflater inflater;
    AlertDialog filterDialog;
    AlertDialog passwordDialog;

    /**
     * The string the keypad edits; the view's text is always set from it, not read back, except
     * when opening contacts.
     */
    String phoneNumber = "";
    /**
     * Sent as the "password" extra by startCallActivity; the video branch fills it from the found
     * contact before calling.
     */
    String password = "";
    InputMethodManager inputMethodManager;
    LinearLayout matchLayout;
    Context context;
    /**
     * Raw list whose items showMatches casts to CallRecord.
     */
    List matches = new ArrayList();

    Handler handler = new KeyBoardHandler(this);
    private TextWatcher textWatcher = new PhoneNumberWatcher(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboard_call);
        this.context = this;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The soft keyboard stays hidden because digits come from the on-screen keypad.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        matchLayout = (LinearLayout) findViewById(R.id.match);
        phoneNumberView = (TextView) findViewById(R.id.phoneNumber);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneNumberView.setOnTouchListener(new PhoneNumberTouchListener(this));
        phoneNumberView.addTextChangedListener(textWatcher);

        // The ids are crossed: buttonContacts uses R.id.button_sharp, which onClick treats as the
        // phone-book key, while buttonSharp uses R.id.button_aite, which types "#".
        buttonContacts = (ImageButton) findViewById(R.id.button_sharp);
        buttonOne = (ImageButton) findViewById(R.id.button_one);
        buttonTwo = (ImageButton) findViewById(R.id.button_two);
        buttonThree = (ImageButton) findViewById(R.id.button_three);
        buttonFour = (ImageButton) findViewById(R.id.button_four);
        buttonFive = (ImageButton) findViewById(R.id.button_five);
        buttonSix = (ImageButton) findViewById(R.id.button_six);
        buttonSeven = (ImageButton) findViewById(R.id.button_seven);
        buttonEight = (ImageButton) findViewById(R.id.button_eight);
        buttonNine = (ImageButton) findViewById(R.id.button_nine);
        buttonSharp = (ImageButton) findViewById(R.id.button_aite);
        buttonZero = (ImageButton) findViewById(R.id.button_zero);
        buttonBackspace = (ImageButton) findViewById(R.id.button_backspace);
        buttonVideo = (ImageButton) findViewById(R.id.button_vedio);
        buttonVideoPhone = (ImageButton) findViewById(R.id.button_vedio_phone);
        buttonContacts.setOnClickListener(this);
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonSharp.setOnClickListener(this);
        // The "#" key is registered but disabled, so it sends no clicks unless enabled again.
        buttonSharp.setEnabled(false);
        buttonZero.setOnClickListener(this);
        buttonBackspace.setOnClickListener(this);
        buttonBackspace.setOnLongClickListener(new BackspaceLongClickListener(this));
        buttonVideo.setOnClickListener(this);
        buttonVideoPhone.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.landalia.switchuser");
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // activity is in the background too.
        registerReceiver(switchUserReceiver, filter);

        GlobalState.getContactManager().loadContacts(context, 0, false, GlobalState.TYPE_CALL);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(switchUserReceiver);
        // Resets the typed number and its view after the activity is destroyed.
        clearPhoneNumber();
    }

    /**
     * 清除后只显示第一条匹配数据
     */
    static void refreshMatches(KeyBoardCallTab tab) {
        // The inline area is cleared first, so repeated refreshes don't stack rows; then only the
        // first match is drawn, as a single row with the "more" icon.
        tab.clearMatches();
        if (tab.matches != null && tab.matches.size() > 0) {
            tab.showMatches(false, 1, tab.matchLayout);
        }
    }

    /**
     * 弹出显示全部匹配数据的对话框
     */
    static void showMoreMatchesDialog(KeyBoardCallTab tab, Context context) {
        // All matches are drawn into the dialog's own layout rather than matchLayout. The dialog
        // is shown before its content is set, and the view is then sized to 280×350 dp.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.more_filter_user, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.filter_user);
        if (tab.matches != null && tab.matches.size() > 0) {
            tab.showMatches(true, tab.matches.size(), layout);
        }
        ((Button) view.findViewById(R.id.cancle)).setOnClickListener(new FilterDialogCancelListener(tab));
        tab.filterDialog = new AlertDialog.Builder(context).create();
        tab.filterDialog.show();
        tab.filterDialog.setContentView(view);
        view.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 280), DisplayUtils.dip2px(context, 350)));
    }

    static void clearPasswordDialog(KeyBoardCallTab tab) {
        // Only drops the reference; it does not dismiss the dialog.
        tab.passwordDialog = null;
    }

    /**
     * 匹配到搜索数据
     */
    final void showMatches(boolean isMorePopUp, int matchStart, LinearLayout linearLayout) {
        View layout;
        for (int i = 0; i < matchStart; i++) {
            layout = inflater.inflate(R.layout.filter_user_item, null);
            if (matchStart > 1) {
                layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_bg));
            }
            TextView username = (TextView) layout.findViewById(R.id.match_name);
            TextView inputNumber = (TextView) layout.findViewById(R.id.input_number);
            ImageView moreUser = (ImageView) layout.findViewById(R.id.more_user_img);
            username.setText(((CallRecord) matches.get(i)).name);
            String number = ((CallRecord) matches.get(i)).threeAccount;
            boolean matchFlag = false;
            if ((number != null) && (number.length() > 0)) {
                int startIndex = number.indexOf(phoneNumber);
                int endIndex = startIndex + phoneNumber.length();
                // endIndex > 0 rules out empty input. With phoneNumber "", indexOf returns 0 and
                // endIndex is 0, so the plain number is shown without a highlight.
                if ((startIndex >= 0) && (endIndex > 0))
                {
                    SpannableString spannableString = new SpannableString(number);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.match_user));
                    spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputNumber.setText(spannableString);
                    matchFlag = true;
                }
                else {
                    inputNumber.setText(number);
                }

            }
            // If the third-party account had no match, the number (contactId) is tried. When it is
            // non-empty it overwrites the plain text set above. The click listener gets the number
            // shown.
            if (!matchFlag)
            {
                number=((CallRecord) matches.get(i)).contactId;
                if ((number != null) && (number.length() > 0))
                {
                    int startIndex = number.indexOf(phoneNumber);
                    int endIndex = startIndex + phoneNumber.length();
                    if ((startIndex >= 0) && (endIndex > 0))
                    {
                        SpannableString spannableString = new SpannableString(number);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(this.context.getResources().getColor(R.color.match_user));
                        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        inputNumber.setText(spannableString);
                    }
                    else {
                        inputNumber.setText(number);
                    }
                }
            }

            // INVISIBLE keeps the space. The "more" icon appears
            // only on the single inline row.
            if ((isMorePopUp) || (matchStart != 1))
            {
                moreUser.setVisibility(View.INVISIBLE);
            }
            else {
                moreUser.setVisibility(View.VISIBLE);
                moreUser.setOnClickListener(new MoreMatchesClickListener(this));
            }
            // The listener captures the text shown at this point, whichever of the two numbers was
            // used; toString drops the colour span.
            inputNumber.setOnClickListener(new MatchNumberClickListener(this, inputNumber.getText().toString()));
            // Rows are appended, so callers must clear the layout first, as refreshMatches does.
            linearLayout.addView(layout);
        }
    }

    /**
     * 清除匹配到的数据
     */
    final void clearMatches() {
        if (this.matchLayout != null) {
            this.matchLayout.removeAllViews();
        }
    }

    /**
     * 按键输入
     */
    private void inputKey(String keyValue) {
        // Input is capped at 11 characters, but only once something has been typed. The key goes
        // in at the cursor: phoneNumber "1234" with cursor 2 and key "9" gives "12934", and cursor
        // 0 puts the key in front. No selection (getSelectionEnd -1) or a cursor at the end both
        // append.
        if ((this.phoneNumber != null)
                && (this.phoneNumber.length() > 0)) {
            if (this.phoneNumber.length() >= 11)
                return;
            int cursorPosition = this.phoneNumberView.getSelectionEnd();
            if (this.phoneNumberView.getSelectionEnd() == 0) {
                this.phoneNumber = (keyValue + this.phoneNumber);
            }
            else if ((this.phoneNumberView.getSelectionEnd() > 0)
                    && (cursorPosition < this.phoneNumber.length())) {
                String beforeCursor = this.phoneNumber.substring(0,
                        cursorPosition);
                String afterCursor = this.phoneNumber
                        .substring(cursorPosition);
                this.phoneNumber = (beforeCursor + keyValue + afterCursor);
            } else if ((this.phoneNumberView.getSelectionEnd() > 0)
                    && (cursorPosition == this.phoneNumber.length())) {
                this.phoneNumber += keyValue;
            } else {
                this.phoneNumber += keyValue;
            }
        } else {
            this.phoneNumber = keyValue;
        }
        // Setting the text also notifies the text watcher added in onCreate.
        this.phoneNumberView.setText(this.phoneNumber);
    }

    /**
     * 清空输入框数据
     */
    final void clearPhoneNumber() {
        this.phoneNumber = "";
        if (this.phoneNumberView != null) {
            // A null text clears the view; the check covers calls made before onCreate has found
            // the view.
            this.phoneNumberView.setText(null);
        }

    }

    /**
     * 启动 CallActivity
     */
    final void startCallActivity(){
        // Sends the current number and password fields as a monitor-type outgoing call, so
        // password must be set before calling this.
        Intent intent = new Intent();
        intent.setClass(context, CallActivity.class);
        
        intent.putExtra("user_tell", phoneNumber);
        intent.putExtra("isOutCalling", true);
        intent.putExtra("password", password);
        intent.putExtra("searchType", GlobalState.TYPE_MONITOR);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_one:
                inputKey("1");
                break;
            case R.id.button_two:
                inputKey("2");
                break;
            case R.id.button_three:
                inputKey("3");
                break;
            case R.id.button_four:
                inputKey("4");
                break;
            case R.id.button_five:
                inputKey("5");
                break;
            case R.id.button_six:
                inputKey("6");
                break;
            case R.id.button_seven:
                inputKey("7");
                break;
            case R.id.button_eight:
                inputKey("8");
                break;
            case R.id.button_nine:
                inputKey("9");
                break;
            case R.id.button_aite:
                inputKey("#");
                break;
            case R.id.button_zero:
                inputKey("0");
                break;
            case R.id.button_backspace://退格键删除一个数
                // Backspace always removes the last character, whatever the cursor position, and
                // clears the match rows once the number is empty.
                if (this.phoneNumber != null
                        && this.phoneNumber.length() > 0) {
                    this.phoneNumber = this.phoneNumber.substring(0,this.phoneNumber.length() - 1);
                    this.phoneNumberView.setText(this.phoneNumber);
                    if (this.phoneNumber == null
                            || this.phoneNumber.length() <= 0) {
                        clearMatches();
                    }
                } else {
                    clearMatches();
                }
                break;
            case R.id.button_vedio://设备视频通话
                if (this.phoneNumber == null
                        || this.phoneNumber.trim().length() <= 0) {
                    Toast.makeText(this.context, R.string.dialog_tip, Toast.LENGTH_LONG).show();
                    break;
                }
                // currentContact is read right after this search. A missing contact or empty
                // password asks for a password instead of calling.
                GlobalState.getContactManager().findContact(this.context, this.phoneNumber, true, GlobalState.TYPE_MONITOR);
                CallRecord contact = GlobalState.getContactManager().currentContact;
                if (contact == null || contact.password == null || contact.password.equals("")) {
                    Context mContext = this.context;
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View view = inflater.inflate(R.layout.inputpassword, null);
                    final EditText passwordText = (EditText) view.findViewById(R.id.passwordText);
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Button confirm = (Button) view.findViewById(R.id.btnExitOK);
                    // The confirm listener gets the EditText so it can read the typed password
                    // when pressed.
                    confirm.setOnClickListener(new PasswordConfirmListener(this, passwordText));
                    Button cancel = (Button) view.findViewById(R.id.btnExitCancel);
                    cancel.setOnClickListener(new PasswordCancelListener(this));

                    this.passwordDialog = new AlertDialog.Builder(mContext).create();
                    this.passwordDialog.setView(view);
                    this.passwordDialog.show();
                    this.passwordDialog.getWindow().setGravity(Gravity.CENTER);
                    this.passwordDialog.getWindow().setLayout(DisplayUtils.dip2px(mContext, 280), DisplayUtils.dip2px(mContext, 300));
                    // Touching outside does not close the dialog, so only the confirm or cancel
                    // buttons end it. The return below skips the call until then.
                    this.passwordDialog.setCanceledOnTouchOutside(false);
                    return;
                } else {
                    this.password = contact.password;
                    startCallActivity();
                }
                return;
            case R.id.button_vedio_phone:
                if (this.phoneNumber == null
                        || this.phoneNumber.trim().length() <= 0) {
                    Toast.makeText(this.context, R.string.dialog_tip, Toast.LENGTH_LONG).show();
                    break;
                }
                // A plain call, so no password extra is sent and searchType is TYPE_CALL instead
                // of TYPE_MONITOR.
                Intent intent = new Intent();
                intent.setClass(context, CallActivity.class);
                intent.putExtra("user_tell", phoneNumber);
                intent.putExtra("isOutCalling", true);
                intent.putExtra("searchType", GlobalState.TYPE_CALL);
                startActivity(intent);
                break;
            case R.id.button_sharp://电话本
                Intent contactsIntent = new Intent();
                contactsIntent.setClass(this.context, ContantActivity.class);
                // The number is read from the view here, which normally matches phoneNumber since
                // the view is always set from it.
                contactsIntent.putExtra("callNumber", this.phoneNumberView.getText().toString());
                startActivity(contactsIntent);
                break;
        }
    }

    /**
     * 切换用户 广播
     */
    BroadcastReceiver switchUserReceiver = new SwitchUserReceiver(this);

}
