/*
 * Singleton that sends one form POST per call. The parameters are serialised on the caller's
 * thread, the blocking request runs on a new background thread, the JSON answer is read into the
 * type named by the callback's class, and onSuccess or onFailure is posted to the main looper.
 */
package com.teldetro.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.net.HttpUtility;
import com.teldetro.gamesdk.net.utilss.json.JsonUtility;
import com.teldetro.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.io.IOException;

/**
 * Asynchronous form POST: the request runs on a background thread, the JSON answer is read into
 * the callback's type argument and the callback runs on the main looper.
 */
public class NofHttpClient {

	private static NofHttpClient mInstance;

	public static synchronized NofHttpClient getInstance() {
		if (mInstance == null)
			mInstance = new NofHttpClient();
		return mInstance;
	}

	public <T> void post(final String url, NofHttpParams params, final NofHttpCallBack<T> callBack) {
		// The body is built before the thread starts, so later changes to params do not affect
		// this request.
		final String body = params.getParamString();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// HttpUtility never throws; a failed or non-2xx call leaves result null, and that
				// is handled just below.
				HttpCallResult result = HttpUtility.request(url, "utf8", body, HttpUtility.HttpMethod.POST);
				try {
					if (result.result == null) {
						throw new IOException("request failed: " + url);
					}
					@SuppressWarnings("unchecked")
					final T bean = (T) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(callBack.getClass()), result.result);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(bean);
						}
					});
				} catch (final Exception e) {
					// A network failure, a null body and a JSON read error all arrive here and
					// reach onFailure on the main thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e);
						}
					});
				}
			}
		}).start();
	}
}
