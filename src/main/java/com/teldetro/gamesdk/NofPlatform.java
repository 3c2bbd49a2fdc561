/*
 * A singleton front door for the game. nofInitSDK loads NofSDK config, stores the game callback in
 * NofConnectSDK, installs the exit listener and initializes NofControlCenter. It must run first,
 * because results go through that stored callback. nofLogin installs a login listener, then opens
 * login. A finished login with a session triggers auth, which verifies on a worker thread and
 * posts the ticket back on the UI thread. Logout, pay and exit run through NofControlCenter with
 * NofCallBackListener listeners.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NOFVerify;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.deeplink.floatlink.NofDeeplinkFloat;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.dialog.NofNewUserAgreementNoticeDialog;
import com.teldetro.gamesdk.extension.NofExtensionFunc;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 对外入口：初始化、登录、登出、支付、角色数据上报、退出和生命周期
 */
public class NofPlatform {

	private static final String TAG = "NofPlatform";
	private static NofPlatform instance;
	/**
	 * This is set when the session is dropped by logout or by a failed auto-login. It is read by
	 * twIsLogout and cleared only by twUnLogout.
	 */
	private boolean isLogout = false;

	private NofPlatform() {
	}

	public static NofPlatform getInstance() {
		if (instance == null) {
			instance = new NofPlatform();
		}
		return instance;
	}

	public int getScreenLand() {
		return 1;
	}

	public int getScreenPort() {
		return 0;
	}

	public void nofSetScreenOrientation(int orientation) {
		NofControlCenter.getInstance().setScreenOrientation(orientation);
	}

	public void nofInitSDK(Activity activity, Bundle bundle, NofConnectSDK.NofSDKCallBack callBack) {
		NofSDK sdk = NofSDK.getInstance();
		sdk.init(activity);
		NofConnectSDK.getInstance().init(callBack);
		NofControlCenter.getInstance().setOnExitPlatform(new NofCallBackListener.OnExitPlatformListener() {
			@Override
			public void onExitPlatform() {
				// The game's onExit always receives false from this listener.
				NofConnectSDK.getInstance().getCallBack().onExit(false);
			}
		});
		int ret = NofControlCenter.getInstance().inital(
				new NofAppInfo(activity, sdk.getAppId(), sdk.getAppKey(), sdk.getChannelId()));
		Log.i(TAG, "init: " + ret);
		// An init return of 0 is reported to the game as 1; any other value passes through
		// unchanged, for example -1 stays -1.
		callBack.onInitResult(ret == 0 ? 1 : ret);
	}

	public void nofLogin(final Activity activity) {
		// The listener is a shared static field, so each nofLogin call replaces the one from an
		// earlier call.
		NofCallBackListener.mOnLoginProcessListener = new NofCallBackListener.OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int what) {
				Log.i(TAG, "finishLoginProcess: " + what);
				// Only a what of 1 with a session present goes on to verification. Any other code,
				// or 1 without a session, reopens the login dialog.
				if (what == 1 && NofBaseInfo.gSessionObj != null) {
					auth(activity);
				} else {
					// 自动登录没有拿到会话（服务端不可达、密码已改）：像登出后一样打开登录框
					isLogout = true;
					NofControlCenter.getInstance().login(activity);
				}
			}

