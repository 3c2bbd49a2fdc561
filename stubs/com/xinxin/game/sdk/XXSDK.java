// Plain stand-in for the aggregator SDK that the real host provides; not the real thing.
// It keeps the game Activity and the activity callback, and records what it receives from the adapter.
package com.xinxin.game.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XXSDK {

	private static final XXSDK instance = new XXSDK();

	private Activity context;
	private XXActivityCallbackAdapter activityCallback;
	private final List<String> events = new CopyOnWriteArrayList<String>();

	private XXSDK() {
	}

	public static XXSDK getInstance() {
		return instance;
	}

	/** Called by the game with its Activity before the adapter's init(). */
	public void setContext(Activity activity) {
		this.context = activity;
	}

	public Activity getContext() {
		return context;
	}

	public void setActivityCallback(XXActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	/** The game's Activity forwards its lifecycle through this callback. */
	public XXActivityCallbackAdapter getActivityCallback() {
		return activityCallback;
	}

	public void onLoginResult(String result) {
		onResult("login " + result);
	}

	/** Records one result the adapter hands to the host ("init success", "pay fail", ...). */
	public void onResult(String event) {
		events.add(event);
		System.out.println("[XXSDK] " + event);
	}

	public List<String> getEvents() {
		return events;
	}
}
