/*
 * Robolectric tests that drive the SDK against the harness server, then point nof.server at a
 * loopback port with no listener so the server becomes unreachable partway through a flow. The
 * assertions check toasts, log lines tagged xinxin, host events and the token held by NofSDK.
 * Helpers register a new account directly through LoginService, fill it into the login dialog, and
 * start a pay by building the change-center activity from the intent the game started and clicking
 * its pay button.
 */
package com.teldetro.game.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.a.b.c.b.Tsdk;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.activity.NofWebReActivity;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXSDK;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Error paths under login and pay: a refused or unreachable token check, login and pay order. */
@RunWith(RobolectricTestRunner.class)
public class NOFVerifyErrorTest {

	/**
	 * Toast text expected whenever a pay order is refused or can't be placed.
	 */
	private static final String PAY_ERROR = "提交数据失败，请重新下单";

	/**
	 * Runs both before and after each test, so every test starts with the game ended, the real
	 * server address and no NOF_FCM_URL metadata, whatever the last test changed.
	 */
	@Before
	@After
	public void endGame() {
		Harness.endGame();
		System.setProperty("nof.server", Harness.server().getBaseUrl());
		Harness.setMeta("NOF_FCM_URL", null);
	}

	/** Points the SDK at a port of this machine that nothing listens on. */
	private static void serverDown() throws Exception {
		// Port 0 lets the system choose a free loopback port, and closing the socket at once
		// leaves nothing on it, so connections there are refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		socket.close();
		System.setProperty("nof.server", "http://127.0.0.1:" + socket.getLocalPort());
	}

	@Test
	public void authOfUnknownSessionOrUnreachableServerGivesFailedToken() throws Exception {
		Activity game = Harness.startGame(false);
		// A session id the server never issued.
		String unknown = "{\"uid\":\"1\",\"uname\":\"nobody1\",\"sessionid\":\"nosuch\"}";
		assertFalse(NOFVerify.auth(game, unknown).isSuc());
		serverDown();
		// The same check with the server unreachable must also fail.
		assertFalse(NOFVerify.auth(game, unknown).isSuc());
	}

	@Test
	public void loginDialogShowsNetworkErrorAndFailedVerificationReachesNoHost() throws Exception {
		Harness.startGame(true);
		NofLoginDialog d = openLogin(register());
		serverDown();
		// Login is tried with the server down.
		d.findViewById(NofUtils.addRInfo("id", "jyw_account_login_log")).performClick();
		Harness.idleUntil(() -> str("jyw_network_error").equals(ShadowToast.getTextOfLatestToast()));
		assertNull(NofBaseInfo.gSessionObj);
		assertTrue(d.isShowing());
		// The login's progress dialog must be closed again after the error.
		assertFalse("progress closed", Harness.latestDialog().isShowing());

		// the server answers the login, then is gone when the session is checked for a token
		System.setProperty("nof.server", Harness.server().getBaseUrl());
		d.findViewById(NofUtils.addRInfo("id", "jyw_account_login_log")).performClick();
		// Polls from the test thread for up to 10 s for the login reply to set gSessionObj;
		// hitting the limit fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (NofBaseInfo.gSessionObj == null) { // the main looper, which starts the check, stays paused
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// The server goes away between the login reply and the token check, so the check fails.
		serverDown();
		Harness.idleUntil(() -> ShadowLog.getLogsForTag("xinxin").stream().anyMatch(l -> "获取Token失败".equals(l.msg)));
		// After the failed check, no host login event and no token must exist.
		assertFalse(XXSDK.getInstance().getEvents().stream().anyMatch(e -> e.startsWith("login ")));
		assertNull(NofSDK.getInstance().getUToken());
	}

