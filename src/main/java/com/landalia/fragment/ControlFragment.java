/*
 * Shows and toggles two on/off settings of a device, defence and record, and sends each toggle to
 * the device through MediaPlayer.iSetNPCSettings. The owner calls setDevice before any click. It
 * also calls updateDefenceView and updateRecordView whenever it learns the device's real state.
 * Those calls may come before the view exists: the state fields hold the value and onCreateView
 * applies it. A click only sends a request with the opposite value and leaves the fields alone, so
 * the screen changes only when the next update call arrives.
 */
package com.landalia.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.MediaPlayer;
import com.landalia.global.MyApp;
import com.landalia.model.CallRecord;
import com.sricctv.R;

public class ControlFragment extends Fragment implements View.OnClickListener {

    /**
     * Supplies contactId and password, which onClick parses with Integer.parseInt; it must be set
     * before any click and both strings must be numeric, or the click throws.
     */
    CallRecord device;

    RelativeLayout defenceLayout;
    RelativeLayout recordLayout;
    ImageView defenceImage;
    ImageView recordImage;
    TextView defenceText;
    TextView recordText;

    /**
     * Both hold 1 for on and 0 for any other value the update methods receive.
     */
    int defenceState;
    int recordState;

    AnimationDrawable recordAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Any state other than 1 is stored as 0. With state 1 the view shows the defence_off image
     * beside the defence_on text, and the reverse for 0.
     */
    public final void updateDefenceView(int state) {
        defenceState = state; // kept for onCreateView when the view is not made yet
        if(defenceImage==null||defenceText==null){
            return;
        }
        if (state == 1) {
            defenceState = 1;
            defenceImage.setImageResource(R.drawable.defence_off);
            defenceText.setText(R.string.defence_on);
        } else {
            defenceState = 0;
            defenceImage.setImageResource(R.drawable.defence_on);
            defenceText.setText(R.string.defence_off);
        }
    }

    public final void setDevice(CallRecord device) {
        this.device = device;
    }

    /**
     * Starts the record image's frame animation for state 1 and stops it otherwise.
     * recordAnimation is set in the same onCreateView pass as recordText, so the null check on
     * recordText covers both.
     */
    public final void updateRecordView(int state) {
        recordState = state;
        if (recordText != null) {
            if (state == 1) {
                recordState = 1;
                recordText.setText(R.string.record_on);
                recordAnimation.start();
            } else {
                recordAnimation.stop();
                recordState = 0;
                recordText.setText(R.string.record_off);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control, container, false);
        this.defenceLayout = (RelativeLayout) view.findViewById(R.id.change_defence);
        this.recordLayout = (RelativeLayout) view.findViewById(R.id.change_record);
        this.defenceImage = (ImageView) view.findViewById(R.id.defence_img);
        this.recordImage = (ImageView) view.findViewById(R.id.record_img);
        this.defenceText = (TextView) view.findViewById(R.id.defence_text);
        this.recordText = (TextView) view.findViewById(R.id.record_text);
        // The record image's drawable must be an AnimationDrawable in the layout, or this cast
        // throws.
        this.recordAnimation = (AnimationDrawable) this.recordImage.getDrawable();
        this.defenceLayout.setOnClickListener(this);
        this.recordLayout.setOnClickListener(this);
        // Replays whatever state arrived before the view existed.
        updateDefenceView(defenceState);
        updateRecordView(recordState);
        Log.e("my", "createView");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_defence:
                // Keeps the shared set-message id below 4000: an id of 3999 is sent and bumped to
                // 4000, and the next click restarts at 2000.
                if (MyApp.npcSetMessageId >= 4000) {
                    MyApp.npcSetMessageId = 2000;
                }
                // Sends setting 0 with the opposite of the current state: 0 when defence is on, 1
                // otherwise.
                if (this.defenceState == 1) {
                    MediaPlayer.iSetNPCSettings(Integer.parseInt(this.device.contactId), Integer.parseInt(this.device.password), MyApp.npcSetMessageId, 0, 0);
                    MyApp.npcSetMessageId++;
                } else {
                    MediaPlayer.iSetNPCSettings(Integer.parseInt(this.device.contactId), Integer.parseInt(this.device.password), MyApp.npcSetMessageId, 0, 1);
                    MyApp.npcSetMessageId++;
                    Log.e("my", "kaiqi");
                }
                break;
            case R.id.change_record:
                if (MyApp.npcSetMessageId >= 4000) {
                    MyApp.npcSetMessageId = 2000;
                }
                if (this.recordState == 1) {
                    // Record uses setting 4 with the same opposite-value rule.
                    MediaPlayer.iSetNPCSettings(Integer.parseInt(this.device.contactId), Integer.parseInt(this.device.password), MyApp.npcSetMessageId, 4, 0);
                    MyApp.npcSetMessageId++;
                } else {
                    MediaPlayer.iSetNPCSettings(Integer.parseInt(this.device.contactId), Integer.parseInt(this.device.password), MyApp.npcSetMessageId, 4, 1);
                    MyApp.npcSetMessageId++;
                    Log.e("my", "kaiqi");
                }
                break;
            default:
                break;
        }
    }
}
