/*
 * Checks LoginActivity's validation and result, logout from SettingsActivity, the small-image
 * setting and the about screen. Session state lives in XmlDB keys and is read back through
 * Utils.isLogin and MainActivity's menu nickname. Any test that reads the nickname must therefore
 * call startMain first. tearDown starts ShopServer again, which restores a server after the logout
 * test has stopped it.
 */
package com.tellania;

import static com.tellania.TestUtil.await;
import static com.tellania.TestUtil.list;
import static com.tellania.TestUtil.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanlavel.framework.util.XmlDB;
import com.tellania.activity.AboutActivity;
import com.tellania.activity.LoginActivity;
import com.tellania.activity.MainActivity;
import com.tellania.activity.SettingsActivity;
import com.tellania.common.Utils;
import com.tellania.entity.PostEntity;
import com.tellania.stub.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest {
	ShopServer server;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = ShopServer.start();
	}

	private void startMain() {
		main = TestUtil.startMain();
	}

	@After
	public void tearDown() throws Exception {
		ShopServer.start();
	}

	/**
	 * Builds a fresh LoginActivity on each call, fills both fields and presses sign in. Validation
	 * errors appear synchronously, while a server answer needs await.
	 */
	private LoginActivity login(String email, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		login.findViewById(R.id.sign_in_button).performClick();
		return login;
	}

	private String nickname() {
		return ((TextView) main.findViewById(R.id.menu_nickname_tv)).getText().toString();
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowErrors() throws Exception {
		// An empty field fails validation before any request is made, and the error is set on that
		// field.
		LoginActivity login = login("", "secret");
		assertEquals("此项不能为空", ((EditText) login.findViewById(R.id.email)).getError().toString());
		login = login("user@shop.example", "");
		final EditText pwd = (EditText) login.findViewById(R.id.password);
		assertEquals("此项不能为空", pwd.getError().toString());
		// The pause gives any wrongly sent request time to reach the server before its request
		// counter is read as zero.
		Thread.sleep(200);
		assertEquals(0, server.requests);

		login = login("user@shop.example", "wrong");
		final EditText wrongPwd = (EditText) login.findViewById(R.id.password);
		// A wrong password is only known once the server answers, so the error is awaited. The
		// activity stays open and no session is stored.
		await(() -> wrongPwd.getError() != null);
		assertEquals("邮箱或密码错误", wrongPwd.getError().toString());
		assertFalse(login.isFinishing());
		assertFalse(Utils.isLogin());
	}

	@Test
	public void loginStoresSessionAndReturnsOkToTheScreenThatAsked() {
		startMain();
		main.findViewById(R.id.menu_pushmsg).performClick();
		// Without a session, the push-message entry asks for login. This waits until that request
		// has been recorded.
		await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

		final LoginActivity login = login("user@shop.example", "secret");
		// On success the activity finishes with RESULT_OK and stores uid and password in XmlDB.
		// MainActivity's menu shows the nickname at once.
		await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(Utils.isLogin());
		assertEquals("1", XmlDB.getKeyStringValue("uid", null));
		assertEquals("secret", XmlDB.getKeyStringValue("pwd", null));
		assertEquals("小明", nickname());

		// Feeding RESULT_OK back to MainActivity makes the push-message screen load its six
		// entries.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		final ListView list = list(main);
		await(() -> titles(list).size() == 6);
	}

	@Test
	public void logoutClearsSessionEvenWhenTheServerCannotBeReached() throws Exception {
		startMain();
		// Runs twice, first with the server up and then with it stopped. Both times, logout must
		// clear the session locally.
		for (boolean reachable : new boolean[] {true, false}) {
			TestUtil.loggedIn();
			if (!reachable) {
				ShopServer.stop();
			}
			SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
			final View loginRow = settings.findViewById(R.id.llayout_login);
			// While logged in, the login row is hidden. It reappears only when logout completes.
			assertEquals(View.GONE, loginRow.getVisibility());
			settings.findViewById(R.id.llayout_logout).performClick();
			await(() -> loginRow.getVisibility() == View.VISIBLE);
			assertFalse(Utils.isLogin());
			assertEquals("未登录", nickname());
			// The stored nickname is removed or emptied, so reading it with an empty default gives
			// an empty string.
			assertEquals("", XmlDB.getKeyStringValue("nickname", ""));
		}
		// Only the first pass can reach the server, so this empty push id comes from that logout.
		assertEquals("", server.pushId);
	}

	@Test
	public void smallImageSwitchPersistsAndChangesTheListsImages() {
		startMain();
		final ListView list = list(main);
		// With small images on by default, the first post at position 1 uses an _s.png image name.
		assertTrue(((PostEntity) list.getAdapter().getItem(1)).imglist.get(0).endsWith("_s.png"));

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ToggleButton smallimg = (ToggleButton) settings.findViewById(R.id.setting_swb_smallimg);
		assertTrue(smallimg.isChecked());
		// Clicking turns the switch off and saves it, as a newly built SettingsActivity shows it
		// unchecked.
		smallimg.performClick();
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((ToggleButton) settings.findViewById(R.id.setting_swb_smallimg)).isChecked());

		// The setting applies on the next load. After a pull-to-refresh, the first post's image
		// name ends in 23_0.png rather than an _s.png name.
		TestUtil.pullDown(list);
		await(() -> titles(list).size() == 10
				&& ((PostEntity) list.getAdapter().getItem(1)).imglist.get(0).endsWith("23_0.png"));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.setting_about_llayout).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		// Built from the intent that SettingsActivity recorded. The version line is read right
		// after setup.
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("折扣 1.0", ((TextView) activity.findViewById(R.id.about_tv_version)).getText().toString());
	}
}
