/*
 * A lazily created singleton that NofPlatform.nofInitSDK fills with the game's callback. init also
 * checks system properties to flag an emulator. NofPlatform sets the current pay parameters before
 * each payment and reports login, pay, logout and exit results through getCallBack, so init must
 * run before any of those. Agent and site IDs come from manifest meta-data, via the Activity held
 * by NofSDK.
 */
package com.teldetro.game.sdk.connect;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.utils.EmulatorCommonUtils;

/**
 * 保存游戏的回调和当前支付参数
 */
public class NofConnectSDK {

    private static NofConnectSDK instance;

    // 运行在模拟器上时为 true，登录前需先通过验证
    public boolean unSafe;
    private NofSDKCallBack callBack;
    private NofPayParams payParams;

    private NofConnectSDK() {
    }

    public static NofConnectSDK getInstance() {
        if (instance == null) {
            instance = new NofConnectSDK();
        }
        return instance;
    }

    public void init(NofSDKCallBack callBack) {
        this.callBack = callBack;
        EmulatorCommonUtils utils = EmulatorCommonUtils.getSingleInstance();
        String hardware = utils.getProperty("ro.hardware");
        // Any one sign marks the device: ro.kernel.qemu equal to 1, or ro.hardware equal to
        // goldfish or ranchu.
        unSafe = "1".equals(utils.getProperty("ro.kernel.qemu"))
                || "goldfish".equals(hardware) || "ranchu".equals(hardware);
    }

    public NofSDKCallBack getCallBack() {
        return callBack;
    }

    public NofPayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(NofPayParams payParams) {
        // Each payment replaces the previous parameters, so only one order is held at a time.
        this.payParams = payParams;
    }

    public String getAgentId() {
        return CommonFunctionUtils.getAgentId(NofSDK.getInstance().getContext());
    }

    public String getSiteId() {
        return CommonFunctionUtils.getSiteId(NofSDK.getInstance().getContext());
    }

    public interface NofSDKCallBack {
        void onLoginResult(NofUToken tokenInfo);

        void onPayResult(int code);

        void onExit(boolean isCombo);

        void onLogoutResult(int code);

        void onInitResult(int code);
    }
}
