/*
 * Tests the forgot-password and reset pages and the phone registration page of the change center,
 * driving them through their views against the harness server. Each test starts a game and opens
 * the center the game or login dialog asked for with openCenter. It then fills fields with type
 * and uses clickFor to wait for the toast each step ends with. Verification codes come from
 * Harness.server().lastCode. The endGame hook runs before and after every test, so no game or
 * NOF_FCM_URL meta value carries over.
 */
package com.teldetro.gamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a.b.c.b.Tsdk;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXSDK;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the forgot-password pages 604/605 and the phone register page 102. */
@RunWith(RobolectricTestRunner.class)
public class NofChangeCenterViewTest {

	/**
	 * Set by each test, while center is set by openCenter; the view helpers read center, so
	 * openCenter must run first.
	 */
	private Activity game;
	private NofChangeCenterView center;

	@Before
	@After
	public void endGame() {
		Harness.endGame();
		Harness.setMeta("NOF_FCM_URL", null);
	}

	/** The change center the game just started, opened as Android would. */
	private void openCenter() {
		center = Robolectric.buildActivity(NofChangeCenterView.class, shadowOf(game).getNextStartedActivity())
				.setup().get();
	}

	/** The page shows its title bar and each view it looks up. */
	private void present(String... ids) {
		// Every page is expected to show the title bar as well as its own views.
		assertNotNull(view("jyw_title_bar_button_left"));
		assertNotNull(view("jyw_title_bar_title"));
		for (String id : ids) {
			assertNotNull(id, view(id));
		}
	}

	private View view(String id) {
		return center.findViewById(NofUtils.addRInfo("id", id));
	}

