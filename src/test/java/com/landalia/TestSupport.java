/*
 * Static helpers for the tests, all working on the Robolectric application and its main looper.
 */
package com.landalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.landalia.global.GlobalState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: sign an account in, run the main looper, follow started activities,
 * read a text view.
 */
final class TestSupport {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void signIn(int userId) {
		GlobalState.init(app());
		GlobalState.getAccount().setUserId(app(), userId);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	static void waitFor(BooleanSupplier condition) {
		// Gives up after 10000 ms. Each round runs the queued main-looper work, then sleeps 20 ms
		// so background threads can post more.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs anything posted in the same round that made the condition true.
		idle();
	}

	/** The activity `from` started last, created and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// The returned intent is consumed, so the same start cannot be taken twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent, meaning nothing was started, or a different class fails the test with the
		// intent in the message.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getName() + ", got " + intent);
		}
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException when the view is not a TextView, and NullPointerException when
		// the id is not found.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
