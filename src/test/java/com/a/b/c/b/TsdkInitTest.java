/*
 * Robolectric tests of SDK start-up through the harness. A landscape start must reach the host's
 * init success event and record landscape. With the NOF_APP_ID metadata removed, that event must
 * never appear.
 */
package com.a.b.c.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.testing.Harness;
import com.xinxin.game.sdk.XXSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsdkInitTest {

	@Test
	public void hostInitReachesInitSuccInLandscape() {
		Harness.startGame(true);

		assertTrue(XXSDK.getInstance().getEvents().contains("init success"));
		// The landscape flag given to startGame is expected to show up as the orientation stored
		// in NofBaseInfo.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, NofBaseInfo.screenOrientation);
	}

	@Test
	public void initWithoutAppIdReportsNoSuccess() {
		Harness.setMeta("NOF_APP_ID", null);
		Harness.startGame(false);

		assertFalse(XXSDK.getInstance().getEvents().contains("init success"));
	}
}