	@Test
	public void payOrderRefusedOrUnreachableReportsFail() throws Exception {
		Activity game = Harness.startGame(false);
		String user = register();
		openLogin(user).findViewById(NofUtils.addRInfo("id", "jyw_account_login_log")).performClick();
		// an earlier test's token may still be there: wait for this account's
		Harness.idleUntil(() -> NofSDK.getInstance().getUToken() != null
				&& user.equals(NofSDK.getInstance().getUToken().getSdkUsername()));
		// Adds a package named com.tencent.mm to the shadow package manager so the pay flow sees
		// that app as installed.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(game.getPackageManager()).installPackage(wechat);

		// Unique order id from nanoTime, used twice below to get a duplicate-order refusal.
		String order = "e" + System.nanoTime();
		Activity first = pay(game, order);
		// The first pay gets as far as starting the web pay page.
		Harness.idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent page = shadowOf(first).getNextStartedActivity();
		assertEquals(NofWebReActivity.class.getName(), page.getComponent().getClassName());
		// the same game order again: the server refuses it, the pay screen closes and reports a failure
		Activity again = pay(game, order);
		// The refused duplicate must finish its activity, show the error toast, start nothing and
		// send the host a pay fail event.
		Harness.idleUntil(again::isFinishing);
		assertEquals(PAY_ERROR, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
		Harness.awaitHostEvent("pay fail");

		// back from the first order's pay page with the server gone: the unknown outcome is a failure
		serverDown();
		shadowOf(first).receiveResult(page, Activity.RESULT_CANCELED, null);
		// Counts pay fail events instead of checking the latest one, because earlier events stay
		// in the list.
		Harness.idleUntil(() -> XXSDK.getInstance().getEvents().stream().filter("pay fail"::equals).count() == 2);

		// A new order while the server is still down, so placing the order itself fails.
		Activity center = openPay(game, "e" + System.nanoTime());
		Dialog dialog = payDialog(center);
		dialog.findViewById(NofUtils.addRInfo("id", "tanwan_bt_pay_paybutton")).performClick();
		Harness.idleUntil(() -> XXSDK.getInstance().getEvents().stream().filter("pay fail"::equals).count() == 3);
		// The xinxin log must hold the exact line onPayResult:11 for this failure.
		assertTrue(ShadowLog.getLogsForTag("xinxin").stream().anyMatch(l -> "onPayResult:11".equals(l.msg)));
		assertEquals(PAY_ERROR, ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(center).getNextStartedActivity());
	}

	/** Tsdk.pay as the game calls it, in the change center it starts, then the pay button (WeChat). */
	private static Activity pay(Activity game, String orderId) {
		Activity center = openPay(game, orderId);
		payDialog(center).findViewById(NofUtils.addRInfo("id", "tanwan_bt_pay_paybutton")).performClick();
		return center;
	}

	/**
	 * Starts a pay through the harness, then builds the change center from the intent the game
	 * started; idle lets it show its pay dialog.
	 */
	private static Activity openPay(Activity game, String orderId) {
		Harness.pay(orderId);
		Activity center = Robolectric.buildActivity(NofChangeCenterView.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		Harness.idle();
		return center;
	}

	private static Dialog payDialog(Activity center) {
		// The dialog of the DialogFragment that the change center adds under the tag nof_pay.
		return ((DialogFragment) center.getFragmentManager().findFragmentByTag("nof_pay")).getDialog();
	}

	private static String register() throws Exception {
		// Account name is v followed by nanoTime in base 36, so each call registers a new user,
		// with password secret1 and a required ret of 1.
		String user = "v" + Long.toString(System.nanoTime(), 36);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", NofBaseInfo.gAppId);
		assertEquals(1, new LoginService().register(user, "secret1", map).getRet());
		return user;
	}

	/** Tsdk login, then the account tab of the login dialog with the account typed in. */
	private static NofLoginDialog openLogin(String user) {
		Tsdk.getInstance().login();
		Harness.idle();
		NofLoginDialog d = NofLoginDialog.getInstance();
		TextView account = (TextView) d.findViewById(NofUtils.addRInfo("id", "jyw_account_login_account"));
		// Waits until the dialog has filled the account field itself, so that fill can't overwrite
		// the account typed below.
		Harness.idleUntil(() -> account.length() > 0);
		d.findViewById(NofUtils.addRInfo("id", "jyw_alreadyaccount")).performClick();
		account.setText(user);
		((TextView) d.findViewById(NofUtils.addRInfo("id", "jyw_account_login_password"))).setText("secret1");
		return d;
	}

	private static String str(String name) {
		// Looks up a named string through the SDK context, so the expected toast text matches the
		// app's resources.
		return XXSDK.getInstance().getContext().getString(NofUtils.addRInfo("string", name));
	}
}
