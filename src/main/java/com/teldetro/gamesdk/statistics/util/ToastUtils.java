/*
 * Shows short toasts from any thread. Both public entry points go through one helper that shows
 * the toast at once on the main thread or posts it there.
 */
package com.teldetro.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

	public static void toastShow(Context context, String msg) {
		show(context, msg);
	}

	/**
	 * 登录框上方的提示，可在任意线程调用
	 */
	public static void toastShowInLoginDialog(Context context, String msg) {
		show(context, msg);
	}

	/** 在主线程显示 Toast */
	private static void show(final Context context, final String msg) {
		// Toasts need a looper thread, so calls from other threads are posted to the main looper
		// rather than shown inline.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
