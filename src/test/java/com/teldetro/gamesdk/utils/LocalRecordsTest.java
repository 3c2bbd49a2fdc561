/*
 * Checks the local SQLite records the SDK keeps for each user. DBUtils stores a user's type,
 * success flag and uploaded flag, and DBUserLoginCount counts that user's logins; both are reached
 * through getInstance(game). The first test drives register and login through the agreement and
 * login dialogs and reads the rows after each step. The second test writes rows directly and
 * checks that no handle to jyw.db is left open.
 */
package com.teldetro.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import com.a.b.c.b.Tsdk;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.dialog.NofNewUserAgreementNoticeDialog;
import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXSDK;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalRecordsTest {

	@Test
	public void registerAndLoginsAreKeptPerUser() {
		Harness.endGame(); // the last game goes, as a host forwards it
		Harness.setMeta("NOF_SHOW_AUTH_DIALOG", "false");
		Activity game = Harness.startGame(false);
		Tsdk.getInstance().login();
		Harness.idle();
		// The agreement dialog comes first; only after its box is checked and it is confirmed does
		// the login dialog open.
		Dialog agree = Harness.latestDialog();
		((CheckBox) agree.findViewById(id("jyw_cb_auth_title"))).setChecked(true);
		agree.findViewById(id("nof_btn_sure_fcm_update")).performClick();
		// a first login opens on the register tab, filled with a random account
		Dialog d = loginDialog();
		EditText account = d.findViewById(id("jyw_account_login_account"));
		// The random account is filled in asynchronously, so the name is read only once it is
		// there.
		Harness.idleUntil(() -> account.getText().length() > 0);
		String user = account.getText().toString();
		((CheckBox) d.findViewById(id("jyw_cb_auth_title"))).setChecked(true);
		d.findViewById(id("jyw_account_login_reg")).performClick();
		// awaitLogins waits for an exact count of login events, so each step must add exactly one.
		awaitLogins(1);

		DBUtils.UserBead reg = DBUtils.getInstance(game).query(user);
		assertEquals(user, reg.getUserId());
		assertEquals("account", reg.getType());
		assertTrue(reg.isSuccess());
		// A fresh registration is recorded as not yet uploaded.
		assertFalse(reg.isHasUpload());
		assertEquals(1, DBUserLoginCount.getInstance(game).query(user).getLoginCount());

		// the saved account logs in again: its row is updated to 2
		Tsdk.getInstance().login();
		Harness.idle();
		d = loginDialog();
		assertEquals(user, ((EditText) d.findViewById(id("jyw_account_login_account"))).getText().toString());
		d.findViewById(id("jyw_account_login_log")).performClick();
		awaitLogins(2);
		assertEquals(2, DBUserLoginCount.getInstance(game).query(user).getLoginCount());

		// a refused registration (the saved name is taken) leaves the rows as they are
		Tsdk.getInstance().login();
		Harness.idle();
		// Registering again submits the saved name still in the field, which the server refuses as
		// taken.
		loginDialog().findViewById(id("jyw_account_login_reg")).performClick();
		String taken = game.getString(NofUtils.addRInfo("string", "jyw_register_already_exist"));
		Harness.idleUntil(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(DBUtils.getInstance(game).query(user).isSuccess());

		// a second record of the user rewrites its row (a new row would not be the one read)
		DBUtils.getInstance(game).insert(user, "phone", false, true);
		// query returns one row for the user, now holding the values of the second insert.
		reg = DBUtils.getInstance(game).query(user);
		assertEquals("phone", reg.getType());
		assertFalse(reg.isSuccess());
		assertTrue(reg.isHasUpload());
	}

	@Test
	public void recordsLeaveNoDatabaseOpen() {
		Activity game = Harness.startGame(false);
		for (int i = 0; i < 2; i++) { // a new row, then an update
			DBUtils.getInstance(game).insert("u15", "account", true, false);
			DBUserLoginCount.getInstance(game).insert("u15");
		}
		// getActiveDatabases is a hidden static method, reached by reflection, that lists the
		// databases the process holds.
		List<SQLiteDatabase> open = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
		assertFalse(open.stream().anyMatch(db -> db.isOpen() && db.getPath().endsWith("jyw.db")));
	}

	private static Dialog loginDialog() {
		Dialog d = null;
		// Keeps the last NofLoginDialog shown, so a dialog from an earlier login round is not
		// returned; returns null if none was shown.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof NofLoginDialog) {
				d = shown;
			}
		}
		return d;
	}

	private static void awaitLogins(int n) {
		// Counts only host events starting with "login ", so other events do not affect the total.
		Harness.idleUntil(() -> XXSDK.getInstance().getEvents().stream().filter(e -> e.startsWith("login ")).count() == n);
	}

	private static int id(String name) {
		return NofUtils.addRInfo("id", name);
	}
}
