/*
 * Covers the phone tab of the login dialog: code login with its format checks, and one-key login
 * by SMS, both with the message delivered and never delivered. It also covers the SEND_SMS
 * permission being refused through the host. Each test opens the game and the dialog through
 * openPhoneTab, which fills the fields that the view and text helpers read. A login is recognised
 * as a host event starting with "login {".
 */
package com.teldetro.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a.b.c.b.Tsdk;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXSDK;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6 and the permission half of 20: the phone tab of the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class NofLoginDialogPhoneTest {

	/**
	 * game and dialog are set by openPhoneTab; view and text look ids up in dialog, so a test must
	 * open the tab before using them.
	 */
	private Activity game;
	private NofLoginDialog dialog;

	@Before
	@After
	public void endGame() {
		// the game ends as a host ends it: the SDK's static dialogs don't outlive the test
		Harness.endGame();
		// Clears NOF_FCM_URL, so Tsdk login opens the login dialog without the agreement notice
		// that NofLoginDialogTest sees when it is set.
		Harness.setMeta("NOF_FCM_URL", null);
	}

	/** Login from the host, then the phone tab once the register tab's random account is in. */
	private void openPhoneTab() {
		game = Harness.startGame(false);
		Tsdk.getInstance().login();
		dialog = NofLoginDialog.getInstance();
		Harness.idleUntil(() -> text("jyw_account_login_account").length() > 0);
		view("jyw_phonelogin").performClick();
		Harness.idle();
	}

	private View view(String id) {
		return dialog.findViewById(NofUtils.addRInfo("id", id));
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static boolean loggedIn() {
		return XXSDK.getInstance().getEvents().stream().anyMatch(e -> e.startsWith("login {"));
	}

	@Test
	public void phoneCodeLogsInAndTenDigitsAreRefused() {
		// With the SMS login switched off, the phone tab shows the code form.
		Harness.setMeta("NOF_SHOW_SMS_LOGIN", "false");
		openPhoneTab();
		assertEquals(View.VISIBLE, view("jyw_linearlayout_sendmsg").getVisibility());
		String phone = String.format("139%08d", new Random().nextInt(100000000));
		EditText phoneInput = (EditText) view("jyw_phonenum_input");
		View getCode = view("jyw_btn_getverificationcode");

		// Ten digits, one short: the code request is refused, and pressing login without a code
		// gives its own toast.
		phoneInput.setText(phone.substring(0, 10));
		getCode.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		view("jyw_account_login_log").performClick();
		assertEquals(game.getString(NofUtils.addRInfo("string", "jyw_noverificationcode")),
				ShadowToast.getTextOfLatestToast());
		Harness.idle();
		// No code was issued for the ten-digit number.
		assertNull(Harness.server().lastCode(phone.substring(0, 10)));

		phoneInput.setText(phone);
		getCode.performClick();
		// Once the code is sent, the button disables and counts down in seconds.
		Harness.idleUntil(() -> !getCode.isEnabled());
		assertTrue(text("jyw_btn_getverificationcode").endsWith("秒"));
		// The code the test server sent; a wrong "0" is tried and refused before it.
		String code = Harness.server().lastCode(phone);

		((EditText) view("jyw_verificationcode_input")).setText("0");
		view("jyw_account_login_log").performClick();
		Harness.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) view("jyw_verificationcode_input")).setText(code);
		view("jyw_account_login_log").performClick();
		Harness.idleUntil(NofLoginDialogPhoneTest::loggedIn);
		// The phone number becomes the session's user name, and the dialog closes.
		assertEquals(phone, NofBaseInfo.gSessionObj.getUname());
		assertFalse(dialog.isShowing());
	}

	/** The one-key login's SMS, sent by the phone; what it carries. */
	private String sendOneKeySms() {
		// Granting SEND_SMS first lets the tap send the message at once; without it, the tap asks
		// for the permission, as the last test shows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		openPhoneTab();
		assertEquals(View.VISIBLE, view("jyw_linearlayout_entermoment").getVisibility());
		view("jyw_img_entermoment").performClick();
		// The message goes to the number in the jyw_net_num string; its text is what the server
		// must receive.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(game.getString(NofUtils.addRInfo("string", "jyw_net_num")), sms.getDestinationAddress());
		return sms.getText();
	}

	@Test
	public void smsOneKeyLoginSendsTheSmsAndPollsIt() {
		// Hands the SMS text to the test server as if it had been delivered; the dialog's polling
		// then finds it and logs in an account whose name starts with "sms".
		Harness.server().receiveSms(sendOneKeySms());
		Harness.idleUntil(NofLoginDialogPhoneTest::loggedIn);
		assertTrue(NofBaseInfo.gSessionObj.getUname().startsWith("sms"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void smsNeverReceivedFallsBackToTheCodeFormAfterThePolls() {
		// The server never gets the text, so the polls run out: the fallback toast shows, the code
		// form appears, and there is neither a login nor a session.
		sendOneKeySms();
		String fallback = game.getString(NofUtils.addRInfo("string", "jyw_permission_opensure"));
		Harness.idleUntil(() -> fallback.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, view("jyw_linearlayout_sendmsg").getVisibility());
		assertFalse(loggedIn());
		assertNull(NofBaseInfo.gSessionObj);
	}

	@Test
	public void smsPermissionRefusedThroughTheHostFallsBackToTheCodeForm() {
		openPhoneTab();
		view("jyw_img_entermoment").performClick();
		// Without the permission, the tap requests it using the dialog's own request code.
		assertEquals(dialog.MY_PERMISSIONS_REQUEST_SEND_SMS,
				shadowOf(game).getLastRequestedPermission().requestCode);

		// A denial delivered through the host's activity callback hides the one-key row and shows
		// the code form.
		XXSDK.getInstance().getActivityCallback().onRequestPermissionsResult(dialog.MY_PERMISSIONS_REQUEST_SEND_SMS,
				new String[] {Manifest.permission.SEND_SMS}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(View.GONE, view("jyw_linearlayout_entermoment").getVisibility());
		assertEquals(View.VISIBLE, view("jyw_linearlayout_sendmsg").getVisibility());
		// a cancelled request brings no results: no SMS either
		XXSDK.getInstance().getActivityCallback().onRequestPermissionsResult(dialog.MY_PERMISSIONS_REQUEST_SEND_SMS,
				new String[0], new int[0]);
		assertEquals(View.VISIBLE, view("jyw_linearlayout_sendmsg").getVisibility());
		// No SMS was sent at any point.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
