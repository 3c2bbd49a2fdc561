/*
 * Drives the SDK's account flows against the login and system services: login by password, phone
 * code or generated account, plus registration, password change and recovery, phone binding,
 * logout and device info upload. All state is static: a lazily created singleton, the two service
 * objects its constructor builds, one cached login dialog, one login-type dialog and a Handler for
 * login results. Network calls run init first to set up the private key and device id, and most
 * account calls read the session id from NofBaseInfo.gSessionObj, so a login or
 * startFindPasswordCode must have stored it. Results come back as int codes, model objects,
 * Handler messages or NofCallBackListener callbacks.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.base.PhoneBaseInfoHelper;
import com.teldetro.gamesdk.dialog.NofChooseLoginTypeDialog;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.extension.NofExtensionFunc;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.context.ApplicationContext;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.model.FastRegResult;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NofLoginControl {
	private static final String TAG = "NofLoginControl";
	/**
	 * Both services are created only in the private constructor and nulled by destroy, so instance
	 * methods need getInstance to have run since the last destroy.
	 */
	private static LoginService mLoginService;
	private static SystemService mSystemService;
	private static NofLoginControl mLoginControl = null;
	/**
	 * Receives LoginThread outcomes: 1 on success, -10000 when the server refuses the login, -9999
	 * when the call threw or returned nothing.
	 */
	private static Handler mHandler;
	private static NofChooseLoginTypeDialog mLoginDialogChooseType = null;
	/**
	 * Shared by both createLoginDialog overloads; only the call that creates it sets its size, and
	 * later calls just refresh the account fields.
	 */
	private static NofLoginDialog mLoginDialog = null;
	private NofLoginControl(){
		mSystemService = new SystemService();
		mLoginService = new LoginService();
	}
	
	/**
	 * Nothing is written when both u and p equal the stored last account and password; u and p
	 * must be non-null because equals is called on them.
	 */
	public static void addInfoToSharePreferences(Context context, String u, String p){
		String aou = NofUtils.getStringKeyForValue(context, "jyw_account");
		String aop = NofUtils.getStringKeyForValue(context, "jyw_password");
		if(!u.equals(aou) || !p.equals(aop)){
			NofUtils.setSharePreferences(context, "jyw_account", u);
			NofUtils.setSharePreferences(context, "jyw_password", p);
			String infos = NofUtils.getStringKeyForValue(context, "jyw_info");
			List<LoginInfo> loginInfos = new ArrayList<LoginInfo>();
			// With no saved list, parsing is skipped and the list stays empty, so the new entry
			// becomes the only one.
			if(infos != null){
				loginInfos = NofUtils.getLoginInfo(context, infos);
			}	
			List<LoginInfo> tempInfos = new ArrayList<LoginInfo>();
			LoginInfo info = new LoginInfo();
			info.setU(u);
			info.setP(p);
			tempInfos.add(info);
			// Removes stored entries with the same account name so that the entry appended after
			// the loop carries the current password and sits at the end of the list.
			for(int i=0;i<loginInfos.size(); i++){
				if(loginInfos.get(i).getU().equals(u)){
					loginInfos.remove(i);
				}
			}
			loginInfos.addAll(tempInfos);
			String str = NofUtils.saveLoginInfo(context,"jyw_info",loginInfos);
			NofUtils.setSharePreferences(context, "jyw_info", str);
		} 
	}
	

	/**
	 * Only the login dialog is dismissed and dropped; the login-type dialog stays cached.
	 */
	public static void clearAllDialog(){
		if(mLoginDialog != null){
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
	}

	/**
	 * In landscape the dialog takes 63.9% of the width and 75% of the height, so a 1920x1080
	 * screen gives 1226x810; in portrait it is 95% wide and its height wraps content.
	 */
	public static NofLoginDialog createLoginDialog(Activity activity, String u,String p, boolean isInput){
		if(mLoginDialog == null){
			mLoginDialog = new NofLoginDialog(activity);
			int width = NofUtils.getScreenWidth(activity);
			int height = NofUtils.getScreenHeight(activity);
			if(width > height){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width * 0.639),(int)(height * 0.75));
				mLoginDialog.setViewSize(params);
			}else{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width * 0.95),RelativeLayout.LayoutParams.WRAP_CONTENT);
				mLoginDialog.setViewSize(params);
			}
			
		}
		mLoginDialog.setAccountInfo(u, p, isInput);
		return mLoginDialog;
	}

	/**
	 * Prefills the last used account and passes the whole saved list to the dialog for selection;
	 * a non-null fcm URL raises the landscape height ratio from 0.75 to 0.80.
	 */
	public static NofLoginDialog createLoginDialog(Activity activity, List<LoginInfo> loginInfo,boolean isInput){
		LoginInfo info = getLastLoginInfo(activity, loginInfo);
		if(mLoginDialog == null){
			mLoginDialog = new NofLoginDialog(activity);
			int width = NofUtils.getScreenWidth(activity);
			int height = NofUtils.getScreenHeight(activity);
			if(width > height){
				String fcmUrl = NofSDK.getInstance().getFcmUrl();
				double heightRatio;
				if(fcmUrl != null){
					heightRatio = 0.80;
				}else{
					heightRatio = 0.75;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width * 0.639),(int)(height * heightRatio));
				mLoginDialog.setViewSize(params);
			}else{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width * 0.95),RelativeLayout.LayoutParams.WRAP_CONTENT);
				mLoginDialog.setViewSize(params);
			}
		}
		mLoginDialog.setAccountInfo(info.getU(), info.getP(), isInput);
		// The list is set through a static method of the dialog class rather than on this
		// instance.
		NofLoginDialog.setList(loginInfo);
		return mLoginDialog;
	}
	
	/**
	 * 单例
	 */
	public static NofLoginControl getInstance(){
		// Not synchronized, so the first call should come from a single thread.
		if(mLoginControl == null){
			mLoginControl = new NofLoginControl();
		}
		return mLoginControl;
	}
	
	
	/**
	 * Prefers the stored last account when both account and password are non-empty, else the first
	 * entry of infos, else an empty LoginInfo whose fields are unset.
	 */
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> infos){
		LoginInfo info = new LoginInfo();
		String u = NofUtils.getStringKeyForValue(context, "jyw_account");
		String p = NofUtils.getStringKeyForValue(context, "jyw_password");
		if(!TextUtils.isEmpty(u) && !TextUtils.isEmpty(p)){
			info.setU(u);
			info.setP(p);
		}else{
			if(infos != null && infos.size() >0){
				info = infos.get(0);
				Log.i("NofLoginControl", "u:" + info.getU() + ", ");
			}
		}
		return info;
	}
	
	public static Handler getmHandler() {
		return mHandler;
	}
	
	/**
	 * With no cached dialog, one is built with empty, editable fields.
	 */
	public static NofLoginDialog getmLoginDialog(Activity activity) {
		if(mLoginDialog == null){
			createLoginDialog(activity, "", "", true);
		}
		return mLoginDialog;
	}
	
	public static void setmHandler(Handler mHandler) {
		NofLoginControl.mHandler = mHandler;
	}
	
	
	/**
	 * 销毁
	 */
	public void destroy(){
		// After this the singleton and both services are null, so getInstance must be called again
		// before any instance method runs.
		mHandler = null;
		if(mLoginDialog != null){
			mLoginDialog.dismiss();
			mLoginDialog = null;
		}
		mLoginDialogChooseType = null;
		mLoginService = null;
		mSystemService = null;
		mLoginControl = null;
	}
	
	public void doPhoneLogin(String code, String sessionid, Handler handler){
		// The result is delivered to the given handler; agent and site ids come from the global
		// context, not from a caller.
		mLoginService.phoneLogin(code, sessionid, CommonFunctionUtils.getAgentId(NofBaseInfo.gContext), CommonFunctionUtils.getSiteId(NofBaseInfo.gContext), handler);
	}

	public void getPhoneVerificationCode(String phone, Handler handler){
		mLoginService.getLoginVerificationCode(phone, handler);
	}
	
	/**
	 * Returns null when init or the request throws; server_id is fixed at "1".
	 */
	public FastRegResult getRandomAccount(Context context){
		FastRegResult result = null;
		
		try {
			init(context);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", NofBaseInfo.gAppId );
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			result = mSystemService.getRandomAccount(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public CommenHttpResult getregistervericationcode(Context context,String phone){
    	CommenHttpResult result = null;
		try {
			// Returns null if the request throws; the context argument is not used.
			result = mLoginService.getRegisterVerificationCode(NofBaseInfo.gAppId,phone);
		} catch (Exception e) {
			Log.d(TAG, "getregistervericationcode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("tanwanregister", "getregistervericationcode:" + result);
    	return result;
	}
	
	/**
	 * 初始化
	 */
	public void init(Context context){
		// Setup runs only while the device id or private key is missing. If fetching the key
		// throws, the key stays null and the next init tries again, while the device id is still
		// set.
		if(ApplicationContext.shareContext().UDID == null || ApplicationContext.shareContext().privateKey== null){
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				String pri = mSystemService.getPrivateKey(NofBaseInfo.gAppId);
				ApplicationContext.shareContext().constructPrivateKey(pri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The device id joins ANDROID_ID and the telephony device id with a hyphen.
			ApplicationContext.shareContext().UDID = Settings.System.getString(context.getContentResolver(), 
					Settings.Secure.ANDROID_ID) + "-"+ tm.getDeviceId();
		}
	}
	
	
	
	
	
	/**
	 * 显示登录类型选择的窗口
	 * @param activity
	 */
	public void showLoginType(Activity activity){
		// The dialog is bound to the activity of the first call and reused afterwards.
		if(mLoginDialogChooseType == null){
			mLoginDialogChooseType = new NofChooseLoginTypeDialog(activity);
		}		
		mLoginDialogChooseType.show();
	}
	
	/**
	 * Synchronous login returning 1 on success, the server error code on refusal and -1 when the
	 * call throws or returns null. isInput true sends the password as typed (EncryptType.no);
	 * false marks it md5, as for a saved password. On success context is cast to Activity.
	 */
	public int startAutoLogin(Context context, String u,String p, boolean isInput){
		int ret = -1;
		LoginReturn lr = null;
		try {
			init(context);
			lr = mLoginService.login(u, p, isInput ? EncryptType.no: EncryptType.md5,NofBaseInfo.gAppId);
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}
		Log.i("nof", "login status : " + lr);
		if(lr != null){
			if(lr.getRet()==1){
				ret = lr.getRet();
				NofBaseInfo.gSessionObj = lr;
				startFloatViewService((Activity)context, u, p);
			}else{
				ret = lr.getError();
			}
		}
		return ret;
	}
	
	public int startChangePassword(Context context, String u,String p1, String p2){
		int status = -1;
		try {
			// The u argument is overwritten with the stored account name, so the caller's value is
			// ignored.
			u = NofUtils.getStringKeyForValue(context, "jyw_account");
			status = mLoginService.changePassword(u,p1,p2,NofBaseInfo.gAppId,NofBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "修改密码status:" + status);
		return status;
	}
	
	
	/**
	 * Runs the password change on a worker thread and calls the listener on that thread; -99 marks
	 * a thrown call, and every status other than 1 reaches the listener as -1.
	 */
	public void startChangePasswordThread(final Context ctx, final String u,final String pass, final String newpass){
			new Thread(new Runnable() {
				@Override
				public void run() {
					int status = -99;
					try {
						init(ctx);
						String jywAccount = NofUtils.getStringKeyForValue(ctx, "jyw_account");
						status = mLoginService.changePassword(jywAccount, pass, newpass,NofBaseInfo.gAppId,NofBaseInfo.gSessionObj.getSessionid());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("activity", "登录status:" + status);
					int ret = -1;
					if(status == -1){
						ret = -1;
					}else if(status == -99){
						ret = -1;
					}else if(status == 1){
						ret = 1;
					}else{
						ret = -1;
					}
					if(NofCallBackListener.mChangePasswordListener != null){
						NofCallBackListener.mChangePasswordListener.callback(ret);
					}
				}
			}).start();
	}

	
	public int startFindPassword(Context context, String uname, String newpwd){
		int status = -1;
		try {
			// Relies on the session id stored by startFindPasswordCode; without any session object
			// the call throws and -1 is returned.
			status = mLoginService.findPassword(uname,newpwd,NofBaseInfo.gAppId,NofBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i("NofLoginControl", "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}
	
	public int startFindPasswordCode(Context context, String uname, String phone) {
		int status = -1;
		try {
			// First recovery step. On success the returned session id is stored, creating a bare
			// LoginReturn when no login has happened, so startPasswordCodeCheck and
			// startFindPassword can use it.
			CommenHttpResult commenHttpResult = mLoginService.findPasswordCode(uname,phone,NofBaseInfo.gAppId);
			if(commenHttpResult.getRet() == 1)
			{
				
				if(null==NofBaseInfo.gSessionObj)
				{
					LoginReturn lr = new LoginReturn();
					lr.setSessionid(commenHttpResult.getSessionid());
					NofBaseInfo.gSessionObj = lr;
				}
				else
				{
					NofBaseInfo.gSessionObj.setSessionid(commenHttpResult.getSessionid());
				}
				status = commenHttpResult.getRet();
			}
			else
			{
				// A refusal returns the server error code; an exception leaves -1.
				status = commenHttpResult.getError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("NofLoginControl", "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}
	
	public int startPasswordCodeCheck(Context context, String uname, String code)
	{
		int status = -1;
		try {
			// Second recovery step: checks the code against the session id set by
			// startFindPasswordCode.
			status = mLoginService.findPasswordCodeCheck(uname,code,NofBaseInfo.gAppId,NofBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i("NofLoginControl", "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}

	
	public int startGetBinding(Context context, String code){
		int status = -1;
		try {
			// Needs a session from an earlier login; -1 is returned when the call throws.
			status = mLoginService.bindPhone(NofBaseInfo.gAppId, code,NofBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i("NofLoginControl", "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}
	
	public int startGetBindingCode(Context context, String phone){
		int status = -1;
		try {
			// The code is requested for the stored last account, not for an account passed in.
			String jywAccount = NofUtils.getStringKeyForValue(context, "jyw_account");
			status = mLoginService.bindPhoneCode(jywAccount,NofBaseInfo.gAppId,phone,NofBaseInfo.gSessionObj.getSessionid());
		} catch (Exception e) {
			Log.i("NofLoginControl", "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "bindPhoneCodestatus:" + status);
		return status;
	}
	
	public void startFloatViewService(final Activity context, String u,String p){
		// Credentials are saved to preferences and the SD card only when both are non-empty; the
		// float view starts either way.
		if(!TextUtils.isEmpty(u) && !TextUtils.isEmpty(p)){
			addInfoToSharePreferences(context, u, p);
			LoginInfoUtils.addLoginInfoToSDCard(context, u, p,true);
		}
		// Posted to the UI thread because callers such as LoginThread and startAutoLogin run off
		// it.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NofPlatform.getInstance().twUnLogout();
				NofFloatView.getInstance().startFloatView(context);
			}
		});
	}
	
	/**
	 * 登录
	 * @param mAccount 账户
	 * @param mPassword 密码
	 */
	public void startLoginThread(Context context, String mAccount,String mPassword, boolean isInput){
		//登录请求
		new LoginThread(context, mAccount, mPassword, isInput).start();
	}
	
	/**
	 * Runs init, the login request, then either stores the session and starts the float view or
	 * toasts the server message, and finally reports the code to mHandler if one is set.
	 */
	public class LoginThread extends Thread{
		private String mAccount;
		private String mPassword;
		private boolean isInput;
		private Context mContext;

		public LoginThread(Context context,String account, String password, boolean isInput){
			mAccount = account;
			mPassword = password;
			this.isInput = isInput;
			mContext = context;
		}
		@Override
		public void run() {
			LoginReturn loginStatus = null;
			try {
				init(mContext); //初始化
				loginStatus = mLoginService.login(mAccount, mPassword, isInput ? EncryptType.no: EncryptType.md5,NofBaseInfo.gAppId);//进行登录
				// A null result is turned into an exception so it takes the same -9999 path as a
				// failed request.
				if(loginStatus == null){
					throw new Exception("no login result");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mHandler != null){
					mHandler.sendEmptyMessage(-9999);
				}
				return;
			}
			int ret = 0;
			if (loginStatus.getRet() == 1) {//登录成功
				ret = loginStatus.getRet();
				NofBaseInfo.gSessionObj = loginStatus;
				startFloatViewService((Activity)mContext, mAccount, mPassword);
			}else{
				// -10000 separates a refusal by the server from a call that failed (-9999).
				ret = -10000;
				final String errorMsg = loginStatus.getMsg();
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.toastShow(mContext, errorMsg);
					}
				});
			}
			if(mHandler != null){
				mHandler.sendEmptyMessage(ret);
			}
		}
	}
	
	/**
	 * 注册
	 */
	public int startRegister(Context context,String u, String p){
		// -99 stays when an exception hits before a result is read; otherwise ret holds 1 or the
		// server error code.
		int ret = -99;
		try {
			init(context);
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("server_id", "1");
			parameters.put("appid", NofBaseInfo.gAppId);
			parameters.put("agent_id", CommonFunctionUtils.getAgentId(context));
			parameters.put("placeid", CommonFunctionUtils.getSiteId(context));
			parameters.put("corps_id", CommonFunctionUtils.getCorpsId(context));
			RegisterModel registerModel = mLoginService.register(u, p,parameters);
			if(registerModel.getRet() == 1){
				ret = 1;
			}else{
				ret = registerModel.getError();
			}
			// The extension hook receives every model that came back, successful or not.
			NofExtensionFunc.getInstance().onRegisterResult(registerModel);
		} catch (Exception e) {
			Log.i("NofLoginControl", "注册 exception:" + e.toString());
		}
		android.util.Log.i("nof", "registerStatus : " + ret);
		// map the server result to the SDK's register status codes
		int status = 0;
		// Maps server codes to SDK codes: 1 to -92, -6 to -95, -8 to -94, -3 to -93; -99 and -100
		// pass through and any other code returns 0. For example a server error -8 returns -94.
		if(ret == 1){//注册成功
			status = -92;
			LoginInfoUtils.addLoginInfoToSDCard(context,u, p,true);
		}else if(ret == -6){
			status = -95;
		}else if(ret == -8){
			status = -94;
		}else if(ret == -3){
			status = -93;
		}else if(ret == -99){
			status = -99;
		}else if(ret == -100){
			status = -100;
		}		
		return status;
	}
	
	
	/**
	 * Returns the raw model, or null when the call throws; u is not sent to the server and is
	 * stored as the last account only when registration succeeds.
	 */
	public RegisterModel startphoneregister(Context context,String u, String p, String verificationcode,String phone){
		int ret = -99;
		RegisterModel model = null;
		try {
			model = mLoginService.registerByPhone(NofBaseInfo.gAppId, phone, p, verificationcode);
			if(model.getRet() == 1){
				ret = 1;
			}else{
				ret = model.getError();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(ret == 1){//注册成功
			NofUtils.setSharePreferences(context, "jyw_account", u);
		}
		return model;
	}
	
	/**
	 * 退出登录
	 */
	public void startLogoutThread(final Context ctx){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The listener gets 3 when logout returns 1 and 2 otherwise, including when the
				// call throws and status keeps -2.
				int status = -2;
				try {
					init(ctx);
					status = mLoginService.logout(NofBaseInfo.gAppId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("NofLoginControl", "startLogoutThread exception:" + e.toString());
				}
				if(status == 1){//退出成功
					status = 3;
				}else{//退出失败
					status = 2;
				}
				if(NofCallBackListener.mLogoutListener != null){
					NofCallBackListener.mLogoutListener.callback(status);
				}
			}
		}).start();
	}
	
	
	/**
	 * 提交游戏信息
	 */
	public int startUploadInfo(String u, String gameInfo){
		int status = -1;
		try {
			// Returns -1 when the request throws.
			status = mLoginService.uploadGameInfo(u, NofBaseInfo.gAppId,gameInfo);
		} catch (Exception e) {
			Log.i("NofLoginControl", "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		Log.i("activity", "UploadInfo:" + status);
		return status;
	}
	

	
	/**
	 * Gathers device details on a worker thread and uploads them with the current session id.
	 */
	public void uploadInfo(final Context context){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String imei = PhoneBaseInfoHelper.getIMEI(context);
				String networkType = PhoneBaseInfoHelper.getNetWorkType(context);
				String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
				String cpuCores = PhoneBaseInfoHelper.getNumCores() + "";
				String totalMemory = PhoneBaseInfoHelper.getTotalMemory(context);
				// The IP address string is converted to its integer form, then back to a string
				// for the request.
				String ip = CommonFunctionUtils.ip2int(CommonFunctionUtils.getStringIPAdress(context)) + "";
				// Only index 1 of the version array is sent.
				String androidVersion = PhoneBaseInfoHelper.getSysVersion(context)[1];
				String agent = CommonFunctionUtils.getAgentId(context);
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("imei", imei);
				parameters.put("networkType", networkType);
				parameters.put("cpuHz", cpuHz);
				parameters.put("cpuCores", cpuCores);
				parameters.put("totalMemory", totalMemory);
				parameters.put("ipAdress", ip);
				parameters.put("androidVersion", androidVersion);
				parameters.put("agent_id", agent);
				
				int uploadStatus = 0;
				try {
					init(context);
					uploadStatus = mSystemService.uploadBaseInfo(parameters, NofBaseInfo.gSessionObj.getSessionid());
				} catch (Exception e) {
					Log.i(TAG, "uploadInfo exception:" + e.toString());
				}
				Log.i(TAG, "uploadStatus: " + uploadStatus);
				
				// The upload flag is set false after a status of 1 and true otherwise, including
				// when init or the upload threw and the status stayed 0.
				if(uploadStatus == 1){
					NofUtils.setSharePreferences(context, "jyw_is_upload", false);
				}else{
					NofUtils.setSharePreferences(context, "jyw_is_upload", true);
				}
			}
		}).start();
	}
}
