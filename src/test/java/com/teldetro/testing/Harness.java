package com.teldetro.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.a.b.c.b.Tsdk;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.dialog.NofNewUserAgreementNoticeDialog;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** Test helper: the server stand-in, a game Activity initialised through Tsdk, and the main looper. */
public final class Harness {

	private static SdkServer server;

	private Harness() {
	}

	/** The server stand-in, started once per JVM; nof.server points the SDK at it. */
	public static synchronized SdkServer server() {
		if (server == null) {
			try {
				server = SdkServer.start(0);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			System.setProperty("nof.server", server.getBaseUrl());
		}
		return server;
	}

	/** The last game ends as a host ends it (nofOnDestroy): the SDK's static dialogs don't outlive it. */
	public static void endGame() {
		if (XXSDK.getInstance().getActivityCallback() != null) {
			XXSDK.getInstance().getActivityCallback().onDestroy();
		}
	}

	/** Tsdk.pay as the game calls it: 元宝 for 6 on server s1, under the game's own order id. */
	public static void pay(String orderId) {
		XXPayParams params = new XXPayParams();
		params.setOrderID(orderId);
		params.setPrice(6);
		params.setProductName("元宝");
		params.setServerId("s1");
		Tsdk.getInstance().pay(params);
	}

	/** Sets (or, with null, removes) one of the application's meta-data settings before init. */
	public static void setMeta(String key, String value) {
		android.os.Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData;
		if (value == null) {
			meta.remove(key);
		} else {
			meta.putString(key, value);
		}
	}

	/** A game Activity handed to the aggregator stand-in, then Tsdk getParams and init as a host does. */
	public static Activity startGame(boolean landscape) {
		server();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		XXSDK.getInstance().setContext(game);
		XXSDK.getInstance().getEvents().clear();
		XXSDKParams params = new XXSDKParams();
		params.put("NOF_LANDSCAPE", String.valueOf(landscape));
		Tsdk.getInstance().getParams(params);
		Tsdk.getInstance().init();
		idle();
		return game;
	}

	/**
	 * Ends the previous game (the SDK's dialogs are static), registers a fresh account on the server
	 * stand-in and logs it in through Tsdk and the login dialog's account tab.
	 */
	public static Activity loggedInGame() throws Exception {
		endGame();
		setMeta("NOF_FCM_URL", null);
		setMeta("NOF_HIDE_LOGIN_TYPE", "true");
		Activity game = startGame(false);
		String user = "u" + System.nanoTime() % 1000000000L;
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("appid", NofBaseInfo.gAppId);
		new LoginService().register(user, "secret1", info);
		Tsdk.getInstance().login();
		idle();
		NofLoginDialog dialog = NofLoginDialog.getInstance();
		((EditText) dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_account"))).setText(user);
		((EditText) dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_password"))).setText("secret1");
		dialog.findViewById(NofUtils.addRInfo("id", "jyw_account_login_log")).performClick();
		idleUntil(() -> XXSDK.getInstance().getEvents().stream().anyMatch(e -> e.startsWith("login ")));
		return game;
	}

	/**
	 * Logs the account in through Tsdk as a new player does: ticks the agreement notice when it
	 * shows, then the login dialog's account tab with its agreement box; waits for the host's n-th
	 * login result.
	 */
	public static void loginThroughAgreement(String uname, String pwd, int n) {
		Tsdk.getInstance().login();
		idle();
		Dialog d = latestDialog();
		if (d instanceof NofNewUserAgreementNoticeDialog) {
			((CheckBox) d.findViewById(NofUtils.addRInfo("id", "jyw_cb_auth_title"))).setChecked(true);
			d.findViewById(NofUtils.addRInfo("id", "nof_btn_sure_fcm_update")).performClick();
			idle();
		}
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof NofLoginDialog) {
				d = shown;
			}
		}
		d.findViewById(NofUtils.addRInfo("id", "jyw_alreadyaccount")).performClick();
		((EditText) d.findViewById(NofUtils.addRInfo("id", "jyw_account_login_account"))).setText(uname);
		((EditText) d.findViewById(NofUtils.addRInfo("id", "jyw_account_login_password"))).setText(pwd);
		((CheckBox) d.findViewById(NofUtils.addRInfo("id", "jyw_cb_auth_title"))).setChecked(true);
		d.findViewById(NofUtils.addRInfo("id", "jyw_account_login_log")).performClick();
		idleUntil(() -> XXSDK.getInstance().getEvents().stream().filter(e -> e.startsWith("login ")).count() == n);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done is true, waiting for background threads (20 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the aggregator stand-in has received the event. */
	public static void awaitHostEvent(String event) {
		idleUntil(() -> XXSDK.getInstance().getEvents().contains(event));
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
