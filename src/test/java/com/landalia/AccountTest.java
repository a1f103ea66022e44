/*
 * Robolectric tests of registration, login, remembered logins, logout and OAuth request signing.
 * Before each test StandInServer is started and GlobalState is re-initialised. The screens then do
 * their network work off the main thread, so the tests poll with waitFor and flush posted work
 * with idle(). The login screen, the shared account in GlobalState, the SettingsPrefs store and
 * the NpcDatabase.db login table are all checked against each other. Robolectric does not pass
 * activity results back on its own, so the tests feed each result to the previous screen by hand.
 */
package com.landalia;

import static com.landalia.TestSupport.app;
import static com.landalia.TestSupport.idle;
import static com.landalia.TestSupport.next;
import static com.landalia.TestSupport.text;
import static com.landalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.landalia.db.DatabaseHelper;
import com.landalia.db.LoginInfoDao;
import com.landalia.db.SettingsPrefs;
import com.landalia.global.GlobalState;
import com.landalia.model.Config;
import com.landalia.net.OAuthBase;
import com.landalia.net.RequestParams;
import com.landalia.stub.StandInServer;
import com.sricctv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		// The server is started before GlobalState.init, so everything the screens send during the
		// test has a running peer.
		StandInServer.start();
		GlobalState.init(app());
	}

	private static LoginActivity login() {
		// setup() runs create, start and resume, so the views exist and findViewById works right
		// away.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * idle() runs after the click, so toasts and activity starts that the click posted have
	 * happened before the caller asserts.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static List<Config> logins(String name) {
		// Each call opens a new helper on the app's database by name and closes it afterwards, so
		// it reads the rows the activities wrote rather than cached state.
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		List<Config> rows = new LoginInfoDao(db).queryByUserName(name);
		db.close();
		return rows;
	}

	/**
	 * The confirm code is always "1234". The next key is pressed last, so validation sees all four
	 * fields.
	 */
	private static void fillRegister(Activity register, String pwd, String again, String email) {
		type(register, R.id.account_pwd, pwd);
		type(register, R.id.confirm_account_pwd, again);
		type(register, R.id.account_email, email);
		type(register, R.id.cofirm_code, "1234");
		click(register, R.id.next);
	}

	@Test
	public void registerThenLoginFromDoneScreenSignsTheNewAccountIn() {
		LoginActivity login = login();
		click(login, R.id.register);
		RegisterActivity register = next(login, RegisterActivity.class);
		// The confirm-code image arrives asynchronously. The form is filled only after it has a
		// drawable.
		waitFor(() -> register.confirmCodeImage.getDrawable() != null);
		fillRegister(register, "pw1", "pw1", "new@example.com");
		// peekNextStartedActivity leaves the intent queued, so next() can still build
		// RegisterDoneActivity from it. The "id" extra is the new account number.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		Intent doneIntent = shadowOf(register).peekNextStartedActivity();
		String id = doneIntent.getStringExtra("id");
		RegisterDoneActivity done = next(register, RegisterDoneActivity.class);
		assertEquals(app().getString(R.string.account) + ": " + id, text(done, R.id.account));

		click(done, R.id.login);
		assertTrue(done.isFinishing());
		// The done screen's result is delivered to register by hand, then register's result to
		// login. Result code 703 travels the whole chain: done, then register, then login.
		shadowOf(register).receiveResult(doneIntent, 703, shadowOf(done).getResultIntent());
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), 703,
				shadowOf(register).getResultIntent());
		waitFor(login::isFinishing);
		assertEquals(703, shadowOf(login).getResultCode());
		// The signed-in user id must equal the number shown on the done screen, parsed from its
		// string extra.
		assertEquals(Integer.parseInt(id), GlobalState.getAccount().getUserId());
	}

	@Test
	public void registerRefusesMismatchedPasswordsAndEmptyEmail() {
		// Built directly rather than reached from login, because only local validation is
		// exercised and no server answer is awaited.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fillRegister(register, "pw1", "pw2", "new@example.com");
		assertEquals(app().getString(R.string.differentpassword), ShadowToast.getTextOfLatestToast());
		fillRegister(register, "pw1", "pw1", "");
		assertEquals(app().getString(R.string.inputemail), ShadowToast.getTextOfLatestToast());
		// Neither refused form starts the next screen.
		assertNull(shadowOf(register).peekNextStartedActivity());
	}

	@Test
	public void loginStoresAccountAndRememberedPasswordThenReturns703() {
		LoginActivity login = login();
		// The counter is a one-element array so the anonymous receiver can increment it. Exactly
		// one switchuser broadcast is expected per login.
		int[] switches = {0};
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				switches[0]++;
			}
		}, new IntentFilter("com.landalia.switchuser"));
		type(login, R.id.account_name, "10001");
		type(login, R.id.account_pwd, "123456");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		assertEquals(703, shadowOf(login).getResultCode());
		assertEquals(10001, GlobalState.getAccount().getUserId());
		assertEquals("10001", SettingsPrefs.getString(app(), "gwell", "recentName"));
		Config saved = logins("10001").get(0);
		// No remember_pass click was made here, so the default state 1 is stored together with the
		// password.
		assertEquals(1, saved.checkBoxState);
		assertEquals("123456", saved.passWord);
		assertEquals(1, switches[0]);
	}

	@Test
	public void loginWrongPasswordShowsServerErrorAndEmptyFieldsAskForInput() {
		LoginActivity login = login();
		click(login, R.id.login);
		assertEquals(app().getString(R.string.input_tip), ShadowToast.getTextOfLatestToast());
		type(login, R.id.account_name, "10001");
		type(login, R.id.account_pwd, "  ");
		// Clearing toasts first means this assertion cannot pass on the toast from the empty-field
		// attempt. Whitespace-only input counts as empty.
		ShadowToast.reset();
		click(login, R.id.login);
		assertEquals(app().getString(R.string.input_tip), ShadowToast.getTextOfLatestToast());
		type(login, R.id.account_pwd, "wrong");
		click(login, R.id.login);
		// The server's own error text becomes the toast. A failed login stores no row in the login
		// table.
		waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(logins("10001").isEmpty());
	}

	@Test
	public void homeKeyDuringLoginCancelsItAndDropsTheAnswer() throws Exception {
		// The account starts at -1, so the final assertion shows that the dropped answer never set
		// a user.
		GlobalState.getAccount().setUserId(app(), -1);
		LoginActivity login = login();
		type(login, R.id.account_name, "10001");
		type(login, R.id.account_pwd, "123456");
		// the request waits at proxy selection until the cancel has been handled
		ProxySelector defaultSelector = ProxySelector.getDefault();
		CountDownLatch gate = new CountDownLatch(1);
		AtomicReference<Thread> task = new AtomicReference<Thread>();
		// The replacement selector parks the network thread inside select until the gate opens,
		// and records that thread so it can be joined. This guarantees the home-key broadcast is
		// handled while the request is still in flight.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				task.set(Thread.currentThread());
				try {
					gate.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return defaultSelector.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			click(login, R.id.login);
			waitFor(() -> task.get() != null);
			// The reason extra "homekey" is what the login screen must react to. Other reasons are
			// not exercised here.
			login.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			idle();
			assertTrue(login.loginCancelled);
			// Releasing the gate lets the request finish. join waits up to 10 s, and idle() then
			// runs whatever the thread posted back.
			gate.countDown();
			task.get().join(10000);
			idle();
		} finally {
			// The default selector is restored in finally, so a failure cannot leave the blocking
			// selector installed for later tests.
			ProxySelector.setDefault(defaultSelector);
		}
		// The answer did arrive (authResult holds 10001), but the screen stays open and no user is
		// set, because it was dropped after the cancel.
		assertEquals("10001", login.authResult.id);
		assertFalse(login.isFinishing());
		assertEquals(-1, GlobalState.getAccount().getUserId());
	}

	@Test
	public void rememberOffKeepsNoPasswordAndRecentListSelectsAndDeletes() {
		LoginActivity login = login();
		// One click turns off the remember default, so the email account is stored with state 0
		// and an empty password.
		click(login, R.id.remember_pass);
		type(login, R.id.account_name, "user@example.com");
		type(login, R.id.account_pwd, "123456");
		click(login, R.id.login);
		waitFor(login::isFinishing);
		assertEquals(0, logins("user@example.com").get(0).checkBoxState);
		assertEquals("", logins("user@example.com").get(0).passWord);
		LoginActivity second = login();
		click(second, R.id.remember_pass);
		type(second, R.id.account_name, "10001");
		type(second, R.id.account_pwd, "123456");
		click(second, R.id.login);
		waitFor(second::isFinishing);

		// A new login screen is prefilled from the most recent login, 10001 with its password.
		LoginActivity again = login();
		assertEquals("10001", text(again, R.id.account_name));
		assertEquals("123456", text(again, R.id.account_pwd));
		click(again, R.id.show_recent);
		ListView list = (ListView) again.findViewById(R.id.list_login);
		// The recent list holds both stored accounts. Row 0 is the email account, so tapping it
		// fills its name and its empty password.
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("user@example.com", text(again, R.id.account_name));
		assertEquals("", text(again, R.id.account_pwd));

		// Deleting asks first. The positive button removes the row from the table and from the
		// list, and the name field is empty afterwards.
		list.getAdapter().getView(0, null, list).findViewById(R.id.del_login).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(logins("user@example.com").isEmpty());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("", text(again, R.id.account_name));
	}

	@Test
	public void storedLoginOfANamedAccountIsUpdated() {
		SQLiteDatabase db = new DatabaseHelper(app(), "NpcDatabase.db").getWritableDatabase();
		Config login = new Config();
		login.userName = "user@example.com";
		login.passWord = "old";
		new LoginInfoDao(db).insert(login);
		// The same Config object is updated with only the password changed, so the single row
		// found by name must carry the new value.
		login.passWord = "new";
		new LoginInfoDao(db).update(login);
		db.close();
		assertEquals("new", logins("user@example.com").get(0).passWord);
	}

	@Test
	public void logoutStoresNoUserOpensLoginWhoseBackReturns702() {
		TestSupport.signIn(10001);
		SettingTab setting = Robolectric.buildActivity(SettingTab.class).setup().get();
		click(setting, R.id.logout_layout);
		assertEquals(-1, GlobalState.getAccount().getUserId());
		LoginActivity login = next(setting, LoginActivity.class);
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertEquals(702, shadowOf(login).getResultCode());
	}

	@Test
	public void oauthHeaderSignsTheRequestWithHmacAndKeepsTheSecret() throws Exception {
		// The anonymous OAuthBase supplies a fixed token secret and no parameters, so the signed
		// base string holds only the method and the URL.
		OAuthBase oauth = new OAuthBase() {
			@Override
			public String getTokenSecret() {
				return "token-secret";
			}

			@Override
			public RequestParams getParams() {
				return new RequestParams();
			}
		};
		String header = oauth.buildAuthHeader("POST", "http://account.example/usrmg/api/login.php", new RequestParams());
		// The header must never carry the secret in plain form, only the signature derived from
		// it.
		assertFalse(header.contains("token-secret"));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("token-secret".getBytes("utf-8"), "HmacSHA1"));
		// The expected base string is the method, an ampersand, the percent-encoded URL and an
		// ampersand followed by an empty parameter string. It is signed with HMAC-SHA1, keyed by
		// the secret's UTF-8 bytes.
		byte[] expected = mac.doFinal("POST&http%3A%2F%2Faccount.example%2Fusrmg%2Fapi%2Flogin.php&".getBytes("utf-8"));
		// The regex keeps only the quoted oauth_signature value. That value is URL-decoded, then
		// compared with the expected MAC as Base64 without line wraps.
		String signature = header.replaceAll(".*oauth_signature=\"([^\"]*)\".*", "$1");
		assertEquals(Base64.encodeToString(expected, Base64.NO_WRAP), URLDecoder.decode(signature, "utf-8"));
	}
}
