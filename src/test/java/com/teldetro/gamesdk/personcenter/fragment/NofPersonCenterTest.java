/*
 * Exercises the person center opened from the floating ball after a fresh account logs in. It
 * covers the gift and message lists loaded from the harness server, marking a message read,
 * claiming a gift code, real-name verification and the customer-service page. Each test first
 * calls startAndLogin, which ends any previous game, turns off the auth dialog meta flag,
 * registers a new user on the server and logs in. openPersonCenter then clicks the ball and builds
 * the change-center activity the game started. Server state is checked by reopening the center and
 * waiting with Harness.idleUntil, since lists and pages fill asynchronously.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.b.c.b.Tsdk;
import com.teldetro.gamesdk.dialog.AuthDialog;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.testing.Harness;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NofPersonCenterTest {

	@Test
	public void floatBallOpensGiftsAndMessagesWithTheServersState() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: no cached icon file, no bitmap
		Activity game = startAndLogin();
		// The meta flag set in startAndLogin keeps the auth dialog from being the latest one
		// shown.
		assertFalse(Harness.latestDialog() instanceof AuthDialog);
		NofChangeCenterView center = openPersonCenter(game);
		ListView gifts = center.findViewById(id("jyw_pc_gift_list"));
		ListView msgs = center.findViewById(id("jyw_pc_msg_list"));
		// The server's lists for a new account hold three gifts and two messages, and both
		// adapters fill asynchronously.
		Harness.idleUntil(() -> gifts.getAdapter().getCount() == 3 && msgs.getAdapter().getCount() == 2);
		// the first gift's icon is the 1x1 picture the stand-in serves over http
		Harness.idleUntil(() -> {
			Drawable icon = ((ImageView) gifts.getChildAt(0).findViewById(id("jyw_gift_gameicon"))).getDrawable();
			return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getWidth() == 1;
		});
		// Message 2 starts unread, drawn in the unread colour; centrePixel reads it from the
		// icon's bitmap.
		assertEquals(0xFFFF9A17, centrePixel(msgs.getAdapter().getView(1, null, msgs), "jyw_msg_img"));

		// tapping notice 2 marks it read, here and on the server
		msgs.performItemClick(null, 1, 1);
		// The click switches the icon to the read colour at once, before any reload.
		assertEquals(0xFFB0B0B0, centrePixel(msgs.getAdapter().getView(1, null, msgs), "jyw_msg_img"));
		// Waits in real time so the read report sent to the server can land before the center is
		// closed and reopened below.
		Thread.sleep(500);
		center.onBackPressed();
		center = openPersonCenter(game);
		ListView reloaded = center.findViewById(id("jyw_pc_msg_list"));
		Harness.idleUntil(() -> reloaded.getAdapter().getCount() == 2);
		View unread = reloaded.getAdapter().getView(0, null, reloaded);
		View seen = reloaded.getAdapter().getView(1, null, reloaded);
		// After the reload, message 1 is still unread while message 2 shows the read colour on
		// both of its images, so the read mark came from the server.
		assertEquals(0xFFFF9A17, centrePixel(unread, "jyw_msg_img"));
		assertEquals(0xFFB0B0B0, centrePixel(seen, "jyw_msg_img"));
		assertEquals(0xFFB0B0B0, centrePixel(seen, "jyw_msg_gotomsg"));
		ListView gifts2 = center.findViewById(id("jyw_pc_gift_list"));
		Harness.idleUntil(() -> gifts2.getAdapter().getCount() == 3);

		// getView with no convertView builds a fresh row from the adapter's current data, so the
		// button reflects the loaded gift state.
		Button claim = gifts2.getAdapter().getView(0, null, gifts2).findViewById(id("jyw_btn_getgift"));
		assertTrue(claim.isEnabled());
		claim.performClick();
		// Claiming shows the code in a popup, which the application shadow records as the latest
		// popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView code = pop.getContentView().findViewById(id("jyw_giftcode_code"));
		// The code arrives asynchronously; the test accepts only twelve uppercase letters or
		// digits.
		Harness.idleUntil(() -> code.getText().toString().matches("[A-Z0-9]{12}"));
		assertEquals("已领取", claim.getText().toString());
		assertFalse(claim.isEnabled());
		// the list is asked again and the server now says the gift was had
		Harness.idleUntil(() -> !gifts2.getAdapter().getView(0, null, gifts2)
				.findViewById(id("jyw_btn_getgift")).isEnabled());
		center.onBackPressed();
		assertTrue(center.isFinishing());
	}

	@Test
	public void realNameAndCustomServicePagesFromThePersonCenter() throws Exception {
		Activity game = startAndLogin();
		NofChangeCenterView center = openPersonCenter(game);
		TextView state = center.findViewById(id("jyw_pc_fcm_state"));
		assertEquals("未实名认证", state.getText().toString());

		center.findViewById(id("jyw_pc_fcm_btn")).performClick();
		Harness.idle();
		assertEquals("实名认证", ((TextView) center.findViewById(id("jyw_title_bar_title"))).getText().toString());
		fill(center, "", "110101199003077777");
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		// A valid name with a 16-character id is refused by length before any request is made.
		fill(center, "李四", "1101011990030777");
		assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
		// Port 1 on loopback refuses the connection, so the user sees the network-failure toast;
		// the next attempt only succeeds because nof.server is read again for each request.
		System.setProperty("nof.server", "http://127.0.0.1:1"); // no reply: the user is told, nothing crashes
		fill(center, "李四", "11010119900307777X");
		Harness.idleUntil(() -> "网络连接失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("nof.server", Harness.server().getBaseUrl());
		fill(center, "李四", "11010119900307777X");
		// Success is seen as the session's fcm value turning "1", after which the center shows the
		// verified text and hides the button.
		Harness.idleUntil(() -> "1".equals(NofBaseInfo.gSessionObj.getFcm()));
		// back on the person center, which shows the new state
		assertEquals("已实名认证", state.getText().toString());
		assertEquals(View.GONE, center.findViewById(id("jyw_pc_fcm_btn")).getVisibility());

		center.findViewById(id("jyw_pc_customservice_btn")).performClick();
		Harness.idle();
		assertEquals("客服中心", ((TextView) center.findViewById(id("jyw_title_bar_title"))).getText().toString());
		WebView web = center.findViewById(id("jyw_customservice_webview"));
		Harness.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page loads the server base URL followed by the chat path and the game id.
		assertEquals(Harness.server().getBaseUrl() + "/kf/chat.html?gameid=1001", shadowOf(web).getLastLoadedUrl());
		// The left title-bar button returns to the person center, whose state view is shown again.
		center.findViewById(id("jyw_title_bar_button_left")).performClick();
		assertTrue(state.isShown());
		center.onBackPressed();
		assertTrue(center.isFinishing());
	}

	/**
	 * Clicking the ball only records the start request, so the center is built from that intent
	 * and idled so that its first loads are queued.
	 */
	private static NofChangeCenterView openPersonCenter(Activity game) {
		View ball = game.findViewById(id("jyw_float_ball"));
		ball.performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		NofChangeCenterView center = Robolectric.buildActivity(NofChangeCenterView.class, intent).setup().get();
		Harness.idle();
		return center;
	}

	private static int centrePixel(View row, String image) {
		// Samples pixel (12, 12) of the image's bitmap; a drawable that is not a BitmapDrawable
		// makes the cast throw.
		return ((BitmapDrawable) ((ImageView) row.findViewById(id(image))).getDrawable()).getBitmap().getPixel(12, 12);
	}

	/**
	 * Idles only once after confirming, so callers wait for network results themselves.
	 */
	private static void fill(Activity a, String name, String idCard) {
		((EditText) a.findViewById(id("jyw_realname_edit"))).setText(name);
		((EditText) a.findViewById(id("jyw_idCard"))).setText(idCard);
		a.findViewById(id("jyw_fcm_confirm_btn")).performClick();
		Harness.idle();
	}

	private static int id(String name) {
		return NofUtils.addRInfo("id", name);
	}

	/**
	 * The last game goes away as a host forwards it, a new one starts (no real-name dialog), and a
	 * fresh account registered on the server logs in through Tsdk and the login dialog.
	 */
	private static Activity startAndLogin() throws Exception {
		Harness.endGame();
		Harness.setMeta("NOF_SHOW_AUTH_DIALOG", "false");
		Activity game = Harness.startGame(false);
		// The modulo keeps the numeric suffix to at most eight digits, so the name stays short and
		// still differs between runs.
		String uname = "pc" + System.nanoTime() % 100000000L;
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("appid", NofBaseInfo.gAppId);
		// Registers directly through LoginService with the app id header; a ret of 1 is the
		// success the test requires.
		assertEquals(1, new LoginService().register(uname, "pass123456", head).getRet());
		Harness.loginThroughAgreement(uname, "pass123456", 1);
		return game;
	}
}
