package com.teldetro.gamesdk.net.net;

/**
 * 一次 HTTP 请求的结果。
 */
public class HttpCallResult {

	/** 响应正文；网络错误或服务器返回非 2xx 时为 null */
	public String result;

	@Override
	public String toString() {
		return "HttpCallResult{result=" + result + "}";
	}
}
