/*
 * Drives the login dialog as a player would, through Tsdk login and clicks on its views. It covers
 * account login with its local checks, the history list and its deletions, and auto login under
 * NOF_TYPE 1 falling back to the dialog. It also covers quick register with its gallery
 * screenshot, the agreement checkbox, tap verification on an unsafe device and the choose-type
 * dialog. Accounts are registered directly through LoginService by register(). openLogin and
 * awaitLoginDialog wait until the dialog shows with a proposed account, and awaitLogin waits for
 * the host's login event. The view helpers find views by name and assert that each exists.
 */
package com.teldetro.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.a.b.c.b.Tsdk;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofTapVerificationView;
import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXSDK;

import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login dialog jobs: account login, history, quick register, agreement, captcha, choose-type dialog. */
@RunWith(RobolectricTestRunner.class)
public class NofLoginDialogTest {

	/**
	 * The toast a login attempt gives while the agreement box is unticked;
	 * loginWaitsForTheAgreement compares against it twice.
	 */
	private static final String AGREE = "请阅读并同意用户协议与隐私协议";

	@Before
	public void closePreviousGame() {
		// The SDK's dialogs are static: a game closed before this one releases them (nofOnDestroy).
		Harness.endGame();
	}

	@Test
	public void accountLoginIsCheckedThenVerifiedAndReported() throws Exception {
		// With no agreement notice, Tsdk login opens the login dialog directly.
		Harness.setMeta("NOF_FCM_URL", null);
		Harness.startGame(true);
		String user = register();
		NofLoginDialog d = openLogin();
		// no history: the register tab with a proposed account; then the phone and account tabs
		assertEquals(View.VISIBLE, v(d, "jyw_account_login_reg").getVisibility());
		click(d, "jyw_phonelogin");
		assertEquals(View.GONE, v(d, "jyw_linearlayout_alreadyaccount").getVisibility());
		// The test accepts either the one-key row or the code form.
		assertTrue(v(d, "jyw_linearlayout_entermoment").getVisibility() == View.VISIBLE
				|| v(d, "jyw_linearlayout_sendmsg").getVisibility() == View.VISIBLE);
		click(d, "jyw_alreadyaccount");
		assertEquals(View.VISIBLE, v(d, "jyw_account_login_log").getVisibility());

		// The latest dialog before the bad inputs; finding it still latest below shows that
		// neither refused attempt opened a new dialog.
		Dialog progress = Harness.latestDialog();
		// A three-letter account and then a five-character password are each refused with their
		// own toast.
		login(d, "abc", "secret1");
		assertEquals(str("jyw_tanwanAcount_check"), ShadowToast.getTextOfLatestToast());
		login(d, user, "12345");
		assertEquals(str("jyw_password_null"), ShadowToast.getTextOfLatestToast());
		assertSame("no request started", progress, Harness.latestDialog());

		// A wrong password comes back from the server as a toast and leaves no session.
		login(d, user, "wrong12");
		Harness.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(NofBaseInfo.gSessionObj);

		login(d, user, "secret1");
		// The host's login event must carry the token of a successful user token for this account,
		// and the account becomes the last saved login.
		String event = awaitLogin(user);
		assertFalse(d.isShowing());
		assertTrue(NofSDK.getInstance().getUToken().isSuc());
		assertEquals(user, NofSDK.getInstance().getUToken().getSdkUsername());
		assertTrue(event.contains(NofSDK.getInstance().getUToken().getToken()));
		assertEquals(user, LoginInfoUtils.getLastLoginInfo(d.getContext(), LoginInfoUtils.getLoginInfoFormSDCard()).getU());
	}

	@Test
	public void historyAccountIsPickedIntoFieldsAndDeletedFromStorage() {
		Activity game = Harness.startGame(false);
		// Three saved accounts: the last one added, newer1, is proposed, and the list shows them
		// newest first, so older1 is row 2.
		LoginInfoUtils.addLoginInfoToSDCard(game, "older1", "pwd111", true);
		LoginInfoUtils.addLoginInfoToSDCard(game, "yyb1234", "pwd222", true);
		LoginInfoUtils.addLoginInfoToSDCard(game, "newer1", "pwd333", true);
		NofLoginDialog d = openLogin();
		assertEquals("newer1", text(d, "jyw_account_login_account"));

		click(d, "jyw_account_login_more");
		assertEquals(3, d.mListView.getAdapter().getCount());
		NofLoginDialog.LoginHistoryAdapter.Holder older = row(d, 2);
		assertEquals("older1", older.view.getText().toString());
		// Row 1, yyb1234, is expected to have its delete icon hidden.
		assertEquals(View.INVISIBLE, row(d, 1).delImage.getVisibility());
		// Picking a row fills both the account and the password.
		older.view.performClick();
		assertEquals("older1", text(d, "jyw_account_login_account"));
		assertEquals("pwd111", text(d, "jyw_account_login_password"));

		// Deleting the picked account clears the account field and removes it from the list and
		// from storage, leaving two.
		row(d, 2).delImage.performClick();
		assertEquals("", text(d, "jyw_account_login_account"));
		assertEquals(2, d.mListView.getAdapter().getCount());
		for (LoginInfo info : LoginInfoUtils.getLoginInfoFormSDCard()) {
			assertFalse("older1".equals(info.getU()));
		}
		assertEquals(2, LoginInfoUtils.getLoginInfoFormSDCard().size());
	}

