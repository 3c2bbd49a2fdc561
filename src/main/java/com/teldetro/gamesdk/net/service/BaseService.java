/*
 * Shared helpers for the request services: send a request through HttpUtility, turn an empty
 * answer into an exception, URL-encode one parameter, and hash the device id with the private key
 * held in ApplicationContext.
 */
package com.teldetro.gamesdk.net.service;

import com.teldetro.gamesdk.net.context.ApplicationContext;
import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.net.HttpUtility;
import com.teldetro.gamesdk.net.utilss.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base of LoginService and SystemService: sends the requests through HttpUtility.
 */
public class BaseService {

	protected HttpCallResult callHttpRequestAndResponse(String url, String encoding, String params,
			HttpUtility.HttpMethod method) {
		// A pure pass-through; the result's body is null on failure, so transformsException should
		// be called before reading it.
		return HttpUtility.request(url, encoding, params, method);
	}

	/** 请求失败（无响应正文）时抛出异常 */
	protected void transformsException(HttpCallResult result) throws Exception {
		// A null result and a null body both count as failure; an empty but non-null body passes.
		if (result == null || result.result == null) {
			throw new IOException("request failed: no response from server");
		}
	}

	/** A request parameter's value, URL-encoded as UTF-8 ("null" for null). */
	protected static String encodeParam(String value) {
		// String.valueOf turns null into "null", which is then encoded, and encoding turns "a b&c"
		// into "a+b%26c".
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** 设备id加密：MD5(UDID + 私钥)，小写十六进制 */
	protected String encryptUDID() {
		ApplicationContext context = ApplicationContext.shareContext();
		// Plain concatenation: a UDID of "abc" with privateKey still null hashes "abcnull".
		return MD5.getMD5String(context.UDID + context.privateKey);
	}
}
