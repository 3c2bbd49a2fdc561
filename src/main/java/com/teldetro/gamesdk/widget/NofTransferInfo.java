package com.teldetro.gamesdk.widget;

import java.util.HashMap;

/**
 * Values handed from one change-center page to the next one (view id and named elements).
 */
public class NofTransferInfo {
	private final int mViewId;
	private final HashMap<String, String> mElements = new HashMap<String, String>();

	public NofTransferInfo(int viewId) {
		mViewId = viewId;
	}

	public void addElement(String key, String value) {
		mElements.put(key, value);
	}

	public String getElement(String key) {
		return mElements.get(key);
	}
}
