// Plain stand-in for the payment SDK that the real host provides; not the real thing.
// It only records that a tag was sent.
package com.swiftfintech.pay.activity;

import android.app.Activity;

public class UnifiedPay {

	private static int sentTags = 0;

	public static void sendTag(Activity activity) {
		sentTags++;
		System.out.println("[UnifiedPay] sendTag from " + activity.getClass().getName());
	}

	public static int getSentTags() {
		return sentTags;
	}
}
