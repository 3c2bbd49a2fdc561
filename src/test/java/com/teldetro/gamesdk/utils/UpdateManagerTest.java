/*
 * Checks that an install-permission result forwarded by the host through the SDK's activity
 * callback reaches UpdateManager. askInstallPermission starts a download and sets its status in
 * the download manager shadow. It then delivers the completion broadcast to the registered
 * receiver and returns the request code of the unknown-sources settings screen the receiver
 * opened. Each test replays that request code with a result. A refusal gives a toast, a grant
 * after a successful download starts one package installer, and a failed download starts no
 * installer even when the permission is granted.
 */
package com.teldetro.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXActivityCallbackAdapter;
import com.xinxin.game.sdk.XXSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 20: an activity result the host forwards reaches the callback UpdateManager set last. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Test
	public void installPermissionResultFromTheHostReachesUpdateManager() {
		Activity game = Harness.startGame(false);
		XXActivityCallbackAdapter host = XXSDK.getInstance().getActivityCallback();
		// A refusal only shows the toast and starts nothing.
		host.onActivityResult(askInstallPermission(game, DownloadManager.STATUS_SUCCESSFUL), Activity.RESULT_CANCELED, null);
		assertEquals("为了游戏能够正常升级，请允许安装未知来源应用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// a later download asks again; allowed, its installer starts once
		host.onActivityResult(askInstallPermission(game, DownloadManager.STATUS_SUCCESSFUL), Activity.RESULT_OK, null);
		// The grant starts a view intent for the apk, served through the app's file provider
		// authority.
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(game.getPackageName() + ".nofFileProvider", install.getData().getAuthority());
		// A second, empty read proves the installer was started only once.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void failedDownloadStartsNoInstaller() {
		Activity game = Harness.startGame(false);
		XXSDK.getInstance().getActivityCallback().onActivityResult(askInstallPermission(game, DownloadManager.STATUS_FAILED), Activity.RESULT_OK, null);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	/** A download ends with this status without the install permission: the request code of the permission screen. */
	private static int askInstallPermission(Activity game, int status) {
		// The game is passed as the weak activity that later receives the broadcast and starts the
		// settings screen.
		new UpdateManager.Builder().setUpdateUrl(Harness.server().getBaseUrl() + "/yyb/game.apk")
				.setWeakActivity(game).build().download();
		DownloadManager dm = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = shadowOf(dm).getRequestCount() - 1; // the stand-in numbers downloads from 0
		// The status set on the request's shadow is what the receiver reads when the download
		// completes.
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// Android hands the registering Activity to onReceive (Robolectric would hand its ContextImpl)
		shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).get(0).onReceive(game, done);
		ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
		// Clearing here means later reads see only what the replayed result starts.
		shadowOf(game).clearNextStartedActivities();
		return ask.requestCode;
	}
}
