/*
 * Plays back recorded files on a PlayBackView and turns the on-screen controls into numbered
 * commands for MediaPlayer.iRecFilePlayingControl: 2 pause, 3 resume, 4 seek, 5 next, 6 previous.
 * onCreate builds the controls, registers a receiver for screen-off and three app actions, checks
 * the searchType extra and hands a CaptureListener to the shared GlobalState.mediaPlayer. The
 * playing flag keeps startPlayback and stopPlayback from running twice, and finishing does the
 * same for finishOnce. Mute saves the current music volume; unmute and onDestroy put it back.
 * onStop ends playback and finishes, so the screen never resumes after it leaves the foreground.
 */
package com.landalia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.global.AppInitializer;
import com.landalia.global.GlobalState;
import com.landalia.widget.PlayBackView;
import com.sricctv.R;

import java.io.IOException;

public class VideoPlayBackActivity extends Activity 
	implements View.OnClickListener, View.OnTouchListener ,SeekBar.OnSeekBarChangeListener 
{
	
	
	/**
	 * Static so that code outside this instance can reach the view; onDestroy clears it only while
	 * it still points at this screen's own view.
	 */
	public static PlayBackView playBackView;	//视频播放View
	RelativeLayout bottomControls;	//视频播放控制部分
	
	ImageView screenShotButton,voiceButton,previousButton,pauseButton,nextButton;
	SeekBar seekBar; 	//播放进度条	
	TextView nowTimeView, totalTimeView; 	//当前时间和全部时间View
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; receiverRegistered makes sure it is
	 * unregistered only once.
	 */
	private BroadcastReceiver receiver = new PlaybackReceiver(this); 
	public Handler handler = new Handler(new HandlerCallback(this)); 
	
	/**
	 * savedVolume is the music volume read in onCreate or just before the latest mute. It is
	 * written back on unmute and on destroy.
	 */
	private int savedVolume, maxVolume; 	//保存的音量和最大音量
	private final int fixedMode = 2; 

	private AudioManager audioManager = null;	//声音管理器
	
	private boolean playing = false; 	//是否正在播放
	private int searchType = -1;
	/** 是否注册了广播接收器*/
	private boolean receiverRegistered = false; 
	private boolean finishing = false; 	//Activity是否退出中
	private boolean controlsVisible = true; 	//控制条是否显示
	private boolean muted = false; 	//声音是否静音，true则代表静音
	Context context; 	
	boolean paused = false;	//是否暂停
	boolean seekTracking = false;	//是否正在拖动进度条
	private CaptureListener captureListener;
	
	public static int defaultDuration = 15;
	/**
	 * 格式化时间
	 * @param time 时间（秒）
	 */
	public static String formatTime(int time) { 
		int minute = 0; 
		int second = 0; 
		int hour = 0;
		hour = time / (60 * 60); 
		minute = time / 60 - hour * 60; 
		second = time - (hour * 60 * 60) - minute * 60; 
		String hourStr = hour + ""; 
		String minuteStr = minute + ""; 
		String secondStr = second + ""; 
		if (minute < 10) { 
				minuteStr = "0" + minute; 
		} 
		if (second < 10) { 
			secondStr = "0" + second; 
		} 
		return hourStr + ":" + minuteStr + ":" + secondStr; 
	} 
	
	/**
	 * Gets the AudioManager the first time it is needed, then reads the current and maximum
	 * STREAM_MUSIC volume. Muting calls it again first, so savedVolume holds the level from just
	 * before the mute.
	 */
	private void loadVolumeState() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
		}
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
	}
	
	
	/**
	 * The flag stops repeated hang-up clicks from calling finish() more than once. onStop calls
	 * finish() directly and does not set this flag.
	 */
	final void finishOnce() {
		if (!finishing) {
			finish(); 
			finishing = true; 
		}
	}
	
	/**
	 * The flag is cleared before stopPlay(), so a second call does nothing even if stopPlay()
	 * throws.
	 */
	final void stopPlayback() {
		if (playing) {
			playing = false; 
			playBackView.stopPlay();
		}
	}
	
	public final void startPlayback() {

		try {
			if (!playing) {
				// The flag is set before startPlay(). If that throws, it is cleared again, so the
				// next surface creation tries again.
				playing = true;

				try {
					playBackView.startPlay();
				} catch (IllegalArgumentException e) {
					e.printStackTrace(); 
					playing = false;
				} catch (IllegalStateException e) {
					e.printStackTrace(); 
					playing = false;
				} catch (IOException e) {
					e.printStackTrace(); 
					playing = false;
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace(); 
		} catch (java.lang.IllegalStateException e) {
			e.printStackTrace(); 
		}
	}	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_hungup:
			AppInitializer.exitRequested = true;
			stopPlayback();
			finishOnce();
			break;
		case R.id.close_voice:

			// Unmuting restores the saved level, raised from 0 to 1 so the stream becomes audible
			// again. Muting sets the stream to 0 after saving the current level.
			if (muted) {
				muted = false; 
				voiceButton.setImageResource(R.drawable.btn_call_sound_out);
				if (savedVolume == 0)
					savedVolume = 1;
				if (audioManager != null)
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0); 

			} else {
				muted = true; 
				loadVolumeState(); // 获取音量，用于开关静音
				voiceButton.setImageResource(R.drawable.btn_call_sound_out_s);
				if (audioManager != null)
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); 

			}
			break;
		case R.id.screen_short:
			try {
				// Asks the player to capture a frame. The result reaches the CaptureListener set
				// in onCreate.
				playBackView.getPlayer()._CaptureScreen();
			} catch (IOException e) {
				e.printStackTrace(); 
			}
			break;
			
		case R.id.playback_view:
			// Tapping the video toggles the control bar. When hiding, the slide-out runs before
			// GONE takes effect. When showing, VISIBLE is set first so the slide-in can be seen.
			if (controlsVisible) {
				controlsVisible = false; 
				Animation animation = AnimationUtils.loadAnimation(this,	R.anim.slide_out_top);
				animation.setDuration(300); 
				bottomControls.startAnimation(animation);
				bottomControls.setVisibility(View.GONE); 
			} else {
				controlsVisible = true; 
				bottomControls.setVisibility(View.VISIBLE); 
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_bottom);
				animation.setDuration(300); 
				bottomControls.startAnimation(animation);
			}

			break; 
		case R.id.previous:
			// 6：上一个文件
			if(MediaPlayer.iRecFilePlayingControl(6, 0)==0)
				Toast.makeText(this, R.string.no_previous_file, 2000).show();
			break;
		case R.id.pause:
			// 3：继续播放，2：暂停
			if (paused)
				MediaPlayer.iRecFilePlayingControl(3, 0); 
			else
				MediaPlayer.iRecFilePlayingControl(2, 0); 
			break;

		case R.id.next:
			// 5：下一个文件
			if(MediaPlayer.iRecFilePlayingControl(5, 0)==0)
				Toast.makeText(this, R.string.no_next_file, 2000).show();
			break;
		default:
			break;
		}

	}

	
	/** * Called when the activity is first created. */	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,	
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕不暗
		
		setContentView(R.layout.play_back); 
		context = this;

		loadVolumeState(); // 获取音量

		playBackView = (PlayBackView) findViewById(R.id.playback_view);
		bottomControls = (RelativeLayout) findViewById(R.id.control_bottom); 
		screenShotButton = (ImageView) findViewById(R.id.screen_short); 
		voiceButton = (ImageView) findViewById(R.id.close_voice); 
		previousButton = (ImageView) findViewById(R.id.previous); 
		pauseButton = (ImageView)findViewById(R.id.pause);
		nextButton = (ImageView)findViewById(R.id.next);
		seekBar = (SeekBar)findViewById(R.id.seek_bar);
		nowTimeView = (TextView)findViewById(R.id.nowTime);
		totalTimeView = (TextView)findViewById(R.id.totalTime);
		
		playBackView.setOnClickListener(this);
		screenShotButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this); 
		bottomControls.setOnTouchListener(this);
		previousButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		
		IntentFilter filter = new IntentFilter(); 
		filter.addAction(Intent.ACTION_SCREEN_OFF); 
		filter.addAction("com.landalia.global.P2PConnect.ACTION"); 
		filter.addAction("com.landalia.CHANGE_SEEKBAR"); 
		filter.addAction("com.landalia.CHANGE_STATE"); 
		
		// The receiver is registered before the searchType check, so an activity that finishes
		// early still unregisters it in onDestroy.
		registerReceiver(receiver, filter); 
		receiverRegistered = true; 
		
		// Only the three known search types are accepted; any other value finishes the activity,
		// but finish() does not leave onCreate, so the capture listener below is still set.
		int type = getIntent().getIntExtra("searchType", -1);
		if(type == GlobalState.SEARCH_TYPE_DISC1){
			searchType = type;
		}else if(type == GlobalState.SEARCH_TYPE_DISC2){
			searchType = type;
		}else if(type == GlobalState.SEARCH_TYPE_DISC3){
			searchType = type;
		}else{
			finish();
		}
		
		captureListener = new CaptureListener(this, handler);
		// The listener goes onto the shared player. onDestroy removes it only if this screen still
		// owns the static view.
		GlobalState.mediaPlayer.setCaptureListener(captureListener);
	}

	@Override
	protected void onDestroy() {

		Log.e("myyy", "onDestroy"); 
		if (receiverRegistered) {
			unregisterReceiver(receiver); 
			receiverRegistered = false; 
		}
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0); 
		}
		// Unless a newer playback screen took them, the shared player and the static view let go
		// of this screen.
		if (playBackView == findViewById(R.id.playback_view)) {
			playBackView = null;
			GlobalState.mediaPlayer.setCaptureListener(null);
		}
		super.onDestroy(); 
	}
	
	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		// Runs for both user drags and programmatic updates. Progress is shown as seconds through
		// formatTime.
		Log.e("playback", "onProgressChanged arg1:"+arg1+" arg2:"+arg2);
		nowTimeView.setText(formatTime(arg1)); 
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// seekTracking is true only between the start and the end of a drag.
		seekTracking = true;
	}

	@Override
	protected void onStop() {
		
		
		Log.e("myyy", "onStop"); 
		// Leaving the foreground ends playback for good: the exit flag is set, the stream is
		// stopped and the activity is finished.
		AppInitializer.exitRequested = true;
		stopPlayback();
		finish();
		super.onStop(); 
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 4：跳转到进度条位置
		MediaPlayer.iRecFilePlayingControl(4, seekBar.getProgress());
		seekTracking = false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning true for the control bar consumes touches on it, so they do not pass through
		// to the views beneath it, such as the playback view whose click toggles the bar.
		switch (arg0.getId()) {
		case R.id.control_bottom:
			return true;
		}
		return false;
	}


}
