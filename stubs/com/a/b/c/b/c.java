// Plain stand-in for the aggregator SDK's adapter base class that the real host provides; not the real thing.
// The adapter (Tsdk) overrides the calls; the helpers hand its results to the XXSDK stand-in.
package com.a.b.c.b;

import android.app.Activity;

import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXUserExtraData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class c {

	public Activity activity;

	public c() {
	}

	public void exit() {
	}

	public void getParams(XXSDKParams params) {
	}

	public void init() {
	}

	public void login() {
	}

	public void logout() {
	}

	public void pay(XXPayParams params) {
	}

	public void submitExtraData(XXUserExtraData params) {
	}

	public void initSucc() {
		XXSDK.getInstance().onResult("init success");
	}

	public void paySucc() {
		XXSDK.getInstance().onResult("pay success");
	}

	public void payFail() {
		XXSDK.getInstance().onResult("pay fail");
	}

	public void exitSucc() {
		XXSDK.getInstance().onResult("exit success");
	}

	public void logoutSucc() {
		XXSDK.getInstance().onResult("logout success");
	}

	/** The login result handed to XXSDK.onLoginResult: {"userID":uid,"token":token}. */
	public String getThirdLoginParam(String uid, String token) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", uid);
		param.put("token", token);
		return new JSONObject(param).toString();
	}
}