	@Test
	public void deletedLastAccountIsNotProposedAgain() {
		Activity game = Harness.startGame(false);
		// what two logins write
		NofLoginControl.addInfoToSharePreferences(game, "keep1", "pwd111");
		NofLoginControl.addInfoToSharePreferences(game, "gone1", "pwd222");
		NofLoginDialog d = openLogin();
		assertEquals("gone1", text(d, "jyw_account_login_account"));
		click(d, "jyw_account_login_more");
		NofLoginDialog.LoginHistoryAdapter.Holder gone = row(d, 0);
		assertEquals("gone1", gone.view.getText().toString());
		gone.delImage.performClick();
		// After gone1 is deleted and the dialog closed, a new login dialog must propose keep1
		// rather than the deleted account.
		d.dismiss();

		assertEquals("keep1", text(openLogin(), "jyw_account_login_account"));
	}

	@Test
	public void type1AutoLoginWithServerDownEndsAtLoginDialog() throws Exception {
		// Saved so the finally block can restore the test server for later tests.
		String server = System.getProperty("nof.server");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			autoLoginEndsAtLoginDialog("http://127.0.0.1:" + closed.getLocalPort(), false);
			// A direct auto login against the dead server must not succeed either.
			assertNotEquals(1, NofLoginControl.getInstance().startAutoLogin(XXSDK.getInstance().getContext(), "t1", "secret1", true));
		} finally {
			System.setProperty("nof.server", server);
		}
	}

	@Test
	public void type1AutoLoginWithChangedPasswordEndsAtLoginDialog() throws Exception {
		autoLoginEndsAtLoginDialog(Harness.server().getBaseUrl(), true);
	}

	/** NOF_TYPE 1: the saved account's auto login brings no session; the player gets the login dialog. */
	private static void autoLoginEndsAtLoginDialog(String server, boolean changePassword) throws Exception {
		Activity game = Harness.startGame(false);
		String user = register();
		if (changePassword) {
			// Logs in through the service to get a session id, then changes the password to
			// secret2, so the secret1 saved below no longer works.
			LoginReturn session = new LoginService().login(user, "secret1", EncryptType.no, NofBaseInfo.gAppId);
			assertEquals(1, new LoginService().changePassword(user, "secret1", "secret2", NofBaseInfo.gAppId,
					session.getSessionid()));
		}
		// The saved account that the NOF_TYPE 1 launch will try to log in with.
		NofLoginControl.addInfoToSharePreferences(game, user, "secret1");
		Harness.setMeta("NOF_TYPE", "1");
		NofPlatform.getInstance().twUnLogout(); // a fresh launch
		// Leaves no session from before, so only a new login could set one.
		NofBaseInfo.gSessionObj = null;
		// Switched only now, so registration and the password change above still used the test
		// server.
		System.setProperty("nof.server", server);
		Tsdk.getInstance().login();
		Harness.idleUntil(() -> NofLoginDialog.getInstance() != null && NofLoginDialog.getInstance().isShowing());
		// The failed auto login leaves the platform logged out and sends the host no login event.
		assertTrue(NofPlatform.getInstance().twIsLogout());
		assertFalse(XXSDK.getInstance().getEvents().stream().anyMatch(e -> e.startsWith("login ")));
	}

	@Test
	public void quickRegisterRefusesTakenNameThenRegistersRandomAccountAndLogsIn() throws Exception {
		Harness.setMeta("NOF_FCM_URL", null);
		Activity game = Harness.startGame(true);
		String taken = register();
		NofLoginDialog d = openLogin();
		// The register tab proposes a random account with the password already filled in.
		String user = text(d, "jyw_account_login_account");
		assertFalse(text(d, "jyw_account_login_password").isEmpty());

		// An already registered name is refused with the already-exist toast, and no session is
		// created.
		setText(d, "jyw_account_login_account", taken);
		click(d, "jyw_account_login_reg");
		Harness.idleUntil(() -> str("jyw_register_already_exist").equals(ShadowToast.getTextOfLatestToast()));
		assertNull(NofBaseInfo.gSessionObj);

		setText(d, "jyw_account_login_account", user);
		click(d, "jyw_account_login_reg");
		awaitLogin(user);
		assertTrue(ShadowToast.showedToast("账号密码已经截图保存到手机相册"));
		// the picture in the gallery is the login dialog with the account and password, not the game
		Cursor gallery = game.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(gallery.moveToLast());
		BufferedImage saved = ImageIO.read(game.getContentResolver().openInputStream(ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getLong(gallery.getColumnIndexOrThrow(MediaStore.Images.Media._ID)))));
		View window = d.getWindow().getDecorView();
		// Same size as the dialog's window and shorter than the game's, so the picture is of the
		// dialog.
		assertEquals(window.getWidth(), saved.getWidth());
		assertEquals(window.getHeight(), saved.getHeight());
		assertTrue(window.getHeight() < game.getWindow().getDecorView().getHeight());
	}

	@Test
	public void loginWaitsForTheAgreement() throws Exception {
		// NOF_FCM_URL is set in the manifest
		Harness.startGame(true);
		String user = register();
		Tsdk.getInstance().login();
		Harness.idle();
		Dialog notice = Harness.latestDialog();
		assertTrue(notice instanceof NofNewUserAgreementNoticeDialog);
		// Asserts that the agreement link is present.
		v(notice, "jyw_tv_auth_link");
		// Pressing sure without ticking the box gives the toast and keeps the notice open; once
		// the box is ticked, sure closes the notice.
		click(notice, "nof_btn_sure_fcm_update");
		assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
		assertTrue(notice.isShowing());
		((CheckBox) v(notice, "jyw_cb_auth_title")).setChecked(true);
		click(notice, "nof_btn_sure_fcm_update");
		assertFalse(notice.isShowing());

		NofLoginDialog d = awaitLoginDialog();
		click(d, "jyw_alreadyaccount");
		// The login dialog has its own agreement box, unticked even though the notice's box was
		// ticked.
		assertEquals(View.VISIBLE, v(d, "jyw_linearlayout_auth").getVisibility());
		CheckBox box = (CheckBox) v(d, "jyw_cb_auth_title");
		assertFalse(box.isChecked());
		Dialog progress = Harness.latestDialog();
		// While the box is unticked, login gives the toast and opens no new dialog, so no request
		// is made; once ticked, the same login goes through.
		login(d, user, "secret1");
		assertEquals(AGREE, ShadowToast.getTextOfLatestToast());
		assertSame(progress, Harness.latestDialog());
		box.setChecked(true);
		login(d, user, "secret1");
		awaitLogin(user);
	}

	@Test
	public void unsafeDeviceLogsInOnlyAfterTapVerification() throws Exception {
		Harness.setMeta("NOF_FCM_URL", null);
		Harness.startGame(true);
		String user = register();
		NofConnectSDK.getInstance().unSafe = true; // what the emulator check sets on an emulator
		NofLoginDialog d = openLogin();
		click(d, "jyw_alreadyaccount");
		login(d, user, "secret1");
		// On an unsafe device, the login first opens the tap verification.
		Dialog verify = Harness.latestDialog();
		assertTrue(verify instanceof NofVerifyCationDialog);
		assertTrue(text(verify, "nof_verify_text").startsWith("请依次点击"));
		v(verify, "nof_refresh_verify");
		NofTapVerificationView tapView = (NofTapVerificationView) v(verify, "nof_tap_verify_view");

		// Four taps at (-1, -1), outside the view, must fail: the check stays open and no session
		// is made.
		for (int i = 0; i < 4; i++) {
			tap(tapView, -1, -1);
		}
		Harness.idle();
		assertTrue(verify.isShowing());
		assertSame(verify, Harness.latestDialog());
		assertNull(NofBaseInfo.gSessionObj);

		// the player backs out and taps register instead: the check then registers, it doesn't log in
		verify.dismiss();
		click(d, "jyw_account_login_reg");
		// The same verification view serves the new check; passing it leads to a register call,
		// which is refused because the account exists.
		passTapVerification(tapView);
		Harness.idleUntil(() -> str("jyw_register_already_exist").equals(ShadowToast.getTextOfLatestToast()));
		assertNull(NofBaseInfo.gSessionObj);

		// Passing the check after the login button closes it and logs in.
		click(d, "jyw_account_login_log");
		passTapVerification(tapView);
		assertFalse(verify.isShowing());
		awaitLogin(user);
	}

	/**
	 * Taps the centre of each of the four targets in index order, 0 to 3.
	 */
	private static void passTapVerification(NofTapVerificationView tapView) {
		for (int i = 0; i < 4; i++) {
			RectF r = tapView.getTargetBounds(i);
			tap(tapView, r.centerX(), r.centerY());
		}
	}

	@Test
	public void chooseTypeOpensLoginDialogAndType1LogsInLastAccountByItself() throws Exception {
		Activity game = Harness.startGame(false);
		// The choose dialog shows wechat and qq buttons; the phone button closes it and opens the
		// login dialog.
		NofControlCenter.getInstance().chooseLoginType(game);
		Dialog choose = Harness.latestDialog();
		assertTrue(choose instanceof NofChooseLoginTypeDialog);
		v(choose, "jyw_login_wechat");
		v(choose, "jyw_login_qq");
		click(choose, "jyw_login_phone");
		assertFalse(choose.isShowing());
		awaitLoginDialog().dismiss();

		String user = register();
		// With the account saved as history and NOF_TYPE 1 on a fresh launch, login uses the saved
		// account without the player, and the login dialog is not left showing.
		LoginInfoUtils.addLoginInfoToSDCard(game, user, "secret1", true);
		Harness.setMeta("NOF_TYPE", "1");
		NofPlatform.getInstance().twUnLogout(); // a fresh launch, not a login after logout
		Tsdk.getInstance().login();
		awaitLogin(user);
		assertFalse(NofLoginDialog.getInstance().isShowing());
	}

	/**
	 * A new account named "t" plus nanoTime in base 36 (for example 1000000 gives "tlfls"), with
	 * password secret1; the register reply must be 1.
	 */
	private static String register() throws Exception {
		String user = "t" + Long.toString(System.nanoTime(), 36);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", NofBaseInfo.gAppId);
		assertEquals(1, new LoginService().register(user, "secret1", map).getRet());
		return user;
	}

	/** Tsdk login with no agreement to show: the login dialog, once its proposed account is in. */
	private static NofLoginDialog openLogin() {
		Tsdk.getInstance().login();
		return awaitLoginDialog();
	}

	/**
	 * Lets queued work run, requires the dialog singleton to be showing, then waits until its
	 * account field is filled.
	 */
	private static NofLoginDialog awaitLoginDialog() {
		Harness.idle();
		NofLoginDialog d = NofLoginDialog.getInstance();
		assertTrue(d.isShowing());
		Harness.idleUntil(() -> !text(d, "jyw_account_login_account").isEmpty());
		return d;
	}

	/**
	 * Waits for a host event starting with "login ", checks the session's user name, and returns
	 * the first such event.
	 */
	private static String awaitLogin(String user) {
		Harness.idleUntil(() -> XXSDK.getInstance().getEvents().stream().anyMatch(e -> e.startsWith("login ")));
		assertEquals(user, NofBaseInfo.gSessionObj.getUname());
		return XXSDK.getInstance().getEvents().stream().filter(e -> e.startsWith("login ")).findFirst().get();
	}

	private static void login(NofLoginDialog d, String user, String pwd) {
		setText(d, "jyw_account_login_account", user);
		setText(d, "jyw_account_login_password", pwd);
		click(d, "jyw_account_login_log");
	}

	/**
	 * Builds the row with no view to reuse and reads the Holder from its tag, so the test can
	 * click the row's views directly.
	 */
	private static NofLoginDialog.LoginHistoryAdapter.Holder row(NofLoginDialog d, int position) {
		View row = d.mListView.getAdapter().getView(position, null, d.mListView);
		return (NofLoginDialog.LoginHistoryAdapter.Holder) row.getTag();
	}

	/**
	 * Sends a single ACTION_UP with no ACTION_DOWN, at view-relative coordinates, which the tests
	 * rely on the verification view to count as a tap.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Fails with the id name as its message if the view is absent, so calls made only for this
	 * check assert that the view is present.
	 */
	private static View v(Dialog d, String id) {
		View view = d.findViewById(NofUtils.addRInfo("id", id));
		assertNotNull(id, view);
		return view;
	}

	/**
	 * Clicks, then runs queued work so the click's results can be seen.
	 */
	private static void click(Dialog d, String id) {
		v(d, id).performClick();
		Harness.idle();
	}

	private static String text(Dialog d, String id) {
		return ((TextView) v(d, id)).getText().toString();
	}

	private static void setText(Dialog d, String id, String text) {
		((TextView) v(d, id)).setText(text);
	}

	/**
	 * Text of a string resource looked up by name, for comparing with toasts.
	 */
	private static String str(String name) {
		return RuntimeEnvironment.getApplication().getString(NofUtils.addRInfo("string", name));
	}
}
