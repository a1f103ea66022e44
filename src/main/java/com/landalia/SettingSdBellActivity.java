/*
 * Lets the user pick a stored ringtone for either calls or alarms, preview it, and save it to
 * preferences. onCreate reads the "type" extra to choose which set of saved preferences to load.
 * It fills the list through BellChoiceAdapter and hands item clicks to SdBellItemClickListener.
 * playBell previews a bell by position through the one shared MediaPlayer. The save button writes
 * the choice back and broadcasts "com.landalia.changebell", and the player is stopped in onStop
 * and released in onDestroy.
 */
package com.landalia;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.landalia.adapter.BellChoiceAdapter;
import com.landalia.db.BellFileStore;
import com.landalia.db.SettingsPrefs;
import com.sricctv.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Class SettingSdBellActivity
 * Description                       SD卡铃声设置
 */
public class SettingSdBellActivity extends BaseActivity implements View.OnClickListener {

        Button btnBack;
        Button btnSave;
        ListView listSdBell;
        MediaPlayer mediaPlayer;
        Context activityContext;

        /**
         * A value of -1 means no stored bell is chosen, and the save button refuses to save in
         * that state.
         */
        int selectedBell;//选择的铃声
        int selectedPosition;
        int bellType;   	 //铃声类型，分为呼叫和报警
        int sdStatus;//0:未选择sd卡；1：选择sd卡

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.set_sd_bell);

                // Type 0 loads the call-bell preferences and type 1 the alarm ones; any other
                // value skips both branches, so the selection fields keep their default of 0.
                bellType 			= getIntent().getIntExtra("type", 0);

                activityContext 			= this;

                btnBack 			= (Button)findViewById(R.id.back_btn);
                btnSave 			= (Button)findViewById(R.id.save);
                listSdBell 			= (ListView)findViewById(R.id.list_sd_bell);
                mediaPlayer         = new MediaPlayer();

                if(bellType == 0) {
                	selectedPosition 	= SettingsPrefs.getCallSelectPos(this);//选择SD卡，默认资源文件
                	sdStatus 			= SettingsPrefs.getCallBellType(this);//当前铃声来自哪里，资源文件？sd？
                	selectedBell		= SettingsPrefs.getCallSdBell(this);//当前铃声位置
	                // When the saved bell does not come from the stored list (sdStatus 0), the
	                // selection is cleared to -1, so saving stays blocked until a row is picked,
	                // and the list scrolls to row 1.
	                if(sdStatus == 0) {
	                	selectedBell 		= -1;
	                	selectedPosition 	= 1;//如果当前铃声取自资源文件，则SD列表默认为资源文件铃声
	                }
                }
                else if(bellType == 1) {
                	selectedPosition 	= SettingsPrefs.getAlarmSelectPos(this);//选择SD卡，默认资源文件
                	sdStatus 			= SettingsPrefs.getAlarmBellType(this);//当前铃声来自哪里，资源文件？sd？
                	selectedBell		= SettingsPrefs.getAlarmSdBell(this);
	                if(sdStatus == 0) {
	                	selectedBell 		= -1;
	                	selectedPosition 	= 1;//如果当前铃声取自资源文件，则SD列表默认为资源文件铃声
	                }
                }

                ArrayList bellList = BellFileStore.getBellList(activityContext);
                
                final BellChoiceAdapter bcAdapter = new BellChoiceAdapter(this,bellList);
                // The adapter receives the stored bell id so it can mark the row that is currently
                // chosen.
                bcAdapter.setSelectedBellId(selectedBell);
                listSdBell.setAdapter(bcAdapter);
                
                listSdBell.setSelection(selectedPosition);
                
                listSdBell.setOnItemClickListener(new SdBellItemClickListener(this, bcAdapter));
                
                btnBack.setOnClickListener(this);
                btnSave.setOnClickListener(this);
        }
        
        public final void playBell(int position){
        	try {
        		// reset puts the player back to idle, which setDataSource needs when an earlier
        		// preview already loaded a source.
        		mediaPlayer.reset(); 
        		sdStatus = SettingsPrefs.getCallBellType(activityContext);
        		
        		String path=BellFileStore.getSdBellInfo(activityContext, position).get("path");
        		// Playback starts only when the entry has a non-empty path; otherwise the earlier
        		// preview just stays stopped after the reset.
        		if(path!=null&&!"".equals(path)){
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					mediaPlayer.start();
        		}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
        }
        
        @Override
        public void onClick(View v) {

                switch(v.getId()){
                case R.id.back_btn:
                        finish();
                        break;

                case R.id.save:
                        // With no bell chosen, the error toast shows and the activity stays open,
                        // because this break skips the finish below.
                        if (selectedBell == -1) {
							Toast.makeText(this, R.string.savebell_error, 2000).show(); 
                            break;
                        } else if(bellType == 0) {
                                SettingsPrefs.setCallSdBell(selectedBell, this);
                                SettingsPrefs.setCallSelectPos(selectedPosition, SettingSdBellActivity.this);
                                // Writing 1 marks the stored list as the bell source, which is the
                                // sdStatus value onCreate checks on the next visit.
                                SettingsPrefs.setCallBellType(1,SettingSdBellActivity.this);

                                Intent i = new Intent();
                                i.setAction("com.landalia.changebell");
                                // The broadcast tells registered receivers that the bell setting
                                // changed, so they can reload it.
                                sendBroadcast(i);
                        }else if(bellType == 1){
							SettingsPrefs.setAlarmSdBell(selectedBell, this);
							SettingsPrefs.setAlarmSelectPos(selectedPosition, SettingSdBellActivity.this);
							SettingsPrefs.setAlarmBellType(1,SettingSdBellActivity.this);

                                Intent i = new Intent();
                                i.setAction("com.landalia.changebell");
                                sendBroadcast(i);
                        }
                        finish();
                        break;
                }
        }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The player is stopped and then released; after release it must not be used again.
			mediaPlayer.stop();
			mediaPlayer.release();
		}

		@Override
		protected void onStop() {
			super.onStop();
			mediaPlayer.stop();
		}



}
