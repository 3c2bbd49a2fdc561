package com.teldetro.gamesdk.deeplink.floatlink;

import android.view.View;

/**
 * The deeplink float. This SDK version never shows one, so hiding only acts on a float that is
 * set; there is none yet.
 */
public class NofDeeplinkFloat {
	private static NofDeeplinkFloat instance;
	private View mLinkFloat;

	public static synchronized NofDeeplinkFloat getInstance() {
		if (instance == null) {
			instance = new NofDeeplinkFloat();
		}
		return instance;
	}

	public void hideLinkFloat() {
		if (mLinkFloat != null) {
			mLinkFloat.setVisibility(View.GONE);
		}
	}
}
