/*
 * Checks that WXEntryActivity stays open and sends no tag while MainApplication.MINI_PROGRAM_TAG
 * is false, and that it finishes and sends exactly one tag through UnifiedPay when the flag is
 * true.
 */
package com.lt.mobile.yscqshgw.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.UnifiedPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@After
	public void clearTag() {
		MainApplication.MINI_PROGRAM_TAG = false;
	}

	@Test
	public void miniProgramTagFinishesAndSendsTagElseStaysOpen() {
		// The count is read first so that only the tags sent by the two activities below are
		// measured.
		int sent = UnifiedPay.getSentTags();
		WXEntryActivity open = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertFalse(open.isFinishing());
		assertEquals(sent, UnifiedPay.getSentTags());

		MainApplication.MINI_PROGRAM_TAG = true;
		WXEntryActivity closed = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(closed.isFinishing());
		assertEquals(sent + 1, UnifiedPay.getSentTags());
	}
}
