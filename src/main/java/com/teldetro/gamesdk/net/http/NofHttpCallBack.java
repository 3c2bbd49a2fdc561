package com.teldetro.gamesdk.net.http;

/**
 * Result of an asynchronous request (NofHttpClient, PayService). Both methods run on the main
 * thread. T is the bean the JSON answer is read into; subclasses name it as their type argument.
 */
public class NofHttpCallBack<T> {

	public void onSuccess(T result) {
	}

	public void onFailure(Exception e) {
	}
}
