package com.landalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app (README: `mvn -q test -Dtest=RunApp`): the host launches the launcher activity,
 * lets the splash hand over, follows the screens it opens and prints the first screen and the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		StandInServer.start();
		Activity screen = Robolectric.buildActivity(LogoActivity.class).setup().get();
		print(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The first hop is read only as a plain start, while later hops also accept a
		// start-for-result because started() falls back to that queue; the loop ends on the first
		// screen that started nothing.
		for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = started(screen)) {
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
		}
		print(screen);
	}

	private static Intent started(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Peeking first means getNextStartedActivityForResult is only called when an intent is
		// actually waiting in that queue.
		if (next == null && shadowOf(screen).peekNextStartedActivityForResult() != null) {
			next = shadowOf(screen).getNextStartedActivityForResult().intent;
		}
		return next;
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The intent must name an explicit component; a class that is not an Activity makes
			// asSubclass throw ClassCastException.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== screen: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// A view that is not visible ends the walk for its whole subtree, so text inside hidden
		// containers is never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
