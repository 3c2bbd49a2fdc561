/*
 * Runs a callback once, after a delay, on the activity's main thread.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * 延时在 UI 线程执行
 */
public class NofTimer {

	public interface Timerfinish {
		void onfinish();
	}

	public static void setTimer(Activity activity, long delayMs, final Timerfinish finish) {
		// No handle is returned, so the posted callback cannot be cancelled and runs even after
		// the activity has finished.
		new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				finish.onfinish();
			}
		}, delayMs);
	}
}
