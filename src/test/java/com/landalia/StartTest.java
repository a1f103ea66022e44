package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.landalia.global.ConfigResult;
import com.landalia.global.AppConfig;
import com.landalia.global.GlobalState;
import com.sricctv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private StartActivity start() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(logo.isFinishing());
		Intent npc = shadowOf(logo).getNextStartedActivity();
		NpcActivity npcActivity = Robolectric.buildActivity(NpcActivity.class, npc).setup().get();
		Intent start = shadowOf(npcActivity).getNextStartedActivity();
		return Robolectric.buildActivity(StartActivity.class, start).setup().get();
	}

	@Test
	public void signedOutOnlineSplashLeadsToLogin() {
		StartActivity activity = start();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void storedAccountShowsFourTabs() {
		GlobalState.init(app);
		GlobalState.getAccount().setUserId(app, 10001);
		GlobalState.userId = 0;
		StartActivity activity = start();
		assertEquals(10001, GlobalState.userId);
		ShadowTabHost tabs = shadowOf(activity.getTabHost());
		for (String tag : new String[] {"Keyboard_dialing", "Main", "Recently_call", "setting"}) {
			assertNotNull(tag, tabs.getSpecByTag(tag));
		}
	}

	@Test
	public void offlineSignedOutShowsNetworkErrorAndOkEnds() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		StartActivity activity = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.network_error), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void accountStoreKeepsSignInAndSignOut() {
		GlobalState.getAccount().setUserId(app, 42);
		ConfigResult result = new ConfigResult(new AppConfig());
		GlobalState.getAccount().readConfig(app, result);
		assertEquals(42, result.userId);
		GlobalState.getAccount().setUserId(app, -1);
		GlobalState.getAccount().readConfig(app, result);
		assertEquals(-1, result.userId);
	}
}
