/*
 * Drives the pay dialog end to end under Robolectric. Each test starts a game through the harness
 * and calls pay. It then builds the change-center activity the game started and finds the dialog
 * fragment tagged nof_pay inside it. The pay helper wraps the SDK's static pay listener so that
 * every code reaching it is recorded in codes and still forwarded, which lets a test assert the
 * exact order of results. The tests cover paying with no session, refusal when no payment app is
 * installed, cancelling by the close button or the back key, and the web pay page round trip whose
 * result is handed back to the change center.
 */
package com.teldetro.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.a.b.c.b.Tsdk;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.activity.NofWebReActivity;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NofPayYybDialogTest {

	/** Pay codes the SDK hands to its pay listener (10 success, 11 fail, 33 cancel). */
	private final List<Integer> codes = new ArrayList<Integer>();
	/**
	 * Set at the start of every test, before pay or install read its shadow or package manager.
	 */
	private Activity game;

	/** Tsdk.pay as the game calls it; opens the change center it starts (view 9001). */
	private NofChangeCenterView pay(String orderId) {
		Harness.pay(orderId);
		// Captured before the replacement below, so the wrapper can still forward to the listener
		// in place after Harness.pay; wrapping before Harness.pay would record into a listener
		// that the call may then replace.
		final NofCallBackListener.OnPayProcessListener host = NofCallBackListener.mOnPayProcessListener;
		NofCallBackListener.mOnPayProcessListener = new NofCallBackListener.OnPayProcessListener() {
			@Override
			public void finishPayProcess(int what) {
				codes.add(what);
				host.finishPayProcess(what);
			}
		};
		// Robolectric only records the start request, so the center is built from that intent as
		// Android would, then idled so its dialog exists before any lookup.
		NofChangeCenterView center = Robolectric
				.buildActivity(NofChangeCenterView.class, shadowOf(game).getNextStartedActivity()).setup().get();
		Harness.idle();
		return center;
	}

	private static Dialog dialog(Activity center) {
		// Relies on the center having added its dialog fragment under this tag; if it is missing,
		// getDialog is called on null and throws.
		return ((DialogFragment) center.getFragmentManager().findFragmentByTag("nof_pay")).getDialog();
	}

	private static View view(Dialog dialog, String id) {
		// The id is resolved by name at runtime through NofUtils.addRInfo; a view the dialog lacks
		// fails the test with the id name as the message.
		View v = dialog.findViewById(NofUtils.addRInfo("id", id));
		assertNotNull(id, v);
		return v;
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Registering the package with the shadow package manager is what makes the dialog see the
		// app as installed; without it the pay button ends in a not-installed toast, as the second
		// test checks.
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	@Test
	public void payWithoutLoginOnlyTellsThePlayer() {
		game = Harness.startGame(false);
		// With no session, pay stops at a toast, so no activity is ever started.
		NofBaseInfo.gSessionObj = null; // nobody logged in
		Tsdk.getInstance().pay(new XXPayParams());
		assertEquals(game.getString(NofUtils.addRInfo("string", "jyw_no_login")), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void dialogShowsProductRefusesMissingAppsAndReportsCancel() throws Exception {
		game = Harness.loggedInGame();
		// The nanoTime suffix keeps order ids distinct between calls in a run.
		NofChangeCenterView center = pay("c" + System.nanoTime());
		Dialog d = dialog(center);
		// Price and product text come from the order, while the game name only has to be
		// non-empty.
		assertEquals("￥6", ((TextView) view(d, "tanwan_tv_price")).getText().toString());
		assertEquals("元宝*6", ((TextView) view(d, "tanwan_tv_game_hint")).getText().toString());
		assertFalse(((TextView) view(d, "tanwan_tv_game_name")).getText().toString().isEmpty());

		// No payment app is installed here, so the default option and then the second option each
		// end in a toast, the dialog stays open and no code is reported.
		view(d, "tanwan_bt_pay_paybutton").performClick();
		Harness.idle();
		assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
		view(d, "tanwan_ll_zfbpay").performClick();
		view(d, "tanwan_bt_pay_paybutton").performClick();
		Harness.idle();
		assertEquals("您的手机没有安装支付宝", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertTrue(codes.isEmpty());

		// Closing reports 33 exactly once, sends the host a pay fail event and finishes the
		// center.
		view(d, "tanwan_iv_close_dia").performClick();
		Harness.idle();
		assertEquals(Arrays.asList(33), codes);
		assertTrue(XXSDK.getInstance().getEvents().contains("pay fail"));
		assertTrue(center.isFinishing());

		center = pay("c" + System.nanoTime());
		d = dialog(center);
		// A second order checks the back key path, which appends another 33 so the list reads 33,
		// 33 and the dialog closes.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Harness.idle();
		assertEquals(Arrays.asList(33, 33), codes);
		assertFalse(d.isShowing());
	}

	@Test
	public void orderOpensPayPageAndReportsUnpaidThenPaid() throws Exception {
		game = Harness.loggedInGame();
		// Both packages must be present, or the pay button stops at a toast before any page opens.
		install("com.tencent.mm");
		install("com.eg.android.AlipayGphone");

		String unpaid = "w" + System.nanoTime();
		Intent page = payThroughPage(unpaid, "tanwan_ll_wxpay", "微信支付", false);
		assertEquals("wei", page.getStringExtra("bg"));
		// The unpaid result reaches the listener as 11 only after background work, hence waiting
		// rather than asserting at once.
		Harness.idleUntil(() -> codes.contains(11));
		assertTrue(XXSDK.getInstance().getEvents().contains("pay fail"));

		String paid = "a" + System.nanoTime();
		page = payThroughPage(paid, "tanwan_ll_zfbpay", "支付宝支付", true);
		assertEquals("alipay", page.getStringExtra("bg"));
		// This order is marked paid before its result is handed back, so it ends with 10 and a pay
		// success event, leaving codes as 11 then 10.
		Harness.awaitHostEvent("pay success");
		assertEquals(Arrays.asList(11, 10), codes);
	}

	/** Picks the option, pays, opens the pay page the dialog starts, closes it, hands its result back. */
	private Intent payThroughPage(String orderId, String option, String title, boolean markPaid) {
		NofChangeCenterView center = pay(orderId);
		Dialog d = dialog(center);
		view(d, option).performClick();
		view(d, "tanwan_bt_pay_paybutton").performClick();
		// The pay page starts asynchronously after the click, so the test idles until an activity
		// is queued.
		Harness.idleUntil(() -> shadowOf(center).peekNextStartedActivity() != null);
		Intent intent = shadowOf(center).getNextStartedActivity();
		assertEquals(NofWebReActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("pay_url").endsWith("/pay/page.php?orderid=" + orderId));

		NofWebReActivity web = Robolectric.buildActivity(NofWebReActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) web.findViewById(NofUtils.addRInfo("id", "nof_pay_title"))).getText());
		WebView webView = (WebView) web.findViewById(NofUtils.addRInfo("id", "nof_pay_webview"));
		assertEquals(intent.getStringExtra("pay_url"), shadowOf(webView).getLastLoadedUrl());
		web.findViewById(NofUtils.addRInfo("id", "nof_pay_close")).performClick();
		assertTrue(web.isFinishing());
		if (markPaid) {
			// Marking paid between closing the page and returning its result means the check the
			// center makes on receiving it sees the paid state.
			Harness.server().markPaid(orderId);
		}
		// Robolectric does not pass results between activities by itself, so the page's result
		// code is handed to the center here.
		shadowOf(center).receiveResult(intent, shadowOf(web).getResultCode(), null);
		return intent;
	}
}
