/*
 * Receives SDK lifecycle, login, payment and logout events through a lazily created singleton and
 * adds extra steps to a successful login. After login it may open an identity-verification dialog
 * that posts a name and ID number on an AsyncTask and marks the session fcm "1" on success. It may
 * also start an eight-hour Timer whose task posts to a Handler that shows a play-duration dialog,
 * and it registers a push alias. For channel 56 it also stores login info and asks the server
 * whether to show NofYYBNoticeDialog. onLogout cancels the timer, so the timer fields are shared
 * by the login and logout paths.
 */
package com.teldetro.gamesdk.extension;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.plugin.TanwanAnalytics;
import com.teldetro.game.sdk.plugin.TanwanPush;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.dialog.AuthDialog;
import com.teldetro.gamesdk.dialog.NofGameDurationDialog;
import com.teldetro.gamesdk.dialog.NofYYBNoticeDialog;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.model.ThirdOrderIDBean;
import com.teldetro.gamesdk.net.model.YYBSwitcher;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentHomePage;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NofExtensionFunc {

    private final static int PLUGIN_TYPE_TOUTIAO = 7;
    private final static int PLUGIN_TYPE_GDT = 8;
    private final static int PLUGIN_TYPE_KS = 10;

    /**
     * Stops repeated button clicks from starting a second verification request while one is still
     * pending; onPostExecute clears it.
     */
    private boolean isChanging = false;
    private TimerTask timerTask;
    private Timer timer;
    private AuthDialog authDialog = null;
    private AsyncTask<Void, String, String> mAsyncTask = null;
    private static NofExtensionFunc instance;

    private NofExtensionFunc() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static NofExtensionFunc getInstance() {
        if (instance == null) {
            instance = new NofExtensionFunc();
        }

        return instance;
    }

    // 初始化
    public void onCreate() {
        Log.i("nof", "extension --onCreate--");
    }

    public void onAppCreate(Application application) {

    }

    public void onAppAttachBaseContext(Application application, Context base) {

    }

    public void onResume() {
        Log.i("nof", "extension --onResume--");
    }

    public void onPause() {
        Log.i("nof", "extension --onPause--");
    }

    public void setOrder(ThirdOrderIDBean bean) {
        Log.i("nof", "extension --setOrder--");
        NofConnectSDK.getInstance().getPayParams();
    }

    // 注册结果回调
    public void onRegisterResult(RegisterModel reg) {
        Log.i("nof", "extension --onRegisterResult--");
    }

    // 登录结果回调
    public void onAuthResult(NofUToken token) {
        // Everything inside this branch needs a successful login; the analytics event at the end
        // is sent for failed logins too.
        if (token.isSuc()) {
            // The dialog opens only when a verification URL is configured, the session is not
            // already marked fcm "1", and the SDK reports that the dialog is needed.
            if (NofSDK.getInstance().getFcmUrl() != null
                    && !"1".equals(NofBaseInfo.gSessionObj.getFcm())
                    && NofSDK.getInstance().needShowAuthDialog()) {
                showFcmDialog();
            }
            if (NofSDK.getInstance().needNoticePlayerToExit()) {
                startCountGameDuration();
            }
            TanwanPush.getInstance().addAlias("" + token.getUserID());
            if ("56".equals(NofBaseInfo.gChannelId)) {
                if (token.getSdkUserID() != null) {
                    LoginInfoUtils.addLoginInfoToSDCard(NofSDK.getInstance().getContext(), token.getUsername(),
                            token.getSdkUsername().substring(token.getSdkUserID().length() - 6), true);
                    Log.i("nof", "ysdk is new account:" + token.getIsNew());
                    if(token.getIsNew() == 1){
                        // A new account is reported through onRegisterResult with a null model;
                        // the onRegisterResult above only logs and never reads it.
                        NofExtensionFunc.getInstance().onRegisterResult(null);
                    }
                }
                SystemService.getInstance().isShowDownloadDialog(token.getUsername(),
                        NofBaseInfo.gAppId, "56", new NofHttpCallBack<YYBSwitcher>() {
                            @Override
                            public void onSuccess(final YYBSwitcher result) {
                                super.onSuccess(result);
                                // Only ret "1" opens the notice, using the reply's message and
                                // URL; any other ret does nothing.
                                if ("1".equals(result.getRet())) {
                                    Log.d("nof", "show download dialog");
                                    Log.d("nof", result.toString());
                                    new NofYYBNoticeDialog(NofSDK.getInstance().getContext(),result.getMsg(),result.getUrl()).show();
                                }
                            }
                        });
            }
        }
        // The login type is "phone" when the SDK username passes Util.isPhone, otherwise
        // "account".
        String loginType = "account";
        if (Util.isPhone(token.getSdkUsername()))
            loginType = "phone";
        TanwanAnalytics.getInstance().loginEvent(NofBaseInfo.gContext, loginType, token.isSuc());
    }

    // 支付回调
    public void onPayResult(boolean suc) {
        Log.i("nof", "extension --onPayResult--");

    }

    // 插件激活
    public void activate() {
        Log.i("nof", "extension --activate--");
    }

    // 登出
    public void onLogout() {
        if (NofSDK.getInstance().needNoticePlayerToExit()) {
            // Cancels only when the same SDK flag that started the timer in onAuthResult is set.
            cancelCountGameDuration();
        }
    }

    private void showFcmDialog() {
        // The dialog is built once and reused, so its callback and the shared isChanging flag
        // carry over between shows.
        if (authDialog == null) {
            authDialog = new AuthDialog(NofBaseInfo.gContext, new AuthDialog.onAuthSuccess() {
                public void onAuthButtonClick(final String name, final String idcard) {
                    if (!isChanging) {
                        isChanging = true;
                        NofControlCenter.getInstance().setContinue(true);
                        mAsyncTask = new AsyncTask<Void, String, String>() {
                            protected String doInBackground(Void... params) {
                                // Runs off the main thread; onPostExecute parses the raw response
                                // string afterwards.
                                return SystemService.getInstance().fcmTemp(NofBaseInfo.gAppId, name, idcard, NofSDK.getInstance().getUToken().getUsername());
                            }

                            protected void onCancelled() {
                                Log.i("oncancelled", "onCancelled");
                                super.onCancelled();
                            }

                            protected void onPostExecute(String res) {
                                // Cleared before parsing, so any outcome, including a parse error,
                                // allows a new submission.
                                isChanging = false;
                                try {
                                    JSONObject jsonObj = new JSONObject(res);
                                    int ret = jsonObj.getInt("ret");
                                    // ret 1 means verified: the dialog closes and both the session
                                    // and the token are marked fcm "1", so onAuthResult skips the
                                    // dialog next time. ret -100 only shows the server message,
                                    // and any other ret leaves the dialog open with no message.
                                    if (ret == 1) {
                                        ToastUtils.toastShow(NofBaseInfo.gContext, jsonObj.optString("msg"));
                                        authDialog.dismiss();
                                        NofBaseInfo.gSessionObj.setFcm("1");
                                        NofSDK.getInstance().getUToken().setFcm("1");
                                        NofChangeCenterView.back(NofBaseInfo.gContext);
                                        NofPersonCenterFrgmentHomePage.getInstance().setFcmStuta();
                                    } else if (ret == -100) {
                                        Toast.makeText(NofBaseInfo.gContext, jsonObj.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.toastShow(NofBaseInfo.gContext, NofBaseInfo.gContext.getString(NofUtils.addRInfo("string", "jyw_network_error")));
                                }

                                super.onPostExecute(res);
                            }
                        };
                        mAsyncTask.execute();
                    }

                }
            });
        }
        authDialog.show();
    }

    private void startCountGameDuration() {
        Log.i("nof", "startCountGameDuration");
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("nof", "you have played for a long time.");
                // The TimerTask runs on the Timer's own thread, so it sends an empty message and
                // the Handler builds the dialog on its own thread.
                handler.sendEmptyMessage(0);
            }
        };
        // 8 * 3600000 = 28,800,000 ms, which is eight hours and fits in an int; the task runs
        // once.
        timer.schedule(timerTask, 8 * 3600000);
    }


    private void cancelCountGameDuration() {
        Log.i("nof", "cancelCountGameDuration");
        // The fields are nulled after cancelling, so a second cancel without a new start does
        // nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * This Handler is created with the Looper of the thread that first calls getInstance, so that
     * thread must have a Looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NofGameDurationDialog durationDialog = new NofGameDurationDialog(NofSDK.getInstance().getContext());
            durationDialog.show();
        }
    };


}
