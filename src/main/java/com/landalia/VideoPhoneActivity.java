/*
 * Runs a live call or monitor session on the static videoView. onCreate reads "searchType" to
 * choose call or monitor mode (any other value finishes), wires the buttons, registers
 * PhoneStateReceiver and, in call mode only, sets up the camera preview surface with
 * CameraSurfaceCallback. startPlayback and releasePlayback open and release the view, guarded by
 * playStarted. The Back and Home keys, both hang-up buttons and onStop each release playback and
 * then call finishOnce, so finish runs at most once. The music stream level is tracked in
 * currentVolume and written back in onDestroy, and the wake lock is held from onResume to onPause.
 */
package com.landalia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landalia.global.AppInitializer;
import com.landalia.global.GlobalState;
import com.sricctv.R;

import java.io.IOException;
import java.util.List;

public class VideoPhoneActivity extends Activity implements OnClickListener {
	private final int typeOne = 1;
	private final int typeTwo = 2;
	
	private ImageView noSoundButton;
	private ImageView hangupButton;
	private ImageView switchCamButton;
	private ImageView videoHangupButton;
	private ImageView screenShotButton;
	private ImageView closeVoiceButton;
	private LinearLayout videoControlLayout;
	private LinearLayout phoneControlLayout;
	
	Context activityContext;
 
	protected CallStateListener stateListener;
	protected GestureDetector gestureDetector;
	private SurfaceView cameraSurface = null;
	private SurfaceHolder cameraHolder = null;
	Camera camera = null;
	boolean cameraBusy = false;
	boolean playStarted = false;
	private boolean finishRequested = false;
	/**
	 * Static, so every instance of this activity shares it; each onCreate reassigns it from the
	 * layout.
	 */
	public static VideoView videoView;
	int callType = -1;
	
	/**
	 * Static; starts at 15 and is changed only by a camera switch whose best supported rate lies
	 * within 8..21.
	 */
	public static int frameRate = 15;
	private final int defaultFrameRate = 15;
	
	private final int maxLevel = 50; 
	private final int midLevel = 25;
	
	private final int modeAudio = 0;
	private final int modeVideo = 1;
	private final int modeBoth = 2;
	private final int modeOther  = 3;
	
	/**
	 * currentVolume starts as the music stream level read in onCreate and is moved by the volume
	 * keys and the mute button; 0 to maxVolume.
	 */
	private int maxVolume;
	private int currentVolume;
	private boolean soundMuted;
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Index into 0..cameraCount-1; starts at the front camera and advances on each switch.
	 */
	int currentCameraId;
	private int frontCameraId;
	private int cameraCount;
	
	/**
	 * Lets onDestroy unregister the receiver only once, and only if it was registered.
	 */
	private boolean receiverRegistered = false;
	private boolean soundOn = true;
	private AudioManager audioManager = null;
	
	static long lastEventTime = 0l;
	
	/**
	 * finishRequested stops the several end-of-call paths from calling finish more than once.
	 */
	final void finishOnce() {
		if (finishRequested == false){
			finish();
			finishRequested = true;
		}
	}
	
	public Handler handler = new Handler(new HandlerCallback(this));
	private CaptureListener captureListener;
	/**
	 * Preview target and frame callback that the camera switch attaches to each newly opened
	 * camera.
	 */
	SurfaceHolder previewHolder;
	PreviewCallbackHandler previewCallback;
	
	
	// Sets the first of NV21 and YV12 that the camera lists.
	static void setSupportedPreviewFormat(Camera.Parameters param){
		List<Integer> list = param.getSupportedPreviewFormats();
		
		// With no list, or if neither format is listed, the camera keeps its current preview
		// format.
		if (list == null || list.size() == 0){
			return;
		}
		for(int i=0; i<list.size(); i++){
			int form= list.get(i);
			if (ImageFormat.NV21 == form){
				param.setPreviewFormat(ImageFormat.NV21);
				return;
			}
			
			if (ImageFormat.YV12 == form){
				param.setPreviewFormat(ImageFormat.YV12);
				return;
			}
		}
	}
	
	/**
	 * Clearing the flag before release makes a second call a no-op, so each end path can call this
	 * freely.
	 */
	final void releasePlayback() {
		if (playStarted) {
			playStarted = false;
			videoView.release();
		}
	}
	
