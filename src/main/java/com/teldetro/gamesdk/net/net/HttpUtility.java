package com.teldetro.gamesdk.net.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * The one place every request of the SDK passes through (BaseService, NofHttpClient,
 * NOFHttpUtils, PayService).
 * <p>
 * When the JVM system property {@code nof.server} is set (e.g. http://127.0.0.1:8765), the scheme
 * and host (and port) of each URL are replaced with it, keeping path and query; unset, the URL
 * stays as written.
 */
public class HttpUtility {

	public enum HttpMethod {
		GET, POST
	}

	private static final String TAG = "nof";
	private static final int TIMEOUT = 15000;

	/**
	 * GET appends params to the query string; POST sends them as an
	 * application/x-www-form-urlencoded body. params is an already built "k=v&..." string.
	 * Never throws: on failure the result's {@code result} is null.
	 */
	public static HttpCallResult request(String url, String encoding, String params, HttpMethod method) {
		HttpCallResult callResult = new HttpCallResult();
		String target = applyServer(url);
		HttpURLConnection conn = null;
		try {
			Charset charset = Charset.forName(encoding);
			boolean hasParams = params != null && params.length() > 0;
			if (method == HttpMethod.GET && hasParams) {
				target += (target.indexOf('?') < 0 ? "?" : "&") + params;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				byte[] body = (hasParams ? params : "").getBytes(charset);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset.name());
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				callResult.result = read(conn.getInputStream(), charset);
			} else {
				Log.e(TAG, method + " " + target + " answered HTTP " + code);
			}
		} catch (Exception e) {
			Log.e(TAG, method + " " + target + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return callResult;
	}

	/** 设置了 nof.server 时，用它替换 URL 的协议和主机（含端口），保留路径和查询串 */
	private static String applyServer(String url) {
		String server = System.getProperty("nof.server");
		int start = url.indexOf("://");
		if (server == null || server.length() == 0 || start < 0) {
			return url;
		}
		int end = start + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}

	private static String read(InputStream in, Charset charset) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return new String(out.toByteArray(), charset);
	}
}
