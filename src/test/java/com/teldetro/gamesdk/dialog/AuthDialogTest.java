/*
 * Checks the real-name dialog that a login without real-name data opens. The steps are local input
 * checks, a server refusal, an unreachable server, and then a success that sets the session's fcm
 * to "1", after which the next login shows no dialog. The account is registered straight through
 * LoginService. The fill helper types both fields and presses confirm.
 */
package com.teldetro.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.testing.Harness;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogTest {

	@Test
	public void loginWithoutRealNameAsksForItAndMarksTheSession() throws Exception {
		Harness.endGame(); // the last game goes, as a host forwards it
		Harness.startGame(false);
		// Taking nanoTime modulo 100,000,000 keeps the name to at most eleven characters, for
		// example "fcm12345678".
		String user = "fcm" + System.nanoTime() % 100000000L;
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("appid", NofBaseInfo.gAppId);
		assertEquals(1, new LoginService().register(user, "pass123456", head).getRet());
		Harness.loginThroughAgreement(user, "pass123456", 1);
		Dialog auth = Harness.latestDialog();
		assertTrue(auth instanceof AuthDialog);
		assertTrue(auth.isShowing());

		// Empty name, empty id number and a 17-digit number are each answered by a toast that is
		// read right after fill's idle, without idleUntil.
		fill(auth, "", "110101199003077777");
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		fill(auth, "张三", "");
		assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());
		fill(auth, "张三", "11010119900307777");
		assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());

		// the server refuses a one-character name: its message shows and the dialog stays
		fill(auth, "张", "110101199003077777");
		Harness.idleUntil(() -> "请输入真实姓名".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(auth.isShowing());
		assertNotEquals("1", NofBaseInfo.gSessionObj.getFcm());

		// the server can't be reached: the network error shows and the dialog stays
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Points the SDK's requests at the dead port; the finally block restores the test server
		// for the steps that follow.
		System.setProperty("nof.server", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			fill(auth, "张三", "110101199003077777");
			String networkError = auth.getContext().getString(NofUtils.addRInfo("string", "jyw_network_error"));
			Harness.idleUntil(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(auth.isShowing());
		} finally {
			System.setProperty("nof.server", Harness.server().getBaseUrl());
		}

		fill(auth, "张三", "110101199003077777");
		// With valid input the session's fcm becomes "1" and the dialog closes.
		Harness.idleUntil(() -> "1".equals(NofBaseInfo.gSessionObj.getFcm()));
		assertFalse(auth.isShowing());

		// the server now answers fcm "1" at login: no dialog
		Harness.loginThroughAgreement(user, "pass123456", 2);
		assertFalse(Harness.latestDialog() instanceof AuthDialog);
	}

	/**
	 * Types the name and id number, presses confirm and lets queued work run.
	 */
	private static void fill(Dialog d, String name, String idCard) {
		((EditText) d.findViewById(id("jyw_realname_edit"))).setText(name);
		((EditText) d.findViewById(id("jyw_idCard"))).setText(idCard);
		d.findViewById(id("jyw_fcm_confirm_btn")).performClick();
		Harness.idle();
	}

	private static int id(String name) {
		return NofUtils.addRInfo("id", name);
	}
}
