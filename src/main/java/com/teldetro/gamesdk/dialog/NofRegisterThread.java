/*
 * Registers an account entered in two EditTexts and can fill those fields with generated
 * credentials. getRandomAccount fetches credentials on an AsyncTask and reports to the caller's
 * Handler. toRegister checks lengths, runs NofLoginControl.startRegister on an AsyncTask and turns
 * the returned code into toasts, analytics events and messages to
 * NofCallBackListener.mRegisterListener. The static isRegistering flag blocks a second
 * registration while one is running, across all instances. NofControlCenter's continue flag
 * decides whether a finished fetch or registration goes on into login.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.teldetro.game.sdk.plugin.TanwanAnalytics;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.FastRegResult;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofScreenShortUtils;
import com.teldetro.gamesdk.utils.NofTimer;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.IOException;

public class NofRegisterThread {
    private Context mContext = null;
    /**
     * Caller's handler: it receives -10000 when the random account fetch returns null and 10031
     * once the fields are filled.
     */
    private Handler mHander = null;
    private Dialog mProgressdialog = null;
    private boolean mIsScreenShort = false;
    private AsyncTask<Void, Integer, Integer> mRegisterAsyncTask = null;
    private EditText mAccount;
    private EditText mPassword;
    private FastRegResult fastResult;

    /**
     * Static, so it is shared by every instance. toRegister sets it before starting the task, and
     * each failure branch clears it.
     */
    private static boolean isRegistering = false;

    public NofRegisterThread(Context context, EditText account, EditText password,
                         Handler handler) {
        mContext = context;
        mAccount = account;
        mPassword = password;
        mHander = handler;
    }

    /**
     * Register results go only to the static listener and are dropped if none is set. This class
     * sends 0 for success and -260 for most failures.
     */
    private void callRegisterListener(int result) {
        if (NofCallBackListener.mRegisterListener != null) {
            NofCallBackListener.mRegisterListener.sendEmptyMessage(result);
        }
    }

    public static void setIsRegistering(boolean isRegister) {
        isRegistering = isRegister;
    }

    /**
     * doInBackground runs off the UI thread; onPostExecute runs on it and touches the views. A
     * null result toasts a network error and sends -10000. A result with an empty username does
     * nothing and sends no message.
     */
    public void getRandomAccount() {
        new AsyncTask<Void, Integer, FastRegResult>() {
            protected FastRegResult doInBackground(Void... params) {
                return NofLoginControl.getInstance().getRandomAccount(mContext);
            }

            protected void onPostExecute(FastRegResult result) {



                if (result == null) {
                    Toast.makeText(mContext, "网络异常，请检查后重试！", Toast.LENGTH_SHORT)
                            .show();
                    mHander.sendEmptyMessage(-10000);
                } else {
                    Log.i("nof","result: "+result.getUname());
                    if (result != null&&!TextUtils.isEmpty(result.getUname())) {
                        fastResult = result;
                        if (mAccount != null)
                            mAccount.setText(result.getUname());
                        if (mPassword != null)
                            mPassword.setText(result.getPwd());
                        mHander.sendEmptyMessage(10031);

                        if (fastResult != null && fastResult.getUname() != null) {

                            // When continue is true, a "logging in" progress dialog is built, not
                            // shown here, and handed to NofControlCenter. When false, the flag is
                            // only reset to true, so one false value skips this step once.
                            if (NofControlCenter.getInstance().isContinue()) {
                                mProgressdialog = new CustProgressDialog(mContext,
                                        NofUtils.addRInfo("style", "jyw_LoginDialog"), mContext
                                        .getString(NofUtils.addRInfo("string", "jyw_is_logining")));
                                NofControlCenter.getInstance()
                                        .setmDialog(mProgressdialog);
                            } else {
                                NofControlCenter.getInstance().setContinue(true);
                            }
                        } else {
                            Toast.makeText(mContext,
                                    "请输入账号和密码", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    super.onPostExecute(result);
                }
            }
        }.execute();

    }

    public void toRegister() {

        // The account needs at least 4 characters and the password at least 6. "abc" is rejected,
        // "abcd" passes, and a password of "12345" is rejected.
        if (mAccount.getText().toString().length() < 4) {
            Toast.makeText(mContext, NofUtils.addRInfo("string", "jyw_tanwanAcount_check"),
                    Toast.LENGTH_SHORT).show();
        } else if (mPassword.getText().toString().length() < 6) {
            Toast.makeText(mContext, NofUtils.addRInfo("string", "jyw_password_null"),
                    Toast.LENGTH_SHORT).show();
        } else {
            // While a registration is running, further calls pass validation and then do nothing.
            if (!isRegistering) {
                isRegistering = true;
                // Set before the task starts, so the success branch goes on to login unless
                // something clears the flag while the request runs.
                NofControlCenter.getInstance().setContinue(true);
                mProgressdialog = new CustProgressDialog(mContext,
                        NofUtils.addRInfo("style", "jyw_LoginDialog"), mContext
                        .getString(NofUtils.addRInfo("string", "jyw_is_registering")));
                mProgressdialog.show();

                mRegisterAsyncTask = new AsyncTask<Void, Integer, Integer>() {
                    protected Integer doInBackground(Void... params) {
                        // 进行注册操作
                        return NofLoginControl.getInstance().startRegister(
                                mContext, mAccount.getText().toString(),
                                mPassword.getText().toString());
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }

                    protected void onPostExecute(Integer result) {
                        // The registering progress dialog is closed first, whatever the result
                        // code.
                        CommonFunctionUtils.cancelDialog(mProgressdialog);
                        switch (result) {
                            // Network error, bad input format (-94), unknown error (-93) and
                            // existing account (-95) follow the same pattern: clear the flag,
                            // toast, send -260 and log an analytics event.
                            case -99:
                                NofRegisterThread.setIsRegistering(false);
                                Toast.makeText(mContext,
                                        NofUtils.addRInfo("string", "jyw_network_error"),
                                        Toast.LENGTH_SHORT).show();
                                callRegisterListener(-260);
                                TanwanAnalytics.getInstance().onEvent(
                                        NofBaseInfo.gContext,
                                        "jyw_net_return_net_error");
                                break;
                            case -94:
                                NofRegisterThread.setIsRegistering(false);
                                Toast.makeText(mContext,
                                        NofUtils.addRInfo("string", "jyw_input_form_error"),
                                        Toast.LENGTH_SHORT).show();
                                callRegisterListener(-260);
                                TanwanAnalytics.getInstance().onEvent(
                                        NofBaseInfo.gContext,
                                        "jyw_register_error_format");
                                break;
                            case -93:
                                NofRegisterThread.setIsRegistering(false);
                                Toast.makeText(mContext,
                                        NofUtils.addRInfo("string", "jyw_unknown_error"),
                                        Toast.LENGTH_SHORT).show();
                                callRegisterListener(-260);
                                TanwanAnalytics.getInstance().onEvent(
                                        NofBaseInfo.gContext,
                                        "jyw_register_error_unknown");
                                break;
                            // Code -92 is the success case. It saves a screenshot of the activity
                            // to the album, which needs mContext to be an Activity for the cast.
                            // If saving throws IOException, no screenshot notice is shown.
                            // Otherwise the notice appears now and again after 3000 ms.
                            case -92:

                                try {
                                    NofScreenShortUtils
                                            .copytocustompicturelib((Activity) mContext);
                                    mIsScreenShort = true;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mIsScreenShort = false;
                                }
                                if (mIsScreenShort) {
                                    ToastUtils
                                            .toastShowInLoginDialog(
                                                    mContext,
                                                    "账号密码已经截图保存到手机相册");
                                    NofTimer.setTimer(
                                            (Activity) mContext,
                                            3000,
                                            new NofTimer.Timerfinish() {
                                                @Override
                                                public void onfinish() {
                                                    ToastUtils
                                                            .toastShowInLoginDialog(
                                                                    mContext,
                                                                    "账号密码已经截图保存到手机相册");
                                                }
                                            });
                                }

                                Toast.makeText(mContext,
                                        NofUtils.addRInfo("string", "jyw_register_success"),
                                        Toast.LENGTH_SHORT).show();

                                // Same continue rule as after a random fetch. When continuing, the
                                // entered credentials go to registerSuccess together with a
                                // "logging in" dialog handed to NofControlCenter.
                                if (NofControlCenter.getInstance().isContinue()) {
                                    mProgressdialog = new CustProgressDialog(
                                            mContext,
                                            NofUtils.addRInfo("style", "jyw_LoginDialog"),
                                            mContext.getString(NofUtils.addRInfo("string", "jyw_is_logining")));
                                    NofControlCenter.getInstance().setmDialog(
                                            mProgressdialog);
                                    NofControlCenter.getInstance().registerSuccess(
                                            mContext,
                                            mAccount.getText().toString(),
                                            mPassword.getText().toString(), true);
                                } else {
                                    NofControlCenter.getInstance().setContinue(true);
                                }

                                callRegisterListener(0);
                                break;
                            case -95:
                                NofRegisterThread.setIsRegistering(false);
                                Toast.makeText(mContext,
                                        NofUtils.addRInfo("string", "jyw_register_already_exist"),
                                        Toast.LENGTH_SHORT).show();
                                callRegisterListener(-260);
                                TanwanAnalytics.getInstance().onEvent(
                                        NofBaseInfo.gContext,
                                        "jyw_register_already_exist");
                                break;
                            // A forbidden device clears the flag and toasts, but sends nothing to
                            // the register listener, unlike the other failures.
                            case -100:
                                NofRegisterThread.setIsRegistering(false);
                                ToastUtils.toastShow(mContext, mContext
                                        .getString(NofUtils.addRInfo("string", "jyw_drvice_forbidden")));
                                TanwanAnalytics.getInstance().onEvent(
                                        NofBaseInfo.gContext,
                                        "jyw_register_device_forbidden");
                                break;
                            // Unlisted codes show no toast; they only clear the flag, send -260
                            // and log an event.
                            default:
                                NofRegisterThread.setIsRegistering(false);
                                callRegisterListener(-260);
                                TanwanAnalytics.getInstance().onEvent(
                                        NofBaseInfo.gContext,
                                        "jyw_register_error_default");
                                break;
                        }
                        super.onPostExecute(result);
                        // Logged after every result, with the success flag true only for -92.
                        TanwanAnalytics.getInstance().registerEvent(
                                NofBaseInfo.gContext, "account", result == -92);
                    }
                };
                mRegisterAsyncTask.execute();
            }
        }
    }

}
