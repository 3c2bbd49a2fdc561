package com.a.b.c.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsdkInitTest {

	@Test
	public void hostInitReachesInitSuccInLandscape() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		XXSDK.getInstance().setContext(game);
		XXSDK.getInstance().getEvents().clear();
		XXSDKParams params = new XXSDKParams();
		params.put("NOF_LANDSCAPE", "true");

		Tsdk.getInstance().getParams(params);
		Tsdk.getInstance().init();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(XXSDK.getInstance().getEvents().contains("init success"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, NofBaseInfo.screenOrientation);
	}
}