	/**
	 * Opens videoView in the callType mode; returns at once if playback is already open.
	 */
	public final void startPlayback() {
		Log.i("surface","playIsReady");
		try {
			if (playStarted) {
				return;
			}
			// The flag is set before open, so playback opens at most once until releasePlayback
			// clears it. A failed open clears it too, so the next surface change tries again.
			playStarted = true;
			try {
				videoView.open(this.callType);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				playStarted = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				playStarted = false;
			} catch (IOException e) {
				e.printStackTrace();
				playStarted = false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		Log.i("Gview","-- playIsReady");
	}
	
	public boolean dispatchKeyEvent (KeyEvent event) {
		// The Back key-down is consumed after the call is torn down.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			releasePlayback();
			finishOnce();
			return true;
		}
		
		// In monitor mode the volume keys they only move the tracked level,
		// clamped to 0..maxVolume, and skip super. Level 0 counts as muted.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			// Outside monitor mode the volume keys fall through to super and the system handles
			// them.
			if (callType == GlobalState.TYPE_MONITOR) {
				currentVolume = currentVolume + 1;
				if (currentVolume > maxVolume) {
					currentVolume = maxVolume;
				}
				if (currentVolume != 0) {
					soundMuted = false;
					closeVoiceButton.setImageResource(R.drawable.btn_call_sound_out);
				}
				return false;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (callType == GlobalState.TYPE_MONITOR) {
				// For example, at level 1 a press gives 0, sets muted and shows the muted icon; a
				// further press keeps it at 0.
				currentVolume = currentVolume - 1;
				if (currentVolume < 0) {
					currentVolume = 0;
				}
				if (currentVolume == 0) {
					soundMuted = true;
					closeVoiceButton.setImageResource(R.drawable.btn_call_sound_out_s);
				}
				return false;
			}
		}  else if (event.getAction() == KeyEvent.ACTION_DOWN &&event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			Log.e("Gview", "Home KEY");
			releasePlayback();
			finishOnce();
		}

		return super.dispatchKeyEvent(event);
	}
	
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.no_sound:
			// soundOn flips after the try even if _SetMute throws, so the icon and the flag always
			// follow the tap.
			if (soundOn) {
				noSoundButton.setImageResource(R.drawable.btn_no_sound_s);
				try {
					videoView.getMediaPlayer()._SetMute(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				noSoundButton.setImageResource(R.drawable.btn_no_sound);
				try {
					videoView.getMediaPlayer()._SetMute(false);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			soundOn = !soundOn;
			break;
		case R.id.call_hungup:
		case R.id.video_hungup:
			// The call-ended flag is set before playback is released and the screen finishes.
			AppInitializer.callEnded = true;
			releasePlayback();
			finishOnce();
			break;
			
		case R.id.screen_short:
			try {
				videoView.getMediaPlayer()._CaptureScreen();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return;
			
		case R.id.switchcam:
			// Needs at least two cameras and API 9 or later for Camera.open(int); the old camera
			// is released first because the camera service lets only one client open a camera at a
			// time.
			if (cameraCount >= 2 && Build.VERSION.SDK_INT >= 9) {
				if (camera != null) {
					camera.setPreviewCallback(null);
            		camera.stopPreview();
            		camera.release();
            		camera = null;
				}
				
				// Advances cyclically: with 2 cameras and current id 1, (1 + 1) % 2 opens camera
				// 0.
				camera = Camera.open((currentCameraId + 1)%cameraCount);
				currentCameraId = (currentCameraId + 1)%cameraCount;
				try {
					camera.setPreviewDisplay(previewHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Camera.Parameters param = camera.getParameters();
				param.setPreviewSize(320, 240);
				// Pick the supported frame rate nearest to 15 fps; one outside 8..21 is not applied.
				int targetRate = 15;
				List<Integer> list = param.getSupportedPreviewFrameRates();
				// best starts at 1, a gap of 14; ties keep the earlier rate and the loop stops
				// once best is exactly 15. For [10, 20, 30]: 10 (gap 5) becomes best, 20 (gap 5)
				// is not closer, 30 (gap 15) is not, so 10 is applied.
				int best = 1;
				Log.e("Gview", "Supported FrameRates");
				for(int i=0; i<list.size(); i++) {
					int current = list.get(i);
					Log.e("Gview", " ;;" + current);
					int gap;
					int currentGap;
					
					if (best > targetRate) {
						gap = best - targetRate;
					} else {
						gap = targetRate - best;
					}
					
					if (gap == 0) {
						break;
					}
					if (current <= targetRate) {
						currentGap = targetRate - current;
						if (currentGap < gap) {
							best = current;
						}
					} else if(current > targetRate) {
						currentGap = current - targetRate;
						if (currentGap < gap) {
							best = current;
						}
					}
				}
				
				// An out-of-range result, including 1 from an empty list, leaves the preview rate
				// and frameRate as they were.
				if (best <= 7 || best >= 22) {
					;
				} else {
					frameRate = best;
					Log.e("Gview", "Set FrameRate:" + frameRate);
					param.setPreviewFrameRate(frameRate);
				}
				// The format and callback are set before the parameters are applied and the
				// preview restarted.
				setSupportedPreviewFormat(param);
				camera.setPreviewCallback(previewCallback);
				camera.setParameters(param);
				camera.startPreview();
			}
			break;
			
		case R.id.close_voice:

			// Unmuting writes currentVolume back to the music stream, raising 0 to 1 so the sound
			// is audible; muting sets the stream to 0 but keeps currentVolume, so onDestroy
			// restores the level.
			if (soundMuted) {
				soundMuted = false;
				closeVoiceButton.setImageResource(R.drawable.btn_call_sound_out);
				if (currentVolume == 0) {
					currentVolume = 1;
				}
				if (audioManager != null) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
				}
			} else {
				soundMuted = true;
				closeVoiceButton.setImageResource(R.drawable.btn_call_sound_out_s);
				if (audioManager != null) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
			}
			break;
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.main);
		
		this.activityContext = this;
		this.stateListener = new CallStateListener(this);
		this.gestureDetector = new GestureDetector(this, stateListener);
		videoView = (VideoView) this.findViewById(R.id.videoview);
		videoView.setGestureDetector(this.gestureDetector);
		
		// Created here, acquired in onResume and released in onPause, so the screen stays on only
		// while this activity is in the foreground.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());

		if (Build.VERSION.SDK_INT >= 9) {
			Log.i("Gview", "The current system version1: " + Build.VERSION.SDK_INT);
			// The loop keeps the last front-facing camera found; with none, frontCameraId stays 0.
			cameraCount = Camera.getNumberOfCameras();
			Camera.CameraInfo info = new Camera.CameraInfo();
			for(int i=0; i<cameraCount; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					frontCameraId = i;
				}
			}
			currentCameraId = frontCameraId;
		} else {
			frontCameraId = 0;
			currentCameraId = 0;
		}
		
		if (audioManager == null) {
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		}
		// The level saved here can change later through the volume keys or the mute button;
		// onDestroy writes back whatever currentVolume holds by then.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		
		
		this.noSoundButton = ((ImageView) this.findViewById(R.id.no_sound));
		this.hangupButton = ((ImageView) this.findViewById(R.id.call_hungup));
		this.switchCamButton = ((ImageView) this.findViewById(R.id.switchcam));
		this.videoHangupButton = ((ImageView) this.findViewById(R.id.video_hungup));
		this.screenShotButton = ((ImageView) this.findViewById(R.id.screen_short));
		this.closeVoiceButton = ((ImageView) this.findViewById(R.id.close_voice));
		
		this.noSoundButton.setOnClickListener(this);
		this.hangupButton.setOnClickListener(this);
		this.switchCamButton.setOnClickListener(this);
		this.videoHangupButton.setOnClickListener(this);
		this.screenShotButton.setOnClickListener(this);
		this.closeVoiceButton.setOnClickListener(this);
		
		this.videoControlLayout = ((LinearLayout) this.findViewById(R.id.video_control));
		this.phoneControlLayout = ((LinearLayout) this.findViewById(R.id.phone_control));
		
		// Connection broadcasts, screen-off and phone-state changes all go to stateReceiver.
		IntentFilter filter = new IntentFilter();
	    filter.addAction("com.landalia.global.P2PConnect.ACTION");
	    filter.addAction("android.intent.action.SCREEN_OFF");
	    filter.addAction("android.intent.action.PHONE_STATE");
	    this.registerReceiver(stateReceiver, filter);
	    receiverRegistered = true;
	    
	    // After finish() for an unknown type, onCreate still runs to the end with callType at -1,
	    // so the monitor layout branch below applies.
	    int type = getIntent().getIntExtra("searchType", -1);
		if (type == GlobalState.TYPE_MONITOR) {
			callType = type;
		} else if (type == GlobalState.TYPE_CALL) {
			callType = type;
		} else {
			Log.e("Gview", "The call type is invalidate");
			finish();
		}
	    
		cameraSurface = ((SurfaceView)findViewById(R.id.surface_camera));
		
		// Call mode shows the camera preview above the video with push buffers and phone controls;
		// any other mode hides the camera surface and shows the video controls.
		if (callType == GlobalState.TYPE_CALL) {
			cameraHolder = cameraSurface.getHolder();
			cameraHolder.addCallback(new CameraSurfaceCallback(this));
			cameraSurface.setZOrderOnTop(true);
	    	cameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
	    	videoControlLayout.setVisibility(View.GONE);
	    	phoneControlLayout.setVisibility(View.VISIBLE);
		} else {
			cameraSurface.setVisibility(View.GONE);
			phoneControlLayout.setVisibility(View.GONE);
			videoControlLayout.setVisibility(View.VISIBLE);
		}
	   
		// Screen captures from the shared player are reported through this activity's handler.
		captureListener = new CaptureListener(this, handler);
		GlobalState.mediaPlayer.setCaptureListener(captureListener);
	}
	
	protected void onDestroy() {
		Log.e("myyy", "onDestroy");
		if (receiverRegistered) {
			this.unregisterReceiver(this.stateReceiver);
			receiverRegistered = false;
		}
		// Restores the music stream to the tracked level, undoing a 0 set by the mute button.
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
		super.onDestroy();
	}
	
	protected void onPause() {
		Log.e("myyy", "onPause");
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}
	
	protected void onRestart() {
		Log.e("myyy", "onRestart");
		super.onRestart();
	}

	protected void onResume() {
		Log.e("myyy", "onResume");
		super.onResume();
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}
	
	protected void onStop() {
		Log.e("myyy", "onStop");
		// Leaving the foreground ends the session: the call is marked ended, playback released and
		// the activity finished once.
		AppInitializer.callEnded = true;
		releasePlayback();
		finishOnce();
		super.onStop();
	}
	
	/**
	 * Built at field initialization, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver stateReceiver = new PhoneStateReceiver(this);
}
