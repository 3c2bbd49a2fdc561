/*
 * A lazily created singleton that init fills from the host Activity's manifest meta-data: app ID,
 * key, channel, agreement page URL and several boolean switches, plus the Activity itself. Other
 * classes read these through its getters. They store the verified login ticket through setUToken
 * and route payment results and activity results through it. onResult hands the code to the pay
 * listener held in NofCallBackListener. onActivityResult goes to the adapter registered with
 * setActivityCallback. Until init has run, the config getters return null or false.
 */
package com.teldetro.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 保存游戏 Activity、manifest meta-data 中的 SDK 配置和登录票据
 */
public class NofSDK {

    private static final String TAG = "NofSDK";
    private static NofSDK instance;

    private Activity context;
    private String appId;
    private String appKey;
    private String channelId;
    private String fcmUrl;
    private boolean hideLoginType;
    private boolean defaultReadFcm;
    private boolean showSMSLoginType;
    private boolean showAuthDialog;
    private boolean noticePlayerToExit;
    private NofUToken uToken;
    private NofActivityCallbackAdapter activityCallback;

    private NofSDK() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static NofSDK getInstance() {
        if (instance == null) {
            instance = new NofSDK();
        }
        return instance;
    }

    /**
     * 读取 meta-data 配置
     */
    public void init(Activity activity) {
        // The Activity kept here is what getContext returns, for example to NofConnectSDK's agent
        // and site lookups.
        this.context = activity;
        appId = NofUtils.getMetaData(activity, "NOF_APP_ID");
        appKey = NofUtils.getMetaData(activity, "NOF_APP_KEY");
        channelId = NofUtils.getMetaData(activity, "NOF_CHANNEL_ID");
        fcmUrl = NofUtils.getMetaData(activity, "NOF_FCM_URL");
        // Each switch is on only when the meta-data value is exactly the string true; a missing
        // key, TRUE or 1 all read as false.
        hideLoginType = "true".equals(NofUtils.getMetaData(activity, "NOF_HIDE_LOGIN_TYPE"));
        defaultReadFcm = "true".equals(NofUtils.getMetaData(activity, "NOF_DEFAULT_READ_FCM"));
        showSMSLoginType = "true".equals(NofUtils.getMetaData(activity, "NOF_SHOW_SMS_LOGIN"));
        showAuthDialog = "true".equals(NofUtils.getMetaData(activity, "NOF_SHOW_AUTH_DIALOG"));
        noticePlayerToExit = "true".equals(NofUtils.getMetaData(activity, "NOF_NOTICE_PLAYER_TO_EXIT"));
    }

    public Activity getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    // 用户协议页面，null 时不显示协议
    public String getFcmUrl() {
        return fcmUrl;
    }

    public boolean needHideLoginType() {
        return hideLoginType;
    }

    public boolean defaultReadFcm() {
        return defaultReadFcm;
    }

    public boolean needShowSMSLoginType() {
        return showSMSLoginType;
    }

    public boolean needShowAuthDialog() {
        return showAuthDialog;
    }

    public boolean needNoticePlayerToExit() {
        return noticePlayerToExit;
    }

    public NofUToken getUToken() {
        return uToken;
    }

    /**
     * NofPlatform stores a token here only after a successful verify. It sets null on a failed
     * verify or on logout.
     */
    public void setUToken(NofUToken uToken) {
        this.uToken = uToken;
    }

    public int getSDKVersionCode() {
        return 104;
    }

    public String getSDKVersionName() {
        return "1.0.4";
    }

    /**
     * 支付结果：10 成功，11 失败，33 取消
     */
    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult: " + code + ", " + msg);
        // When no pay listener is registered, the result is only logged and then dropped.
        if (NofCallBackListener.mOnPayProcessListener != null) {
            // The code itself becomes the message's what value, for example 10 for success.
            NofCallBackListener.mOnPayProcessListener.sendEmptyMessage(code);
        }
    }

    public void setActivityCallback(NofActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before setActivityCallback has been called are ignored.
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
