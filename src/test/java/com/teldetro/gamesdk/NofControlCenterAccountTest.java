/*
 * Exercises password change and phone binding for a freshly registered player, driving
 * NofLoginControl and NofControlCenter the way a game would. The changePassword helper turns the
 * asynchronous callback into a return value. Each step is then checked by logging in again with
 * the old and new passwords.
 */
package com.teldetro.gamesdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.teldetro.testing.Harness;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: change password and bind phone through the SDK's public calls, for the logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class NofControlCenterAccountTest {

	/**
	 * Runs both before and after each test, so no game from another test is open while this one
	 * runs and none is left behind.
	 */
	@Before
	@After
	public void endGame() {
		Harness.endGame();
	}

	private static int changePassword(Activity game, String user, String oldPwd, String newPwd) {
		// Stays 0 until the listener fires; the wait below takes any non-zero code as the answer,
		// so a callback of 0 would never end it.
		AtomicInteger result = new AtomicInteger();
		NofControlCenter.getInstance().changePassword(game, user, oldPwd, newPwd,
				new NofCallBackListener.OnCallbackListener() {
					@Override
					public void callback(int what) {
						result.set(what);
					}
				});
		Harness.idleUntil(() -> result.get() != 0);
		return result.get();
	}

	@Test
	public void changePasswordAndBindPhone() {
		Activity game = Harness.startGame(false);
		// Eight zero-padded random digits: for example 42 gives "00000042", so the user is
		// "cp00000042" and the phone "13600000042", eleven digits.
		String n = String.format("%08d", new Random().nextInt(100000000));
		String user = "cp" + n, phone = "136" + n;
		NofLoginControl control = NofLoginControl.getInstance();
		assertEquals(-92, control.startRegister(game, user, "oldpass1"));
		assertEquals(1, control.startAutoLogin(game, user, "oldpass1", true));

		assertEquals(-1, changePassword(game, user, "badpass1", "newpass1"));
		assertEquals(1, changePassword(game, user, "oldpass1", "newpass1"));
		assertEquals(-2, control.startAutoLogin(game, user, "oldpass1", true));
		assertEquals(1, control.startAutoLogin(game, user, "newpass1", true));
		// A password containing +, & and = must still work on the next login.
		assertEquals(1, changePassword(game, user, "newpass1", "a+b&c=d1"));
		assertEquals(1, control.startAutoLogin(game, user, "a+b&c=d1", true));

		assertEquals(1, control.startGetBindingCode(game, phone));
		// A wrong code is refused; the code the test server recorded for the phone then binds it.
		assertEquals(-14, control.startGetBinding(game, "0"));
		assertEquals(1, control.startGetBinding(game, Harness.server().lastCode(phone)));
		// the bound phone now answers for the account
		assertEquals(1, control.startFindPasswordCode(game, user, phone));
	}
}
