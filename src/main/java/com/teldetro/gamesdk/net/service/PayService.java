/*
 * Builds form parameters for creating a pay order and for querying an order's state, signs each
 * with an MD5 of the app id plus the current time, and hands the request to NofHttpClient, which
 * runs it off the main thread and calls back on it. Each call returns at once, and the result
 * arrives later through the callback.
 */
package com.teldetro.gamesdk.net.service;

import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.http.NofHttpClient;
import com.teldetro.gamesdk.net.http.NofHttpParams;
import com.teldetro.gamesdk.net.model.AlipayOrderResult;
import com.teldetro.gamesdk.net.model.NofOrderStatuBean;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.net.utilss.MD5;

/**
 * Creates pay orders and checks their state. The requests run on a background thread, the
 * callbacks on the main thread (NofHttpClient).
 */
public class PayService {

	private static final String URL_PAY = "https://api.sdkhost.example/pay/sdk_pay.php";
	private static final String URL_ORDER_STATUS = "https://api.sdkhost.example/pay/order_status.php";

	private static PayService mInstance;

	public static synchronized PayService getInstance() {
		if (mInstance == null)
			mInstance = new PayService();
		return mInstance;
	}

	/**
	 * 下单，服务器返回 ret、msg、orderid 和 pay_url
	 */
	public void pay(String appId, String serverId, String price, String username, String agentId,
			String orderId, String siteId, String payChannel, String extra,
			NofHttpCallBack<AlipayOrderResult> callBack) {
		// One timestamp is used for both the time field and the sign, so the two always match.
		long time = System.currentTimeMillis();
		NofHttpParams ps = new NofHttpParams();
		// Parameters go out in this order; a null value, e.g. a null extra, is sent as "extra=".
		ps.put("appid", appId);
		ps.put("server_id", serverId);
		ps.put("money", price);
		ps.put("uname", username);
		ps.put("agent_id", agentId);
		ps.put("orderid", orderId);
		ps.put("site_id", siteId);
		ps.put("pay_channel", payChannel);
		ps.put("extra", extra);
		ps.put("time", time + "");
		// The sign uses the appId passed in, the same value sent as appid.
		ps.put("sign", sign(appId, time));
		// oaid is read from NofBaseInfo at call time.
		ps.put("oaid", NofBaseInfo.gOAID);
		NofHttpClient.getInstance().post(URL_PAY, ps, callBack);
	}

	/**
	 * 查询订单状态，服务器返回 ret、status（"1" 已支付）、error 和 msg
	 */
	public void checkPayOrder(String orderId, NofHttpCallBack<NofOrderStatuBean> callBack) {
		long time = System.currentTimeMillis();
		NofHttpParams ps = new NofHttpParams();
		ps.put("orderid", orderId);
		ps.put("time", time + "");
		// The app id here comes from NofBaseInfo.gAppId, since the caller does not pass one.
		ps.put("sign", sign(NofBaseInfo.gAppId, time));
		NofHttpClient.getInstance().post(URL_ORDER_STATUS, ps, callBack);
	}

	/** Same sign scheme as SystemService, which talks to the same host. */
	private static String sign(String appId, long time) {
		// The app id fills the %s between the two '#' separators and the decimal milliseconds are
		// appended: appId "1001" with time 123456 hashes
		// "SIGN_KEY_PREFIX#1001#SIGN_KEY_SUFFIX123456".
		return MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", appId) + time);
	}
}
