/*
 * Drives the SDK through a whole game session under Robolectric, with an in-process SdkServer. The
 * Game activity's onCreate hands itself to XXSDK and runs Tsdk getParams and init. The test then
 * calls login, pay, submitExtraData, logout and exit in that order. Game forwards its lifecycle
 * and result callbacks to XXSDK's activity callback. settle pumps the main looper between steps,
 * so work posted back from background threads runs before the next step reads results. Steps that
 * need the player only log what is showing.
 */
package com.lt.mobile.yscqshgw.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.a.b.c.b.Tsdk;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXUserExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * The start: a game that does the host's part. Robolectric is Android's host and the server
 * stand-in runs in-process; the player's part (typing, tapping) is left to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/** The game's Activity: hands itself to the aggregator and forwards its lifecycle. */
	public static class Game extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The order here is context first, then params, then init.
			XXSDK.getInstance().setContext(this);
			XXSDKParams params = new XXSDKParams();
			// Parameter values are strings, so NOF_LANDSCAPE is given as the text true rather than
			// a boolean.
			params.put("NOF_LANDSCAPE", "true");
			Tsdk.getInstance().getParams(params);
			Tsdk.getInstance().init();
		}

		/**
		 * Each of these calls super first and then forwards the same event, so the Activity's own
		 * handling runs before the SDK sees it.
		 */
		@Override protected void onStart() { super.onStart(); XXSDK.getInstance().getActivityCallback().onStart(); }
		@Override protected void onResume() { super.onResume(); XXSDK.getInstance().getActivityCallback().onResume(); }
		@Override protected void onPause() { super.onPause(); XXSDK.getInstance().getActivityCallback().onPause(); }
		@Override protected void onStop() { super.onStop(); XXSDK.getInstance().getActivityCallback().onStop(); }
		@Override protected void onDestroy() { super.onDestroy(); XXSDK.getInstance().getActivityCallback().onDestroy(); }
		@Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); XXSDK.getInstance().getActivityCallback().onNewIntent(intent); }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			XXSDK.getInstance().getActivityCallback().onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			XXSDK.getInstance().getActivityCallback().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		/**
		 * super.onBackPressed is not called, so the Activity does not finish here on its own.
		 */
		@Override
		public void onBackPressed() {
			// the SDK's exit flow decides whether the game closes
			XXSDK.getInstance().getActivityCallback().onBackPressed();
		}
	}

	@Test
	public void start() throws Exception {
		SdkServer server = SdkServer.start(0);
		// The property is set before the Activity is built, so it is already in place when
		// onCreate runs getParams and init.
		System.setProperty("nof.server", server.getBaseUrl());
		say("server stand-in at " + server.getBaseUrl());
		// this game shows no agreement page (NOF_FCM_URL absent), so login opens the login dialog
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.remove("NOF_FCM_URL");

		say("getParams + init (in onCreate), then the lifecycle");
		// setup drives the Activity through create, start and resume. onCreate's getParams and
		// init and the forwarded onStart and onResume therefore all run on this line.
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		settle();

		say("login");
		Tsdk.getInstance().login();
		settle();
		// getInstance can return null when no dialog exists, so the null check must come before
		// isShowing.
		if (NofLoginDialog.getInstance() != null && NofLoginDialog.getInstance().isShowing()) {
			say("login dialog showing, waiting for the player");
		}

		say("pay");
		XXPayParams pay = new XXPayParams();
		// The current millisecond time makes each run's order ID distinct: game- followed by that
		// number.
		pay.setOrderID("game-" + System.currentTimeMillis());
		pay.setPrice(6);
		pay.setBuyNum(1);
		pay.setCoinNum(60);
		pay.setProductId("gem60");
		pay.setProductName("60 gems");
		pay.setProductDesc("60 gems");
		pay.setRoleId("r1");
		pay.setRoleName("Hero");
		pay.setRoleLevel("1");
		pay.setServerId("s1");
		pay.setServerName("Server 1");
		Tsdk.getInstance().pay(pay);
		settle();
		// with a player logged in, the SDK opens its pay dialog here and waits for the player
		say("pay: the SDK answers \"" + ShadowToast.getTextOfLatestToast() + "\"");

		say("submitExtraData (enter game)");
		XXUserExtraData role = new XXUserExtraData();
		// 3 is the data type this test labels as entering the game.
		role.setDataType(3);
		role.setServerID("s1");
		role.setServerName("Server 1");
		role.setRoleID("r1");
		role.setRoleName("Hero");
		role.setRoleLevel("1");
		role.setMoneyNum("0");
		Tsdk.getInstance().submitExtraData(role);
		settle();
		// The size is how many role records the server has received by this point.
		say("role data records on the server: " + server.roleData().size());

		say("logout");
		Tsdk.getInstance().logout();
		settle();

		say("exit");
		Tsdk.getInstance().exit();
		settle();

		// The Activity is torn down before the event list is read, so the forwarded onPause,
		// onStop and onDestroy have run by then.
		controller.pause().stop().destroy();
		say("the host received: " + XXSDK.getInstance().getEvents());
		server.stop();
	}

	/** Runs the main looper for a moment, so the SDK's background requests come back. */
	private static void settle() throws InterruptedException {
		// 50 rounds, each with a 20 ms sleep, give background threads about one second per settle
		// call to post their results back.
		for (int i = 0; i < 50; i++) {
			// idle runs everything already queued on the main looper; the sleep between rounds
			// lets background threads queue more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void say(String line) {
		System.out.println("[ExampleGame] " + line);
	}
}