	private void type(String id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** Clicks and waits for the toast the click ends with. */
	private void clickFor(String id, String toast) {
		// The reset stops a toast left over from an earlier step from satisfying the wait.
		ShadowToast.reset();
		view(id).performClick();
		Harness.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String phone() {
		// The result is always 11 digits, 137 followed by eight zero-padded random digits; for
		// example, nextInt returning 42 gives 13700000042.
		return String.format("137%08d", new Random().nextInt(100000000));
	}

	private static boolean loggedIn() {
		// Any host event starting with "login {" counts as a completed login.
		return XXSDK.getInstance().getEvents().stream().anyMatch(e -> e.startsWith("login {"));
	}

	@Test
	public void forgotPasswordSetsANewOneThatLogsIn() {
		game = Harness.startGame(false);
		// substring(5) keeps the last six digits of another random number, so the name is fp
		// followed by six digits.
		String user = "fp" + phone().substring(5);
		String phone = phone();
		NofLoginControl control = NofLoginControl.getInstance();
		// The account is created, logged in and bound to the phone directly through
		// NofLoginControl, so only the recovery flow goes through the UI.
		assertEquals(-92, control.startRegister(game, user, "oldpass1"));
		assertEquals(1, control.startAutoLogin(game, user, "oldpass1", true));
		assertEquals(1, control.startGetBindingCode(game, phone));
		assertEquals(1, control.startGetBinding(game, Harness.server().lastCode(phone)));

		Tsdk.getInstance().login();
		NofLoginDialog dialog = NofLoginDialog.getInstance();
		dialog.findViewById(NofUtils.addRInfo("id", "jyw_login_forget_password")).performClick();
		openCenter();
		present("jyw_forgetpwd_account_edit", "jyw_forgetpwd_phone_edit", "jyw_forgetpwd_code_edit",
				"jyw_forgetpwd_code_btn", "jyw_forgetpwd_phone_btn");
		type("jyw_forgetpwd_account_edit", user);
		// Changes only the last digit, 0 becoming 1 and anything else becoming 0, so the number
		// differs from the bound one; for example, 13712345670 becomes 13712345671.
		type("jyw_forgetpwd_phone_edit", phone.substring(0, 10) + (phone.endsWith("0") ? 1 : 0));
		clickFor("jyw_forgetpwd_phone_btn", "输入的手机号码与绑定的手机号码不一致");
		type("jyw_forgetpwd_phone_edit", phone);
		clickFor("jyw_forgetpwd_phone_btn", "获取验证码成功");
		assertFalse(view("jyw_forgetpwd_phone_btn").isEnabled());
		type("jyw_forgetpwd_code_edit", "0");
		clickFor("jyw_forgetpwd_code_btn", "验证码输入错误");
		type("jyw_forgetpwd_code_edit", Harness.server().lastCode(phone));
		clickFor("jyw_forgetpwd_code_btn", "验证成功");

		assertTrue(((TextView) view("jyw_resetpwd_account")).getText().toString().endsWith(user));
		present("jyw_resetpwd_password_edit", "jyw_resetpwd_password_again_edit", "jyw_resetpwd_confirm_btn");
		// Logging in with this password at the end shows that the + and & characters were stored
		// as typed.
		type("jyw_resetpwd_password_edit", "new+pw&1");
		type("jyw_resetpwd_password_again_edit", "newpass2");
		clickFor("jyw_resetpwd_confirm_btn", "两次输入的密码不一致");
		type("jyw_resetpwd_password_again_edit", "new+pw&1");
		clickFor("jyw_resetpwd_confirm_btn", "密码重置成功");
		// A successful reset finishes the center, returning to the login dialog that is still
		// open.
		assertTrue(center.isFinishing());

		((EditText) dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_account"))).setText(user);
		((EditText) dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_password"))).setText("new+pw&1");
		dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_log")).performClick();
		Harness.idleUntil(NofChangeCenterViewTest::loggedIn);
		assertEquals(user, NofBaseInfo.gSessionObj.getUname());
	}

	@Test
	public void phoneRegisterOnView102RegistersAndLogsIn() {
		game = Harness.startGame(false);
		Tsdk.getInstance().login();
		NofLoginDialog dialog = NofLoginDialog.getInstance();
		// Waits until the dialog has filled its account field before switching to phone
		// registration.
		Harness.idleUntil(() -> ((TextView) dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_account")))
				.length() > 0);
		NofControlCenter.getInstance().registerbyphone(game);
		openCenter();
		present("jyw_phonereg_phone_edit", "jyw_phonereg_code_edit", "jyw_phonereg_password_edit",
				"jyw_phonereg_code_btn", "jyw_phonereg_register_btn");
		String phone = phone();
		// Dropping the first digit leaves ten digits, which fails the number check.
		type("jyw_phonereg_phone_edit", phone.substring(1));
		clickFor("jyw_phonereg_code_btn", "请输入正确的手机号码");
		type("jyw_phonereg_phone_edit", phone);
		clickFor("jyw_phonereg_code_btn", "获取验证码成功");
		assertFalse(view("jyw_phonereg_code_btn").isEnabled());
		type("jyw_phonereg_password_edit", "phone+pw&1");
		type("jyw_phonereg_code_edit", "0");
		clickFor("jyw_phonereg_register_btn", "验证码输入错误");

		type("jyw_phonereg_code_edit", Harness.server().lastCode(phone));
		clickFor("jyw_phonereg_register_btn", "注册成功");
		Harness.idleUntil(NofChangeCenterViewTest::loggedIn);
		assertEquals(phone, NofBaseInfo.gSessionObj.getUname());
		assertTrue(center.isFinishing());
		// A successful phone registration also closes the login dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void phoneRegisterBeforeAnyLoginLogsInWithThePagesContext() {
		game = Harness.startGame(false);
		NofCallBackListener.mOnLoginProcessListener = null; // no login was ever started
		NofControlCenter.getInstance().registerbyphone(game);
		openCenter();
		String phone = phone();
		type("jyw_phonereg_phone_edit", phone);
		clickFor("jyw_phonereg_code_btn", "获取验证码成功");
		type("jyw_phonereg_password_edit", "phonepw1");
		type("jyw_phonereg_code_edit", Harness.server().lastCode(phone));
		clickFor("jyw_phonereg_register_btn", "注册成功");
		// Only the center finishing is awaited here; the session name then shows the login went
		// through.
		Harness.idleUntil(center::isFinishing);
		assertEquals(phone, NofBaseInfo.gSessionObj.getUname());
	}
}
