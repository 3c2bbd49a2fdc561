/*
 * Drives the SDK through the host-facing entry points (Tsdk and the XXSDK activity callback) and
 * checks what reaches the host, the screen and the test server. The tests cover logout teardown,
 * role-data reports, exit, the play-time notice timer and the YYB download notice. Each test
 * starts or logs in its own game through Harness. Meta values set with Harness.setMeta and the
 * server's switch change what the SDK does at login. The play-time TimerTask, which a test can't
 * wait out, is read by reflection.
 */
package com.teldetro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.a.b.c.b.Tsdk;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.dialog.NofGameDurationDialog;
import com.teldetro.gamesdk.dialog.NofYYBNoticeDialog;
import com.teldetro.gamesdk.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXUserExtraData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class NofPlatformTest {

	@Test
	public void logoutReachesHostAndRemovesFloatBall() throws Exception {
		Activity game = Harness.loggedInGame();
		// The float ball's view id, looked up by name; the logged-in game must show it before
		// logout.
		int ball = NofUtils.addRInfo("id", "jyw_float_ball");
		assertNotNull(game.findViewById(ball));

		Tsdk.getInstance().logout();
		Harness.awaitHostEvent("logout success");

		// Once the host hears of the logout, the float ball, the session, the user token and the
		// logout flag must all reflect it.
		assertNull(game.findViewById(ball));
		assertNull(NofBaseInfo.gSessionObj);
		assertNull(NofSDK.getInstance().getUToken());
		assertTrue(NofPlatform.getInstance().twIsLogout());
	}

	@Test
	public void roleDataOfTypesOneToFiveReachesServer() {
		Harness.startGame(false);
		// A role id unique to this run, so reports() picks only this test's rows out of the
		// server's shared record.
		String role = "r" + System.nanoTime();
		// Types 0 and 6 are sent too, but the assertions expect only types 1 to 5 to arrive, each
		// exactly once.
		for (int type : new int[] { 0, 6, 1, 2, 3, 4, 5 }) {
			XXUserExtraData data = new XXUserExtraData();
			data.setDataType(type);
			data.setRoleID(role);
			data.setServerID("s1");
			Tsdk.getInstance().submitExtraData(data);
		}
		Harness.idleUntil(() -> reports(role).size() >= 5);

		List<Map<String, String>> got = reports(role);
		assertEquals(new TreeSet<String>(Arrays.asList("1", "2", "3", "4", "5")),
				got.stream().map(m -> m.get("dataType")).collect(Collectors.toCollection(TreeSet::new)));
		assertEquals(5, got.size());
		// The server records the server id under the key server_id.
		assertEquals("s1", got.get(0).get("server_id"));
	}

	private static List<Map<String, String>> reports(String role) {
		return Harness.server().roleData().stream().filter(m -> role.equals(m.get("roleID")))
				.collect(Collectors.toList());
	}

	@Test
	public void exitAndBackPressReachExitSuccess() {
		Harness.startGame(true);
		Tsdk.getInstance().exit();
		Harness.awaitHostEvent("exit success");

		// Clears the host's recorded events, so the second wait can only pass on an exit raised by
		// the back press.
		XXSDK.getInstance().getEvents().clear();
		XXSDK.getInstance().getActivityCallback().onBackPressed();
		Harness.awaitHostEvent("exit success");
	}

	/** The play-time notice's pending task (8 hours can't pass in a test). */
	private static TimerTask playTimeTask() throws Exception {
		// Reads the private timerTask field of the NofExtensionFunc singleton; null means no
		// notice is pending.
		Field f = NofExtensionFunc.class.getDeclaredField("timerTask");
		f.setAccessible(true);
		return (TimerTask) f.get(NofExtensionFunc.getInstance());
	}

	@Test
	public void playTimeNoticeScheduledOnLoginWhenRequiredAndCancelledOnLogout() throws Exception {
		Harness.setMeta("NOF_NOTICE_PLAYER_TO_EXIT", "false");
		Harness.loggedInGame();
		assertNull(playTimeTask());

		Harness.setMeta("NOF_NOTICE_PLAYER_TO_EXIT", "true");
		Harness.loggedInGame();
		TimerTask task = playTimeTask();
		assertNotNull(task);
		long delay = task.scheduledExecutionTime() - System.currentTimeMillis();
		// Eight hours is 28,800,000 ms; the lower bound allows up to 60,000 ms between scheduling
		// and this check.
		assertTrue(delay > 8 * 3600000L - 60000 && delay <= 8 * 3600000L);

		// Runs the task at once instead of waiting eight hours; the notice dialog then appears.
		task.run();
		Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NofGameDurationDialog);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertNotNull(notice.findViewById(NofUtils.addRInfo("id", "jyw_sure_button")));
		// Not cancelable, so a back press doesn't dismiss the notice.
		assertFalse(shadowOf(notice).isCancelable());

		Tsdk.getInstance().logout();
		Harness.awaitHostEvent("logout success");
		assertNull(playTimeTask());
		assertFalse("already cancelled", task.cancel());
	}

	@Test
	public void yybNoticeShowsWhenServerSaysSoAndEnqueuesDownload() throws Exception {
		Harness.setMeta("NOF_CHANNEL_ID", "56");
		// Screenshot to the gallery already taken: its ParcelFileDescriptor close needs
		// --add-opens java.base/java.io under Robolectric on JDK 17, which the build does not pass.
		NofUtils.setSharePreferences(RuntimeEnvironment.getApplication(), "JYW_YYB_SCREENSHOTS", true);
		// Turns the server's YYB switch on for this login. The finally block turns it off even if
		// the dialog never shows, so later tests log in without it.
		Harness.server().setYybSwitch(true);
		Activity game;
		try {
			game = Harness.loggedInGame();
			Harness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NofYYBNoticeDialog);
		} finally {
			Harness.server().setYybSwitch(false);
		}
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("请下载应用宝版本继续游戏", ((TextView) notice
				.findViewById(NofUtils.addRInfo("id", "jyw_download_dialog_content"))).getText().toString());
		assertNotNull(notice.findViewById(NofUtils.addRInfo("id", "jyw_do_not_update")));

		// Pressing download closes the notice and queues exactly one DownloadManager request for
		// the server's download page.
		notice.findViewById(NofUtils.addRInfo("id", "jyw_jump_to_download")).performClick();
		Harness.idle();
		assertFalse(notice.isShowing());
		ShadowDownloadManager downloads = shadowOf(
				(DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		assertEquals(Harness.server().getBaseUrl() + "/yyb/download.html",
				shadowOf(downloads.getRequest(0)).getUri().toString());
	}
}
