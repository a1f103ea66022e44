/*
 * Draws video from the shared GlobalState.mediaPlayer and holds static EGL state for rendering
 * into VideoPhoneActivity.videoView. Each constructor leads to the three-argument one, which adds
 * a surface callback and hands this view to the player through setEglView. openVideo resizes the
 * view to videoWidth and videoHeight, initialises the player and starts a PlayerThread. initEGL
 * picks a display and config once, createEGLSurface makes a window surface and context current,
 * and flipEGL swaps buffers. The EGL fields are static and shared by every instance, so every
 * surface is created on the same display, config and context.
 */
package com.landalia;

import android.content.Context;
import android.media.AudioTrack;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.landalia.global.GlobalState;

import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class VideoView extends SurfaceView {
	
	MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	
	int videoWidth, videoHeight;
	MediaController mediaController = null;
	
	SurfaceHolder surfaceHolder = null;
	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
	protected GestureDetector gestureDetector;
	Context context;

	MediaController.MediaPlayerControl playerControl = new MediaControl(this);
	
	public VideoView(Context context) {
		this(context, null);
		
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		this.context = context;
		surfaceView = this;
		initVideoView();
		mediaPlayer.setEglView(this);
		
	}
	
	private void attachMediaController() {
		mediaController = new MediaController(getContext());
		View anchorView = getParent() instanceof View ? (View) getParent() : this;
		mediaController.setMediaPlayer(playerControl);
		mediaController.setAnchorView(anchorView);
		mediaController.setEnabled(true);
	}
	
	private void initVideoView() {
		// The field points at the shared player, not a private copy, so stopping or releasing it
		// here affects every user of GlobalState.mediaPlayer.
		mediaPlayer = GlobalState.mediaPlayer;
		getHolder().addCallback(surfaceCallback);
	}
	
	private void openVideo(int callType) {
		// surfaceHolder stays null until it is assigned, and until then the call only logs. The
		// layout is resized before init so the view matches the video size the player is given.
		if (surfaceHolder == null) {
			Log.e("VideoView", "not ready for playback just yet, will try again later");
			return;
		}
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = videoWidth;
		layoutParams.height = videoHeight;
		setLayoutParams(layoutParams);
		
		try {
			mediaPlayer.init(videoWidth, videoHeight);
			startVideo();
		} catch (IllegalStateException ex) {
			Log.e("VideoView", "Couldn't prepare player: " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	static long timestamp = 0;
	static int frameCount = 0;
	public static Object audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
		return null;
	}

	public static void audioWriteShortBuffer(short[] buffer) {

	}

	public static void audioWriteByteBuffer(byte[] buffer) {

	}

	public static void audioQuit() {
		Log.i("VideoView", "++ audioQuit");
		// The thread is joined before the track is released, so the thread has finished before
		// stop() and release() run.
		if (audioThread != null) {
			try {
				audioThread.join();
			} catch (Exception e) {
				Log.v("VideoView", "Problem stopping audio thread: " + e);
			}
			audioThread = null;
		}

		if (audioTrack != null) {
			Log.e("my", "AudioTrack release.............");
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
		Log.i("VideoView", "-- audioQuit");
	}
	private static Thread audioThread = null;
	private static AudioTrack audioTrack = null;
	
	public static void audioStartThread() {		
	}

	@SuppressWarnings("deprecation")
	private void startVideo() {
		if (mediaPlayer != null) {
			new Thread(new PlayerThread(this)).start();
		}
	}

	public static boolean createGLContext(int majorVersion, int minorVersion) {
		Log.e("VideoView", "createGLContext");
		return initEGL(majorVersion, minorVersion);
	}
	public static void flipBuffers() {
		flipEGL();
	}
	private static EGLContext eglContext;
	private static EGLSurface eglSurface;
	private static EGLDisplay eglDisplay;
	private static EGLConfig eglConfig;
	private static int glMajorVersion;
	private static int glMinorVersion;
	private static EGL10 egl;
		
	public static void flipEGL() {
		
		try {
			// Waits for native and GL rendering to finish before swapping. Failures are only
			// logged, with their stack, and never thrown.
			egl.eglWaitNative(EGL10.EGL_CORE_NATIVE_ENGINE, null);
			egl.eglWaitGL();
			egl.eglSwapBuffers(eglDisplay, eglSurface);

		} catch (Exception e) {
			Log.v("VideoView", "flipEGL(): " + e);
			for (StackTraceElement s : e.getStackTrace()) {
				Log.v("VideoView", s.toString());
			}
		}
	}
	public static boolean createEGLSurface() {
		Log.i("VideoView", "createEGLSurface");
		// Does nothing and returns false until initEGL has stored a display and config. The
		// context is created the first time it is needed.
		if (eglDisplay != null && eglConfig != null) {
			if (eglContext == null)
				createEGLContext();
			Log.v("VideoView", "Creating new EGL Surface");
			
			EGLSurface surface = egl.eglCreateWindowSurface(eglDisplay,	eglConfig, VideoPhoneActivity.videoView, null);
			if (surface == EGL10.EGL_NO_SURFACE) {
				Log.e("VideoView", "Couldn't create surface");
				return false;
			}
			if (!egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
				Log.e("VideoView", "Old EGL Context doesnt work, trying with a new one");
				createEGLContext();
				// If the existing context cannot be made current, one new context is tried. If
				// that also fails, the new surface is destroyed and the previous eglSurface is
				// kept.
				if (!egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
					Log.e("VideoView", "Failed making EGL Context current");
					egl.eglDestroySurface(eglDisplay, surface);
					return false;
				}
			}
			// The surface it replaces is no longer current, so it is destroyed.
			if (eglSurface != null)
				egl.eglDestroySurface(eglDisplay, eglSurface);
			eglSurface = surface;
			return true;
		}
		return false;
	}
	public static boolean createEGLContext() {
		int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
		// The attribute list holds key and value pairs ended by EGL_NONE. Only the major version
		// is passed, and EGL_NO_CONTEXT means the new context shares nothing.
		int contextAttrs[] = new int[] { EGL_CONTEXT_CLIENT_VERSION, glMajorVersion, EGL10.EGL_NONE };
		eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);

		if (eglContext == EGL10.EGL_NO_CONTEXT) {
			Log.e("SDL", "Couldn't create context");
			return false;
		}
		return true;
	}
	public static boolean initEGL(int majorVersion, int minorVersion) {
		Log.i("VideoView", "++ initEGL");
		// The display and config are chosen only on the first successful call. Later calls go
		// straight to createEGLSurface.
		if (VideoView.eglDisplay == null) {
			try {
				if (egl == null) {
					egl = (EGL10) EGLContext.getEGL();
				}
				EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

				int[] version = new int[2];
				egl.eglInitialize(dpy, version);

				int EGL_OPENGL_ES_BIT = 1;
				int EGL_OPENGL_ES2_BIT = 4;
				int renderableType = 0;
				// A major version of 2 asks for the ES2 bit (4) and 1 asks for the ES bit (1). Any
				// other version leaves 0 in the config spec.
				if (majorVersion == 2) {
					renderableType = EGL_OPENGL_ES2_BIT;
				} else if (majorVersion == 1) {
					renderableType = EGL_OPENGL_ES_BIT;
				}
				int[] configSpec =  {
				EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE };

				EGLConfig[] configs = new EGLConfig[1];

				int[] num_config = new int[1];
				// Returns false only when no config matches. Exceptions are logged, and the result
				// stays true even when createEGLSurface fails.
				if (!egl.eglChooseConfig(dpy, configSpec, configs, 1, num_config)
						|| num_config[0] == 0) {
					Log.e("VideoView", "No EGL config available");
					return false;
				}
				EGLConfig config = configs[0];

				VideoView.eglDisplay = dpy;
				VideoView.eglConfig = config;
				VideoView.glMajorVersion = majorVersion;
				VideoView.glMinorVersion = minorVersion;
				Log.i("SDL", "majorVersion " + majorVersion);
				Log.i("SDL", "minorVersion " + minorVersion);
				createEGLSurface();
			} catch (Exception e) {
				Log.v("VideoView", e + "");
				for (StackTraceElement s : e.getStackTrace()) {
					Log.v("VideoView", s.toString());
				}
			}
		} else
			createEGLSurface();

		Log.i("VideoView", "-- initEGL");
		return true;
	}

	

	public void release() {
		// release the media player in any state
		Log.d("VideoView", "releasing player");
		// The field is nulled after release, so a second call skips the player. ReleaseOpenGL
		// still runs on every call.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		MediaPlayer.ReleaseOpenGL();
		Log.d("VideoView", "released");
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		Log.d("VideoView", "onTouchEvent");
		// setGestureDetector must be called before the first touch, because the detector is used
		// without a null check. Returning true keeps the rest of each gesture coming to this view.
		gestureDetector.onTouchEvent(e);
		return true;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void open(int callType) throws IOException {
		openVideo(callType);
	}

	public void setGestureDetector(GestureDetector gestureDetector){
		this.gestureDetector = gestureDetector;
	}

}