			@Override
			public void finishLogoutProcess(int what) {
				Log.i(TAG, "finishLogoutProcess: " + what);
			}
		};
		// 未同意过用户协议（没有登录记录）时先显示协议
		if (NofSDK.getInstance().getFcmUrl() != null && TextUtils.isEmpty(LoginInfoUtils
				.getLastLoginInfo(activity, LoginInfoUtils.getLoginInfoFormSDCard()).getU())) {
			// On this path, login opens only from onUserAgree, after the player accepts the
			// agreement.
			new NofNewUserAgreementNoticeDialog(activity, new NofNewUserAgreementNoticeDialog.OnUserAgreeFcmListener() {
				@Override
				public void onUserAgree() {
					NofControlCenter.getInstance().login(activity);
				}
			}).show();
		} else {
			NofControlCenter.getInstance().login(activity);
		}
	}

	/**
	 * 用 SDK 会话到服务端换取票据
	 */
	private void auth(final Activity activity) {
		// The shared session is read once here; finishLoginProcess checked it for null just before
		// calling auth.
		LoginReturn session = NofBaseInfo.gSessionObj;
		Map<String, String> ext = new HashMap<String, String>();
		ext.put("uid", session.getUid());
		ext.put("uname", session.getUname());
		ext.put("sessionid", session.getSessionid());
		// For example, uid 7, uname p and sessionid s become a JSON object with those three keys.
		// HashMap gives the keys no fixed order.
		final String extension = new JSONObject(ext).toString();
		// NOFVerify.auth runs on a new thread so the server round trip stays off the UI thread;
		// its outcome is posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final NofUToken token = NOFVerify.auth(activity, extension);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The ticket is stored before the extension and the game are told, so
						// their handlers can already read it from NofSDK. The game receives the
						// token even on failure and has to check isSuc.
						NofSDK.getInstance().setUToken(token.isSuc() ? token : null);
						NofExtensionFunc.getInstance().onAuthResult(token);
						NofConnectSDK.getInstance().getCallBack().onLoginResult(token);
					}
				});
			}
		}).start();
	}

	public void nofLogout(final Activity activity) {
		NofControlCenter.getInstance().logout(activity, new NofCallBackListener.OnCallbackListener() {
			@Override
			public void callback(final int what) {
				// 在登出线程中回调
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLogoutResult(what);
					}
				});
			}
		});
	}

	private void onLogoutResult(int what) {
		Log.i(TAG, "logout: " + what);
		// Code 3 clears the session, the ticket and the float view, sets isLogout, and reports 8
		// to the game. Any other code goes to the game unchanged, and state is left as it was.
		if (what == 3) {
			NofBaseInfo.gSessionObj = null;
			NofSDK.getInstance().setUToken(null);
			NofFloatView.getInstance().onDestroyFloatView();
			isLogout = true;
			NofExtensionFunc.getInstance().onLogout();
			NofConnectSDK.getInstance().getCallBack().onLogoutResult(8);
		} else {
			NofConnectSDK.getInstance().getCallBack().onLogoutResult(what);
		}
	}

	public boolean twIsLogout() {
		return isLogout;
	}

	public void twUnLogout() {
		isLogout = false;
	}

	public void nofPay(Activity activity, NofPayParams params) {
		// The params are stored before the pay flow starts, so code reached during it can fetch
		// them from NofConnectSDK.
		NofConnectSDK.getInstance().setPayParams(params);
		NofControlCenter.getInstance().pay(activity, new NofCallBackListener.OnPayProcessListener() {
			@Override
			public void finishPayProcess(int what) {
				NofConnectSDK.getInstance().getCallBack().onPayResult(what);
				// The extension gets true only for code 10, so 11 or 33 count as not paid.
				NofExtensionFunc.getInstance().onPayResult(what == 10);
			}
		});
	}

	public void submitExtendData(Activity activity, NofUserExtraData data) {
		// The role data goes to SystemService unchanged, and no login check is made here.
		SystemService.getInstance().upDataToServer(data);
	}

	public void nofExit(Activity activity) {
		// Float views are hidden before the exit listener runs; with no listener set, exit only
		// hides them.
		NofFloatView.getInstance().onDestroyFloatView();
		NofDeeplinkFloat.getInstance().hideLinkFloat();
		if (NofCallBackListener.mExitPlatformListener != null) {
			NofCallBackListener.mExitPlatformListener.onExitPlatform();
		}
	}

	public void nofOnResume() {
		NofExtensionFunc.getInstance().onResume();
	}

	public void nofOnPause() {
		NofExtensionFunc.getInstance().onPause();
	}

	public void nofOnActivityResult(int requestCode, int resultCode, Intent data) {
		NofSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	// 发送短信的权限申请结果交给正在显示的登录框
	public void nofOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		NofLoginDialog dialog = NofLoginDialog.getInstance();
		// With no dialog, or one that is not showing, the permission result is dropped.
		if (dialog != null && dialog.isShowing()) {
			dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void nofOnDestroy() {
		NofFloatView.getInstance().onDestroyFloatView();
		NofControlCenter.getInstance().destroy();
		NofLoginControl.getInstance().destroy();
	}

	/**
	 * These hooks have empty bodies, so calling them has no effect.
	 */
	public void nofOnNewIntent(Intent intent) {
	}

	public void nofOnStart() {
	}

	public void nofOnRestart() {
	}

	public void nofOnStop() {
	}

	public void nofOnConfigurationChanged(Configuration newConfig) {
	}

	public void nofOnSaveInstanceState(Bundle outState) {
	}
}
