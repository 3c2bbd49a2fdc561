/*
 * Holds the game's callback listeners in static fields that NofControlCenter fills and reads, so
 * only one listener of each kind is kept at a time, process-wide. The nested abstract classes
 * extend NofBackBaseListener and turn a Message's what code into a single typed callback.
 */
package com.teldetro.gamesdk;

import android.os.Handler;
import android.os.Message;

public class NofCallBackListener {

	public static Handler mHandler;

	public static OnLoginProcessListener mOnLoginProcessListener;

	public static OnPayProcessListener mOnPayProcessListener;

	public static OnCallbackListener mChangePasswordListener;

	public static OnCallbackListener mLogoutListener;

	public static OnCallbackListener mRegisterListener;

	public static OnExitPlatformListener mExitPlatformListener;

	public static interface OnExitPlatformListener {
		public void onExitPlatform();
	}

	public static abstract class OnLoginProcessListener extends
			NofBackBaseListener {

		@Override
		public void handleMessage(Message msg) {
			// The what codes 2 and 3 go to finishLogoutProcess; every other code goes to
			// finishLoginProcess.
			if (msg.what == 2 || msg.what == 3) {
				finishLogoutProcess(msg.what);

			} else {
				finishLoginProcess(msg.what);

			}

		}

		public abstract void finishLoginProcess(int what);

		public abstract void finishLogoutProcess(int what);

	}

	public static abstract class OnPayProcessListener extends
			NofBackBaseListener {

		@Override
		public void handleMessage(Message msg) {
			finishPayProcess(msg.what);
		}

		public abstract void finishPayProcess(int what);

	}

	/**
	 * Callback listener definition
	 * 
	 */
	public static abstract class OnCallbackListener extends NofBackBaseListener {

		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}

		public abstract void callback(int what);

	}

}
