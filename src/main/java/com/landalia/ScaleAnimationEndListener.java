/*
 * Serves as both the animation listener and the delayed task: the end of the animation posts this
 * same object to the hint view, and run hides that view.
 */
package com.landalia;

import android.view.View;
import android.view.animation.Animation;

final class ScaleAnimationEndListener implements Animation.AnimationListener, Runnable {

	final LoginActivity activity;

	ScaleAnimationEndListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Hides the remember-password hint a second after it has grown in.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Posted on the view, so run executes on the UI thread 1000 ms later.
		activity.dialogLogin.postDelayed(this, 1000);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void run() {
		activity.dialogLogin.setVisibility(View.GONE);
	}

}
