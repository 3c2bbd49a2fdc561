/*
 * Serves as the SDK's single entry point for initialisation, login, registration, logout, password
 * changes and payment. App and session state live in the static NofBaseInfo fields, and callbacks
 * live in NofCallBackListener. inital must run first so the app id, key, context and channel are
 * set; isLogin, getUserID and getSessionId then depend on gSessionObj, which inital clears. Most
 * work is handed to NofLoginControl, the dialogs and NofChangeCenterView, while autoLogin runs the
 * login in an AsyncTask and reports its result code to the login listener. destroy drops the
 * dialogs, the stored activity and the singleton itself.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.teldetro.game.sdk.plugin.TanwanAnalytics;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.deeplink.floatlink.NofDeeplinkFloat;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.dialog.NofRegisterThread;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NofControlCenter {
	private static final String TAG = "NofControlCenter";
	private Dialog mDialog;
	private static NofControlCenter instance;
	/**
	 * Cleared by cancelDialog and set again only through setContinue; callers read it through
	 * isContinue.
	 */
	private boolean isContinue = true;
	private List<LoginInfo> mList;
	/**
	 * Activity stored by login and used by registerSuccess and sendMsgToLogin. It is null before
	 * the first login and after destroy.
	 */
	private Activity mActivity;
	private Dialog mProgressdialog = null;
	/**
	 * Counts setScreenOrientation calls, and is used only in that method's log line.
	 */
	private int time = 0;
	private LoginService mLoginService;

	private NofControlCenter() {
		mLoginService = new LoginService();
	}

	/**
	 * Lazily creates the singleton without synchronization. After destroy sets instance to null,
	 * the next call builds a new center with a fresh LoginService.
	 */
	public static NofControlCenter getInstance() {
		if (instance == null) {
			instance = new NofControlCenter();
		}
		return instance;
	}

	/**
	 * jyw init sdk function
	 * 
	 * @param mAppInfo
	 * 
	 * @return 0 on success, -4 if the app info is incomplete
	 */
	public int inital(NofAppInfo mAppInfo) {
		int ret = 0;

		// The channel id is copied but not checked, so a null channel still returns 0. A null
		// info, context, app id or app key returns -4 and leaves the globals untouched.
		if (mAppInfo != null && mAppInfo.getCtx() != null
				&& mAppInfo.getAppId() != null && mAppInfo.getAppKey() != null) {
			NofBaseInfo.gAppId = mAppInfo.getAppId();
			NofBaseInfo.gAppKey = mAppInfo.getAppKey();
			NofBaseInfo.gContext = mAppInfo.getCtx();
			NofBaseInfo.gChannelId = mAppInfo.getChannelId();
			// Clearing the session makes isLogin report false until a new session object is set.
			NofBaseInfo.gSessionObj = null;

			boolean isUpload = NofUtils.getStringKeyForBoolValue(
					mAppInfo.getCtx(), "jyw_is_upload");
			if (isUpload) {
				NofLoginControl.getInstance().uploadInfo(mAppInfo.getCtx());
			}
			Log.i(TAG, "sdk version:" + getVersion());

		} else {
			ret = -4;
		}

		return ret;
	}

	/**
	 * set exit listener
	 * 
	 * @param listener
	 */
	public void setOnExitPlatform(NofCallBackListener.OnExitPlatformListener listener) {
		if (listener != null) {
			NofCallBackListener.mExitPlatformListener = listener;
		}
	}

	/**
	 * Set the screen orientation
	 * 
	 * @param orientation
	 */
	public void setScreenOrientation(int orientation) {
		// 0 maps to portrait, 1 to landscape, and 2 or any other value to sensor-driven rotation.
		// The result is only stored globally; no activity is changed here.
		switch (orientation) {
		case 0:
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case 1:
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case 2:
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		default:
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		}
		NofBaseInfo.screenOrientation = orientation;
		time++;
		Log.i("customui", "NofBaseInfo.screenOrientation =="
				+ NofBaseInfo.screenOrientation + "" + "time = " + time);
	}

	/**
	 * get the version
	 * 
	 * @return
	 */
	public String getVersion() {
		return "v1.0.4";
	}

	public void chooseLoginType(Activity mActivity) {
		NofLoginControl.getInstance().showLoginType(mActivity);
	}

	/**
	 * Do the login function
	 */
	public void login(Activity mActivity) {
		mList = new ArrayList<LoginInfo>();
		NofFloatView.getInstance().onDestroyFloatView();
		NofDeeplinkFloat.getInstance().hideLinkFloat();
		this.mActivity = mActivity;
		CommonFunctionUtils.cancelDialog(mDialog);
		// Saved accounts are read again on each call; a null or empty list leads to the login
		// dialog with no accounts.
		mList = LoginInfoUtils.getLoginInfoFormSDCard();
		// get the nof_type by the metadata with the key NOF_TYPE
		String nofType = NofUtils.getMetaData(mActivity, "NOF_TYPE") == null ? "0"
				: NofUtils.getMetaData(mActivity, "NOF_TYPE");
		Log.i("nof", "NOF_TYPE : " + nofType);

		// show login dialog
		if (mList == null || mList.size() == 0) {
			Log.i("nof", "user login first");
			// User first login

			NofLoginDialog nofDialog = NofLoginControl.createLoginDialog(
					mActivity, null, false);
			if ("1".equals(nofType)) {
				nofDialog.setCancelable(false);
			}
			nofDialog.show();
		} else {
			// User login options
			Collections.reverse(mList);
			Log.i("nof", "NofPlatform.getInstance().twIsLogout() : "
					+ NofPlatform.getInstance().twIsLogout());
			// A dialog is shown for type "0" or after an explicit logout. Otherwise type "1"
			// auto-logs in with the last saved account, and any other type shows nothing and
			// starts no login.
			if (!"0".equals(nofType)
					&& !NofPlatform.getInstance().twIsLogout()) {
				/**
				 * h5 game nof_type = 1
				 */
				if ("1".equals(nofType)) {
					Log.i("nof", "h5 game");
					if (mProgressdialog == null) {
						mProgressdialog = new CustProgressDialog(mActivity,
								NofUtils.addRInfo("style",
										"jyw_LoginDialog"),
								mActivity.getString(NofUtils.addRInfo("string",
										"jyw_is_logining")));
					}
					/**
					 * The progress dialog is shown while the auto login runs
					 */
					getInstance().setmDialog(mProgressdialog);
					// getLastLoginInfo is called twice with the same list, once for the user name
					// and once for the password. The progress dialog set just above is what
					// autoLogin shows.
					autoLogin(
							mActivity,
							NofLoginControl.getLastLoginInfo(mActivity, mList)
									.getU(),
							NofLoginControl.getLastLoginInfo(mActivity, mList)
									.getP(), false);
					TanwanAnalytics.getInstance().onEvent(mActivity,
							"jyw_click_login_account");
				}

			} else {
				if ("0".equals(nofType)) {
					Log.i("nof", "sdk game");
				}
				/**
				 * sdk game nof_type = 0
				 */
				NofLoginDialog nofDialog = NofLoginControl.createLoginDialog(
						mActivity, mList, false);
				// Only type "0" lets the user cancel the list dialog.
				if ("0".equals(nofType)) {
					nofDialog.setCancelable(true);
				} else {
					nofDialog.setCancelable(false);
				}
				nofDialog.show();

			}

		}

	}

	/**
	 * Do the register function
	 * 
	 */
	public void registerbyphone(Context context) {
		NofChangeCenterView.toShowView(context, -1, 102);
	}

	/**
	 * Do the auto login function
	 * 
	 * @param mActivity
	 * @param userName
	 * @param passWord
	 * @param isInput
	 */
	public void autoLogin(Context mActivity, String userName, String passWord,
			boolean isInput) {
		// doInBackground runs on a worker thread. onPostExecute runs on the main thread and passes
		// the returned flag as the what code to the login listener, which may handle it later
		// through its own Handler.
		AsyncTask<Void, Integer, Integer> mTask = new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return NofLoginControl.getInstance().startAutoLogin(mActivity,
						userName, passWord, isInput);
			}

			@Override
			protected void onPostExecute(Integer flag) {
				// Clears the registering flag, passes whatever dialog mDialog holds at completion
				// time to cancelDialog, and dismisses the login dialog before reporting, whatever
				// the flag value.
				NofRegisterThread.setIsRegistering(false);

				CommonFunctionUtils.cancelDialog(mDialog);

				if (NofLoginDialog.getInstance() != null) {
					NofLoginDialog.getInstance().dismiss();
				}
				if (NofCallBackListener.mOnLoginProcessListener != null) {
					NofCallBackListener.mOnLoginProcessListener
							.sendEmptyMessage(flag);
				} else {
					Log.i(TAG,
							"NofCallBackListener.mOnLoginProcessListener = null");
				}
				super.onPostExecute(flag);
			}
		};

		// Only a dialog set earlier through setmDialog is shown. Dismissing it cancels the task
		// with interruption and calls NofChangeCenterView.back; a cancelled AsyncTask skips
		// onPostExecute, so the login listener then receives no code.
		if (mDialog != null) {
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.i(TAG,
							"autoLogin: autoLogin dialog onDismiss listener");
					if (mTask != null) {
						mTask.cancel(true);

					}
					NofChangeCenterView.back(mActivity);

				}
			});
			mDialog.show();
		}
		mTask.execute();
	}

	/**
	 * Login on success
	 * 
	 * @param mActivity
	 * @param userName
	 * @param passWord
	 * @param isInput
	 */
	public void registerSuccess(Context mActivity, String userName,
			String passWord, boolean isInput) {
		// Prefers the activity stored by login over the given context, so startAutoLogin and the
		// dismiss handler receive that activity whenever one exists.
		autoLogin(this.mActivity != null ? this.mActivity : mActivity, userName, passWord, isInput);

	}

	/**
	 * Judge the user is login or not.
	 * 
	 * @param mContext
	 * @return - Ture : login; false:logout
	 */
	public boolean isLogin(Context mContext) {
		// Login state is only whether gSessionObj is set; the context is ignored.
		return NofBaseInfo.gSessionObj == null ? false : true;
	}

	/**
	 * get the UserID
	 * 
	 */
	public String getUserID() {
		return NofBaseInfo.gSessionObj == null ? null : NofBaseInfo.gSessionObj
				.getUid();

	}

	/**
	 * get the session id of the logged in user
	 *
	 * @param mContext
	 * @return - sessionid
	 */
	public String getSessionId(Context mContext) {
		String sessionid = null;
		if (isLogin(mContext)) {
			sessionid = NofBaseInfo.gSessionObj == null ? null
					: NofBaseInfo.gSessionObj.getSessionid();
		}
		return sessionid;
	}

	/**
	 * get the saved account
	 *
	 * @return - account : u:username
	 */
	public String getAccount(Context mContext) {
		return NofUtils.getStringKeyForValue(mContext, "jyw_account");
	}


	/**
	 * set the RegisterListener
	 * 
	 * @param
	 */
	public void setRegisterListener(NofCallBackListener.OnCallbackListener registerListener) {
		// A null listener leaves any previously set register listener in place. setOnExitPlatform,
		// logout, changePassword and pay follow the same rule for their listeners.
		if (registerListener != null) {
			NofCallBackListener.mRegisterListener = registerListener;
		}

	}


	/**
	 * LogOut service
	 * 
	 * 
	 * @param mContext
	 * @param logoutListener
	 */
	public void logout(Context mContext, NofCallBackListener.OnCallbackListener logoutListener) {
		if (logoutListener != null) {
			NofCallBackListener.mLogoutListener = logoutListener;
		}
		NofLoginControl.getInstance().startLogoutThread(mContext);
	}

	/**
	 * Set the dialog display
	 * 
	 * @param tmpDialog
	 */
	public void setmDialog(Dialog tmpDialog) {
		// The dialog is passed to cancelDialog before it is stored; autoLogin later calls show on
		// it.
		CommonFunctionUtils.cancelDialog(tmpDialog);
		this.mDialog = tmpDialog;
	}

	/**
	 * Cancel the dialog display
	 * 
	 * 
	 */
	public void cancelDialog() {
		CommonFunctionUtils.cancelDialog(mDialog);
		this.isContinue = false;
	}

	/**
	 * get Continue status
	 * 
	 * @return
	 */
	public boolean isContinue() {
		return this.isContinue;
	}

	/**
	 * set Continue status
	 * 
	 * @param isContinu
	 */
	public void setContinue(boolean isContinu) {
		this.isContinue = isContinu;
	}

	/**
	 * change password
	 *
	 * @param
	 */
	public void changePassword(final Context mContext, final String u,
							   final String oldp, final String newp,
							   NofCallBackListener.OnCallbackListener changePasswordListener) {
		if (changePasswordListener != null) {
			NofCallBackListener.mChangePasswordListener = changePasswordListener;
		}
		NofLoginControl.getInstance().startChangePasswordThread(mContext, u,
				oldp, newp);
	}

	/**
	 * Jump to forget password center
	 *
	 * @param
	 */
	public void enterForgetPwdCenter(Context mContext) {
		NofChangeCenterView.toShowView(mContext, -1, 604);
	}

	/**
	 * enter AppPromotion view where app can promote itself
	 *
	 * @param mActivity
	 */
	public int enterAppPromotion(Context mActivity) {
		// Always returns -1 and does nothing with the context.
		return -1;
	}

	/**
	 * pay
	 *
	 * @param mActivity
	 */
	public void pay(Context mActivity, NofCallBackListener.OnPayProcessListener tListener) {
		// Without a session, the user gets a toast and the pay listener is not replaced.
		if (!isLogin(mActivity)) {
			Toast.makeText(
					mActivity,
					mActivity.getString(NofUtils.addRInfo("string",
							"jyw_no_login")), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (tListener != null) {
			NofCallBackListener.mOnPayProcessListener = tListener;
		}
		NofChangeCenterView.toShowView(mActivity, -1, 9001);

	}

	public void sendMsgToLogin(String msg, Handler handler) {
		// The agent and site ids are read from the activity stored by login, which is null before
		// login and after destroy.
		mLoginService.sendMsgToLogin(msg, CommonFunctionUtils.getAgentId(mActivity), CommonFunctionUtils.getSiteId(mActivity), handler);

	}

	public boolean isRestartSwitchAccount() {
		return NofBaseInfo.gIsRestartWhenSwitchAccount;
	}

	public void setRestartSwitchAccount(boolean restartSwitchAccount) {
		NofBaseInfo.gIsRestartWhenSwitchAccount = restartSwitchAccount;
	}

	/**
	 * upload the game info when enter to game.
	 */
	public void uploadGameInfo(final String serverID) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The lock is the Runnable object itself, which is new for each call, so separate
				// calls are not serialized against each other. gSessionObj is checked on the
				// worker thread at the moment it runs.
				synchronized (this) {
					if (NofBaseInfo.gSessionObj != null) {
						NofLoginControl.getInstance().startUploadInfo(
								NofBaseInfo.gSessionObj.getUname(), serverID);
					}
				}

			}
		}).start();
	}


	/**
	 * release the dialogs and the instance held by the control center
	 *
	 */
	public void destroy() {
		// Dismisses both dialogs and clears the singleton. A caller still holding the old instance
		// keeps using it, while getInstance creates a new one.
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
			mProgressdialog = null;
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mActivity = null;
		instance = null;

	}

}
