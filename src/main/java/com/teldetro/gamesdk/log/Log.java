/*
 * Static i and d methods that pass tag and message straight to android.util.Log.
 */
package com.teldetro.gamesdk.log;

/**
 * SDK 日志，转发到 android.util.Log
 */
public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
