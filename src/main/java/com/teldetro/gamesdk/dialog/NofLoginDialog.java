/*
 * Runs a login dialog with three modes: account and password login, registration with a
 * server-supplied account, and phone login. Phone login works either by a typed SMS verification
 * code or by the device itself sending an SMS and then polling the server. onCreate inflates the
 * layout, sends every clickable view to onClick, and records the mode panels in mViewList and the
 * tab labels in mTextList; each show() then picks the starting mode through phoneLoginShow. Clicks
 * start requests in NofLoginControl, NofRegisterThread or NofControlCenter with mHandler as the
 * reply target, and handleMessage closes progress and reports success as message 1 to
 * NofCallBackListener.mOnLoginProcessListener. The static instance and the static login-history
 * list are shared with other code through getInstance and setList.
 */
package com.teldetro.gamesdk.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.plugin.TanwanAnalytics;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.custom.LoginDialogPopWindow;
import com.teldetro.gamesdk.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.OnVerifyListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录管理器
 *
 */
public class NofLoginDialog extends Dialog implements DialogInterface.OnDismissListener , View.OnClickListener{

	/**
	 * Points at the most recently constructed dialog. getInstance returns it, and the handler's
	 * case 1 dismisses the dialog through it.
	 */
	protected static NofLoginDialog instance;
	
	protected LinearLayout mLayout;
	protected EditText mEtAccount;
	protected EditText mEtPassword;
	protected Button mBtnLogin;
	protected Button mBtnRegister;
	protected Activity mActivity;
	protected PopupWindow pop;
	/**
	 * The password last placed in the field, either at onCreate or when a history row is picked.
	 * Login compares the typed password with it, so an untouched password gives isInput false.
	 */
	protected String mCurrPassword="";
	
	protected LinearLayout mLiAuth;
	protected CheckBox mCbAuth;
	protected TextView mTvAuthLink;
	private NofWebDialog mWebDialog;
	protected LinearLayout mLoginType;
	
	protected ImageView mImgLoginMore;
	protected ImageView mImgPhoneEnter;
	protected ImageView mImgDeleteAccount;
	protected ImageView mImgDeletePassword;
	
	protected TextView mTvPhoneLogin;
	protected TextView mTvGegister;
	protected TextView mTvAlreadyaccount;
	protected TextView mTvForgetPassword;
	
	protected LinearLayout mLlEnterMoment;
	protected LinearLayout mLlAlreadyaccount;
	protected LinearLayout mLlAccountControl;
	protected LinearLayout mLlayout_phoneregister;
	protected Button mBtn_get_verificationcode;
	protected LinearLayout mLinearlayout_sendmsg;
	protected EditText mET_PhoneNumInput;
	protected EditText mET_verificationcode_input;
	/**
	 * Created on the first click of the register tab and reused after that.
	 */
	private NofRegisterThread mRegister;
	/**
	 * Runs the 60-second cooldown on the get-code button. It is null whenever no cooldown is
	 * running.
	 */
	private CountDownTimer mCountDownTimer;
	/**
	 * Holds the reply to the last verification-code request (case 10029). Phone-code login needs
	 * its session id, so that login is refused until a code has been requested.
	 */
	private CommenHttpResult httpResult;
	LoginDialogPopWindow mPop;
	
	TextView attachview;
	private String phoneNum;
	private String verificationCode;
	protected String mAccountText;
	protected String mPasswordText;
	/**
	 * Static, so every instance shares it. setList replaces it, and the history adapter's delete
	 * removes entries from it.
	 */
	protected static List<LoginInfo> mLoginInfoList;
	protected LoginHistoryAdapter mAdapter;
	protected ListView mListView;
	/**
	 * Set to true when the typed password differs from mCurrPassword, and passed on to
	 * startLoginThread.
	 */
	protected boolean isInput=false;
	/**
	 * Tracks whether the history popup is showing, so clickLoginMore can toggle it.
	 */
	protected boolean isShow=false;
	
	/**
	 * Both of these are created in onCreate. sendMSG uses mIntent as the sent-status intent and
	 * mManager to send.
	 */
	private PendingIntent mIntent;
	private SmsManager mManager;
	
	public final int MY_PERMISSIONS_REQUEST_SEND_SMS = 10000;
	private String[] mPermissions = new String[]{Manifest.permission.SEND_SMS};
	/**
	 * Counts poll replies with ret -1 since the last SMS was sent. Once it passes 4, the dialog
	 * falls back to the code form and the count is reset.
	 */
	private int mCheckMsgStute = 0;
	/**
	 * sendMSG replaces both values before any message is sent or any server check is made.
	 */
	private String mNet_num = "10086";
	private String mMsg="shabimingzong";
	private final String TYPE_PHONE="PHONE";
	private final String TYPE_ACCOUNT="ACCOUNT";
	/**
	 * Chooses which branch the login button takes. setAccountloginViewShow sets ACCOUNT;
	 * phoneRegisterOrLogin and setPhoneLoginShow set PHONE; the register view leaves it unchanged.
	 */
	private String LOGIN_TYPE = TYPE_ACCOUNT;
	private Dialog mProgressdialog = null;
	
	/**
	 * mTextList holds the tab labels recoloured by setTextViewStuteColor. mViewList holds the
	 * views that setViewShow hides before it shows the ones requested.
	 */
	private List<TextView> mTextList = new ArrayList<>();
	private List<View> mViewList = new ArrayList<>();
	private ViewGroup.LayoutParams mLayoutParams;
	private NofVerifyCationDialog verificationDialog;
    /**
     * Receives the screen position of attachview just before the register hint popup is placed.
     */
    int [] mLocation = new int [2];

	/**
	 * Applies the login dialog style. The content layout params wrap content unless setViewSize
	 * replaces them before onCreate uses them.
	 */
	public NofLoginDialog(Activity activity) {
		super(activity, NofUtils.addRInfo("style", "jyw_LoginDialog"));
		this.mActivity = activity;
		mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		instance = this;
	}

	/**
	 * 通过手机请求检测信息状态
	 */
	private void checkMsgStute() {
		// Asks the server whether the SMS carrying mMsg has arrived. The check runs once on a
		// timer thread 2 s after this call, and the timer is then cancelled so its thread ends.
		// The reply reaches mHandler, where a ret of -1 in case 10028 schedules the next check.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				NofControlCenter.getInstance().sendMsgToLogin(mMsg, mHandler);
				timer.cancel();
			}
		}, 2000);
	}

	/**
	 * 进度对话框
	 * @param msg
	 */
	private void dialogShow(String msg){
		// Dismisses any progress dialog still showing before it builds a new one, so
		// mProgressdialog only ever tracks one dialog.
		if (mProgressdialog != null && mProgressdialog.isShowing()) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = null;
		mProgressdialog = new CustProgressDialog(getContext(),
				NofUtils.addRInfo("style", "jyw_LoginDialog"), msg);
		mProgressdialog.show();
	}

	/**
	 * 验证码倒计时
	 */
	private void downTime() {

		// Runs for 60 s and ticks every 1 s, disabling the button and showing the seconds left;
		// for example, 45000 ms remaining shows "45秒". onFinish enables the button again.
		mCountDownTimer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mBtn_get_verificationcode.setEnabled(false);
				mBtn_get_verificationcode.setText(millisUntilFinished / 1000+"秒");

			}

			@Override
			public void onFinish() {
				mBtn_get_verificationcode.setEnabled(true);
				mBtn_get_verificationcode.setText("获取验证码");
			}
		};
		mCountDownTimer.start();
	}

	/**
	 * 取消倒计时
	 */
	private void downTimeCancel() {
		// Does nothing when no cooldown is running. onDismiss calls it so a countdown does not
		// outlive the dialog.
		if(mCountDownTimer != null){
			mCountDownTimer.cancel();
			mCountDownTimer = null;
			mBtn_get_verificationcode.setEnabled(true);
			mBtn_get_verificationcode.setText("获取验证码");
		}

	}

	/**
	 * 退出登录
	 */
	private void exitLogin() {
		// Sends -1 to the login listener, the counterpart of the 1 sent after a successful login.
		if (NofCallBackListener.mOnLoginProcessListener != null) {
			NofCallBackListener.mOnLoginProcessListener.sendEmptyMessage(-1);
		}
	}

	public static NofLoginDialog getInstance(){
		return instance;
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		// Only checks that the number is non-empty and exactly 11 characters long; a 10-digit
		// entry gets the format toast. The server's reply arrives in mHandler as case 10029.
		phoneNum = mET_PhoneNumInput.getText().toString();
		Log.i("nof", "phoneNum : "+phoneNum);
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(phoneNum.length()==11){
			NofLoginControl.getInstance().getPhoneVerificationCode(phoneNum, mHandler);//验证
		}else{
			Toast.makeText(mActivity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	/**
	 * 隐藏进度对话框
	 */
	private void hideProgress(){
		// Relies on mProgressdialog being non-null. onCreate creates the first one, and dialogShow
		// only ever replaces it.
		mProgressdialog.dismiss();
	}
	
	/**
	 * 是否支持动态权限获取
	 * @return
	 */
	private boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	/**
	 * 用户默认隐藏还是显示手机快登
	 */
	private void phoneLoginShow() {
		// Picks the starting mode. If the SDK hides the login-type tabs, account login is shown.
		// Otherwise a saved last user also gives account login, and no saved user selects the
		// register tab and clicks it, which fetches a random account.
		if(NofSDK.getInstance().needHideLoginType()==true){
			mLoginType.setVisibility(View.GONE);
			setAccountloginViewShow();
			setTextViewStuteColor(mTvAlreadyaccount);	
		}else{
			if (!TextUtils.isEmpty(LoginInfoUtils.getLastLoginInfo(this.getContext(), mLoginInfoList).getU())) {
				setAccountloginViewShow();
				setTextViewStuteColor(mTvAlreadyaccount);			
			}else{
				setTextViewStuteColor(mTvGegister);
				setRegisterViewShow();	
				mTvGegister.performClick();
			}
		}
	}
	
	/**
	 * 手机登陆
	 */
	private void phoneRegisterOrLogin(){
		// The agreement checkbox is pre-ticked when the SDK reads it by default; otherwise it is
		// ticked only if a last login exists. The mode then switches to the verification-code
		// form.
		if(NofSDK.getInstance().defaultReadFcm()){
			mCbAuth.setChecked(true);
		}else{
			mCbAuth.setChecked(!TextUtils.isEmpty(LoginInfoUtils.getLastLoginInfo(this.getContext(), mLoginInfoList).getU()));
		}
		LOGIN_TYPE = TYPE_PHONE;
		setViewShow(mBtn_get_verificationcode,mLinearlayout_sendmsg,
				mLlayout_phoneregister,
				mET_PhoneNumInput,mET_verificationcode_input,mBtnLogin,
				mLiAuth);	
	}
    
	
	/**
	 * 短信验证码登录
	 */
	private void sendMSG() {
		// NofBaseInfo.gUpPhone takes priority. The jyw_net_num string resource is used only when
		// gUpPhone is null.
		mNet_num = NofBaseInfo.gUpPhone == null ? this
				.getContext()
				.getString(
						this.getContext()
								.getResources()
								.getIdentifier("jyw_net_num", "string",
										this.getContext().getPackageName())) : NofBaseInfo.gUpPhone;
		
		// The long and the int are added numerically before the string conversion, so they are
		// summed, not joined; for example, 1000 + 42 gives "1042". The random part is between 0
		// and 99998.
		mMsg = System.currentTimeMillis()+new SecureRandom().nextInt(99999)+"";

		// Sends with mIntent as the sent intent and no delivery intent, then shows progress and
		// starts polling the server for this exact text.
		mManager.sendTextMessage(mNet_num, null, mMsg, mIntent,
				null);
		dialogShow(this.getContext().getString(NofUtils.addRInfo("string", "jyw_sendverificationcodeing")));
		checkMsgStute();
	}
    
	/**
	 * 显示账号登陆的view
	 */
	private void setAccountloginViewShow() {
		if(NofSDK.getInstance().defaultReadFcm()){
			mCbAuth.setChecked(true);
		}else{
			mCbAuth.setChecked(!TextUtils.isEmpty(LoginInfoUtils.getLastLoginInfo(this.getContext(), mLoginInfoList).getU()));
		}
		
		LOGIN_TYPE = TYPE_ACCOUNT;
		// Masks the password again, because the register tab switches it to plain text.
		mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
				  InputType.TYPE_CLASS_TEXT);
		setViewShow(mLlAlreadyaccount,mLlAccountControl,mBtnLogin,mTvForgetPassword,mImgLoginMore,mLiAuth);
		mEtAccount.setText(mAccountText);
        mEtPassword.setText(mPasswordText);
	}
	
	/**
	 * 添加登录历史记录信息
	 * @param list
	 */
	public static void setList(List<LoginInfo> list){
		mLoginInfoList = list;
	}
	
	/**
	 * 显示通过短息登录注册的view
	 */
	private void setPhoneLoginShow() {
		// Shows the one-tap phone entry panel. The checkbox follows only the SDK default.
		mCbAuth.setChecked(NofSDK.getInstance().defaultReadFcm());
		LOGIN_TYPE = TYPE_PHONE;
		setViewShow(mLlEnterMoment,mLiAuth);
	}

	/**
	 * 显示账号注册的view
	 */
	private void setRegisterViewShow() {
		// Clears both fields so that getRandomAccount can fill them.
		mCbAuth.setChecked(NofSDK.getInstance().defaultReadFcm());
		setViewShow(mLlAlreadyaccount,mLlAccountControl,mBtnRegister,
				mLiAuth);
		mEtAccount.setText("");
		mEtPassword.setText("");
	}

	/**
	 * 设置选中的textView颜色和边界颜色
	 * @param view 
	 */
	private void setTextViewStuteColor(View view) {
		// Turns every tab grey and the selected one orange. A view that is not in mTextList leaves
		// all the tabs grey.
		for (int i = 0; i < mTextList.size(); i++) {
			mTextList.get(i).setTextColor(Color.parseColor("#9C9C9C"));
			if(view == mTextList.get(i)){
				((TextView)view).setTextColor(Color.parseColor("#FF9200"));
			}
		}
	}

	/**
	 * 设置view的显示和隐藏
	 * @param view
	 */
	private void setViewShow(View... view) {
		// First hides every view in mViewList, then shows the arguments. The agreement row only
		// becomes visible when getFcmUrl is non-null. When it is hidden, it becomes INVISIBLE
		// (keeping its space) if a URL exists, and GONE otherwise. Passed views missing from
		// mViewList, such as mLlAccountControl, are never hidden here.
		for (int i = 0; i < mViewList.size(); i++) {
			if(mViewList.get(i) == mLiAuth){
				if(NofSDK.getInstance().getFcmUrl()!=null){
					mViewList.get(i).setVisibility(View.INVISIBLE);
				}else{
					mViewList.get(i).setVisibility(View.GONE);
				}
			}else{
				mViewList.get(i).setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < view.length; i++) {
			if(view[i] == mLiAuth){
				if(NofSDK.getInstance().getFcmUrl()!=null){
					view[i].setVisibility(View.VISIBLE);
				}else{
					view[i].setVisibility(View.GONE);
				}
			}else{
				view[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 是否发送帐号密码至服务器
	 * @param user
	 * @param psw
	 * @return
	 */
	public boolean checkLoginInputText(String user, String psw) {
		// Requires a user of at least 4 characters and a password of at least 6. "abc" fails the
		// first check; "abcd" with "12345" fails the second. A toast names the first check that
		// fails.
		boolean stute = false;
		if (user == null || user.length() < 4) {
			Toast.makeText(
					this.getContext(),
					NofUtils.addRInfo("string", "jyw_tanwanAcount_check"),
					Toast.LENGTH_SHORT).show();
		} else if (psw == null || psw.length() < 6) {
			Toast.makeText(
					this.getContext(),
					NofUtils.addRInfo("string", "jyw_password_null"),
					Toast.LENGTH_SHORT).show();
		} else {
			stute = true;
		}
		return stute;
	}

	/**
	 * 显示登录历史记录
	 */
	protected void clickLoginMore() {
		// Does nothing when there is no history. The adapter and list view are built once. The
		// popup is sized to mLayout's width and mLlAlreadyaccount's height, then toggled on later
		// clicks. closePopWindow sets pop to null, so the next click builds a new popup around the
		// same list view.
		if(mLoginInfoList==null || mLoginInfoList.size()<1){
			return;
		}else{
			if(pop ==null){
				if(mAdapter ==null){
					mAdapter = new LoginHistoryAdapter();
					mListView = new ListView(mActivity);
					mListView.setDivider(this.getContext().getResources().getDrawable(NofUtils.addRInfo("color", "jyw_hint_text_black_color")));
					mListView.setDividerHeight(NofUtils.dip2px(this.getContext(), 0.2f));
					mListView.setAdapter(mAdapter);
				}
				pop= new PopupWindow(mListView, mLayout.getWidth(), mLlAlreadyaccount.getHeight());
				pop.showAsDropDown(mLayout);
				isShow=true;
			}else{
				if(isShow){
					pop.dismiss();
					isShow=false;
				}else if(isShow==false){
					pop.showAsDropDown(mLayout);
					isShow =true;
				}
			}
		}
	}
	
	/**
	 * 关闭帐号弹框
	 */
	protected void closePopWindow() {
		// Acts only while the popup is showing. Setting pop to null makes the next clickLoginMore
		// rebuild it.
		if(isShow && pop!=null){
			pop.dismiss();
			pop = null;
			isShow=false;
		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismissPop() {
		// Closes the register hint popup, not the history popup.
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
			mPop = null;
		}
	}
	
	/**
	 * 监听短信状态权限检测
	 */
	public void hasPermission() {
		// From API 23 on, a missing SEND_SMS permission triggers a request and an early return. A
		// Dialog gets no permission callback from the platform, so the Activity's result has to be
		// passed to onRequestPermissionsResult. Below API 23 the SMS is sent directly; with the
		// permission granted, a progress dialog appears first and sendMSG then replaces it with
		// its own.
		if (isMarshmallow()) {
			Log.i("nof","hasPermission() ： ");
			for (int i = 0; i < mPermissions.length; i++) {
				Log.i("nof", mPermissions[i]+" : "+ContextCompat.checkSelfPermission(mActivity,
					mPermissions[i]));
				if (ContextCompat.checkSelfPermission(mActivity,
					mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(mActivity,
						mPermissions,
						MY_PERMISSIONS_REQUEST_SEND_SMS);
					return;
				}
			}
			dialogShow(this.getContext().getString(NofUtils.addRInfo("string", "jyw_is_logining")));
		}
		sendMSG();
	}

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Log.i("nof", "loginDialog msg.what : "+msg.what);
			switch (msg.what) {
			// A general success signal. It closes progress, dismisses the dialog through instance
			// and reports 1 to the login listener.
			case 1:
				mProgressdialog.dismiss();
				hideProgress();
				instance.dismiss();
				if (NofCallBackListener.mOnLoginProcessListener != null) {
					NofCallBackListener.mOnLoginProcessListener
							.sendEmptyMessage(1);
				}
				break;
				
			// The reply to a checkMsgStute poll. ret 1 means logged in, ret -1 means the SMS has
			// not been matched yet, and any other ret shows the server's message.
			case 10028:
				LoginReturn loginReturn = (LoginReturn) msg.obj;
				int stute = -1;
				if (loginReturn != null) {
					if (loginReturn.getRet() == 1) {
						stute = 1;
						mProgressdialog.dismiss();
						hideProgress();
						dismiss();
						// Stores the session globally and starts the floating-view service with
						// the returned name and the value from getP before reporting success.
						NofBaseInfo.gSessionObj = loginReturn;
						NofLoginControl.getInstance().startFloatViewService(
								mActivity, loginReturn.getUname(),loginReturn.getP());
						if (NofCallBackListener.mOnLoginProcessListener != null) {
							NofCallBackListener.mOnLoginProcessListener
									.sendEmptyMessage(1);
						}
						
						// A reply with isnew "1" also counts as a registration and fires the
						// register callbacks and analytics.
						if("1".equals(loginReturn.getIsnew())){//新用户统计
							NofExtensionFunc.getInstance().onRegisterResult(null);
							TanwanAnalytics.getInstance().registerEvent(NofBaseInfo.gContext, "phone", true);//无参手机注册统计
						}
					} else if(loginReturn.getRet() == -1){
					   mCheckMsgStute++;
						// Trace: sendMSG makes the first poll; replies with -1 raise the count to
						// 1 through 4, and each schedules another poll 2 s later. The fifth -1
						// makes it 5, which falls back to the code form. That is at most five
						// polls, about 10 s.
						if (mCheckMsgStute <= 4) {//手机注册重试4次，失败跳转手机注册页面	
							checkMsgStute();
						} else {
							phoneRegisterOrLogin();
							mCheckMsgStute = 0;
							ToastUtils.toastShow(mActivity,
									mActivity.getString(NofUtils.addRInfo("string",
									"jyw_permission_opensure")));
							hideProgress();
						}
					}else {
						loginReturn.getError();
						ToastUtils.toastShow(mActivity, loginReturn.getMsg());
						hideProgress();
					}
					Log.i("nof", "lgoin stute : "+stute);
				} else {
					hideProgress();
				}
				break;
				
			// The reply to a verification-code request. It is kept even when it failed, and only
			// ret 1 starts the cooldown.
			case 10029:
				httpResult = (CommenHttpResult) msg.obj;
				String sendSuccessMsg = getContext().getString(getContext()
						.getResources()
						.getIdentifier("jyw_verificationcode_sendsuccess",
								"string",
								getContext().getPackageName()));
				if (httpResult.getRet() == 1) {
					downTime();
					ToastUtils.toastShow(mActivity, sendSuccessMsg);
				}else{
					ToastUtils.toastShow(mActivity, httpResult.getMsg());
				}
				break;
				
			// The reply to a phone-code login. Progress is hidden before the result is handled,
			// and on success the steps match case 10028.
			case 10030:
				hideProgress();
				loginReturn = (LoginReturn) msg.obj;
				int phoneLoginStute = -1;
				if (loginReturn != null) {
					if (loginReturn.getRet() == 1) {
						phoneLoginStute = 1;
						dismiss();
						NofBaseInfo.gSessionObj = loginReturn;
						NofLoginControl.getInstance().startFloatViewService(
								mActivity, loginReturn.getUname(),loginReturn.getP());
						if (NofCallBackListener.mOnLoginProcessListener != null) {
							NofCallBackListener.mOnLoginProcessListener.sendEmptyMessage(1);
						}
						if("1".equals(loginReturn.getIsnew())){//新用户统计
							NofExtensionFunc.getInstance().onRegisterResult(null);
							TanwanAnalytics.getInstance().registerEvent(NofBaseInfo.gContext, "phone", true);//无参手机注册统计
						}
					}else{
						loginReturn.getError();
						ToastUtils.toastShow(mActivity, loginReturn.getMsg());
					}
					Log.i("nof", "login stute : "+phoneLoginStute);
				}
				break;
                
			// The remaining codes close progress; -9999 also shows a network error toast.
			case 10031:
				mProgressdialog.dismiss();
				break;
				
			case -10000:
				mProgressdialog.dismiss();
				hideProgress();
				break;
				
			case -9999:
				mProgressdialog.dismiss();
				ToastUtils.toastShow(mActivity, mActivity.getString(NofUtils.addRInfo("string", "jyw_network_error")));
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 登录历史记录的adapter
	 *
	 */
	class LoginHistoryAdapter extends BaseAdapter{

		/**
		 * Reads the shared mLoginInfoList live, so changes made elsewhere show on the next
		 * refresh. getItem returns null, so rows work from position.
		 */
		private LayoutInflater mInflater;
		
		public LoginHistoryAdapter(){
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return mLoginInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row data is captured per position for the click listeners below.
			final String name = mLoginInfoList.get(position).getU();
			final String password = mLoginInfoList.get(position).getP();
			Holder holder;
			if(convertView==null){
				convertView = mInflater.inflate(NofUtils.addRInfo("layout", "jyw_login_history_popup"), null);
				holder = new Holder();
				holder.view = (TextView) convertView.findViewById(NofUtils.addRInfo("id", "jyw_history_account"));
				holder.image = (ImageView) convertView.findViewById(NofUtils.addRInfo("id", "jyw_account_is_select"));
				holder.delImage = (ImageView) convertView.findViewById(NofUtils.addRInfo("id", "jyw_account_del"));
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// Views and the holder take the row position as their id on every bind, including
			// recycled rows.
			if(holder !=null){
				convertView.setId(position);
				holder.setId(position); 
				holder.view.setText(name);
				// A check mark appears on the row whose name matches the account field.
				if(name.equals(mEtAccount.getText().toString())){
					holder.image.setVisibility(View.VISIBLE);
				}else{
					holder.image.setVisibility(View.GONE);
				}
				// Names starting with "yyb" get an invisible delete icon, so those accounts cannot
				// be removed from the list.
				if(name.startsWith("yyb")){
					holder.delImage.setVisibility(View.INVISIBLE);
				}else{
					holder.delImage.setVisibility(View.VISIBLE);
				}
				holder.view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Picking a row fills both fields and sets mCurrPassword, so logging in
						// without editing the password sends isInput false.
						pop.dismiss();
						mEtAccount.setText(name);
						mEtPassword.setText(password);
						mCurrPassword = password;
						isShow = false;
						mAdapter.notifyDataSetChanged();
					}
				});
				
				holder.delImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(name.equals(mEtAccount.getText().toString())){
							mEtAccount.setText("");
							mEtPassword.setText("");
						}
						// Removes the entry from the shared list and from stored history, then
						// refreshes. The fields are cleared first if they show the deleted
						// account.
						mLoginInfoList.remove(position);
						LoginInfoUtils.delAccountFormSDCard(name);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		class Holder{
			TextView view;
			ImageView image;
			ImageView delImage;
			
			void setId(int position){
				view.setId(position);
				image.setId(position);
				delImage.setId(position);
			}
		}
		
	}
	
	/**
	 * 点击事件处理
	 */
	public void onClick(View view) {

		// The login button. When NofConnectSDK reports unSafe, the same checks and request run
		// only after the verification dialog returns success, and this method returns straight
		// away.
		if (view == mBtnLogin) {
			if (NofConnectSDK.getInstance().unSafe) {
				showVerifyView(new OnVerifyListener() {
					
					@Override
					public void onResult(boolean success) {
						if(success){
							Log.i("nof", LOGIN_TYPE);
							if(LOGIN_TYPE.equals(TYPE_ACCOUNT)){					
								if(NofSDK.getInstance().getFcmUrl() != null && !mCbAuth.isChecked()){
									ToastUtils.toastShow(mActivity, "请阅读并同意用户协议与隐私协议");
									return;
								}
								String user = mEtAccount.getText().toString();
								String psw = mEtPassword.getText().toString();
								closePopWindow();
								// isInput is false only when the password still equals the one the
								// dialog filled in.
								if(mCurrPassword.equals(psw)){
									isInput=false;
								}else{
									isInput=true;
								}
								if (TextUtils.isEmpty(user) || TextUtils.isEmpty(psw)) {
									ToastUtils.toastShow(
											mActivity,
											mActivity.getString(getContext()
													.getResources()
													.getIdentifier(
															"jyw_accpassword_isempty",
															"string",
															getContext().getPackageName())));
									return;
								}
								if (!checkLoginInputText(user, psw)) {
									return;
								}
								// Points NofLoginControl at this handler before the thread starts,
								// so the result returns here.
								NofLoginControl.setmHandler(mHandler);
								NofLoginControl.getInstance().startLoginThread(mActivity, user ,psw , isInput);
								TanwanAnalytics.getInstance().onEvent(mActivity, "jyw_click_login_account");//账号登录统计
								
							}else{
								if(NofSDK.getInstance().getFcmUrl() != null && !mCbAuth.isChecked()){
									ToastUtils.toastShow(mActivity, "请阅读并同意用户协议与隐私协议");
									return;
								}
								// Phone-code login needs the session id from a successful code
								// request; without one, a toast is shown instead.
								if (httpResult == null || TextUtils.isEmpty(httpResult.getSessionid())) {
									ToastUtils.toastShow(
											mActivity,
											mActivity.getString(getContext()
													.getResources()
													.getIdentifier(
															"jyw_noverificationcode",
															"string",
															getContext().getPackageName())));
									return;
								}
								verificationCode = mET_verificationcode_input
										.getText().toString();
								Log.i("nof", "verificationCode : "+verificationCode);
								NofLoginControl.getInstance().doPhoneLogin(verificationCode,
										httpResult.getSessionid(), mHandler);
								TanwanAnalytics.getInstance().onEvent(
										mActivity, "jyw_click_login_code");// 验证码登录统计
							}
							dialogShow(getContext().getString(NofUtils.addRInfo("string", "jyw_is_logining")));
						}	
					}
				});
				return;
			}
			Log.i("nof", LOGIN_TYPE);
			if(LOGIN_TYPE.equals(TYPE_ACCOUNT)){					
				if(NofSDK.getInstance().getFcmUrl() != null && !mCbAuth.isChecked()){
					ToastUtils.toastShow(mActivity, "请阅读并同意用户协议与隐私协议");
					return;
				}
				String user = mEtAccount.getText().toString();
				String psw = mEtPassword.getText().toString();
				closePopWindow();
				if(mCurrPassword.equals(psw)){
					isInput=false;
				}else{
					isInput=true;
				}
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(psw)) {
					ToastUtils.toastShow(
							mActivity,
							mActivity.getString(getContext()
									.getResources()
									.getIdentifier(
											"jyw_accpassword_isempty",
											"string",
											getContext().getPackageName())));
					return;
				}
				if (!checkLoginInputText(user, psw)) {
					return;
				}
				NofLoginControl.setmHandler(mHandler);
				NofLoginControl.getInstance().startLoginThread(mActivity, user ,psw , isInput);
				TanwanAnalytics.getInstance().onEvent(mActivity, "jyw_click_login_account");//账号登录统计
				
			}else{
				if(NofSDK.getInstance().getFcmUrl() != null && !mCbAuth.isChecked()){
					ToastUtils.toastShow(mActivity, "请阅读并同意用户协议与隐私协议");
					return;
				}
				if (httpResult == null || TextUtils.isEmpty(httpResult.getSessionid())) {
					ToastUtils.toastShow(
							mActivity,
							mActivity.getString(getContext()
									.getResources()
									.getIdentifier(
											"jyw_noverificationcode",
											"string",
											getContext().getPackageName())));
					return;
				}
				verificationCode = mET_verificationcode_input
						.getText().toString();
				Log.i("nof", "verificationCode : "+verificationCode);
				NofLoginControl.getInstance().doPhoneLogin(verificationCode,
						httpResult.getSessionid(), mHandler);
				TanwanAnalytics.getInstance().onEvent(
						mActivity, "jyw_click_login_code");// 验证码登录统计
			}
			// Reached only after a request has started, because every failed check returns before
			// this line.
			dialogShow(this.getContext().getString(NofUtils.addRInfo("string", "jyw_is_logining")));
		}else if(view==mBtnRegister){	
			// The register button, guarded by the same verification and agreement checks as login.
			if (NofConnectSDK.getInstance().unSafe) {
				showVerifyView(new OnVerifyListener() {
					
					@Override
					public void onResult(boolean success) {
						if(success){
							if(NofSDK.getInstance().getFcmUrl() != null && !mCbAuth.isChecked()){
								ToastUtils.toastShow(mActivity, "请阅读并同意用户协议与隐私协议");
							}else{
								mRegister.toRegister();
								TanwanAnalytics.getInstance().onEvent(mActivity, "jyw_click_login_register_account");//账号注册统计
							}
						}
					}
				});
			} else {
				if (NofSDK.getInstance().getFcmUrl() != null && !mCbAuth.isChecked()) {
					ToastUtils.toastShow(mActivity, "请阅读并同意用户协议与隐私协议");
				} else {
					mRegister.toRegister();
					TanwanAnalytics.getInstance().onEvent(mActivity, "jyw_click_login_register_account");// 账号注册统计
				}
			}

		}else if(view == mImgLoginMore){
			clickLoginMore();
			
		}else if(view ==mTvForgetPassword){
			TanwanAnalytics.getInstance().onEvent(mActivity, "jyw_click_forgetpass");
			NofControlCenter.getInstance().enterForgetPwdCenter(mActivity);
		}else if(view ==mImgDeleteAccount){
			mEtAccount.setText("");
			mEtPassword.setText("");
			mImgDeleteAccount.setVisibility(View.GONE);
		}else if(view ==mImgDeletePassword){
			mEtPassword.setText("");
			mImgDeletePassword.setVisibility(View.GONE);
		}else if(view ==mTvAlreadyaccount){
			dismissPop();
			mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
					  InputType.TYPE_CLASS_TEXT);
			setTextViewStuteColor(mTvAlreadyaccount);
			setAccountloginViewShow();
			
		}else if(view ==mTvPhoneLogin){
			closePopWindow();
			dismissPop();
			setTextViewStuteColor(mTvPhoneLogin);

			hideProgress();
			// One-tap SMS mode is offered only with a SIM card, no saved last user, and the SDK
			// allowing SMS login. Every other case shows the code form.
			if (CommonFunctionUtils.readSIMCard(mActivity) && TextUtils.isEmpty(LoginInfoUtils.getLastLoginInfo(this.getContext(), mLoginInfoList).getU())) {	
				if(NofSDK.getInstance().needShowSMSLoginType() == true){//通过短信登录
					setPhoneLoginShow();
				}else{
					phoneRegisterOrLogin();
				}
			}else{
				phoneRegisterOrLogin();
			}	
		}else if(view ==mTvGegister){
			closePopWindow();
			// Records the title's screen position so the hint popup can be placed beside it.
			attachview.getLocationOnScreen(mLocation);
			showPopwindow(mActivity, "系统为您准备好了账号和密码");
			setTextViewStuteColor(mTvGegister);
			mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			setRegisterViewShow();	
			// The register helper is built once with the two fields and this handler, and
			// getRandomAccount fills the fields.
			if (mRegister == null) {
				mRegister = new NofRegisterThread(mActivity, mEtAccount,
						mEtPassword, mHandler);
			}
			dialogShow(this.getContext().getString(NofUtils.addRInfo("string", "jyw_get_getrandomaccount")));
			mRegister.getRandomAccount();
				
		}else if(view ==mImgPhoneEnter){//快速登陆按钮
			if (NofSDK.getInstance().getFcmUrl() != null && !mCbAuth.isChecked()) {//判断协议选中
				ToastUtils.toastShow(mActivity, "请阅读并同意用户协议与隐私协议");
			} else {
				TanwanAnalytics.getInstance().onEvent(mActivity, "jyw_click_login_phone");//一键注册统计
				dismissPop();
				// The agreement must be accepted first. The permission check then leads to sendMSG
				// directly or through onRequestPermissionsResult.
				hasPermission();//检查是否许可发送短信
			}

		}else if(view ==mBtn_get_verificationcode){//短信验证码请求发送
			getVerificationCode();					
		}else if(view ==mTvAuthLink){
			// The agreement page dialog is built once and reused.
			if(mWebDialog ==null){
				mWebDialog = new NofWebDialog(mActivity);
				
			}
			mWebDialog.show();
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflates the layout using mLayoutParams, so setViewSize only has effect before the first
		// show. The order of the adds decides what setViewSize hides.
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout parent = (RelativeLayout) inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_login"), null);
		setContentView(parent, mLayoutParams);

		mLlEnterMoment = (LinearLayout)findViewById(NofUtils.addRInfo("id",
                        "jyw_linearlayout_entermoment"));
	    mViewList.add(mLlEnterMoment);
		mLlAlreadyaccount =(LinearLayout)findViewById(NofUtils.addRInfo("id",
						"jyw_linearlayout_alreadyaccount"));
        mViewList.add(mLlAlreadyaccount);
		mLlAccountControl =(LinearLayout)findViewById(NofUtils.addRInfo("id",
						"jyw_linearlayout_logincontrol"));
		mLlayout_phoneregister = (LinearLayout) findViewById(this.getContext().getResources().getIdentifier("jyw_llayout_phoneregister", "id",
		this.getContext().getPackageName()));
		mLlayout_phoneregister.setOnClickListener(this);
		mLinearlayout_sendmsg = (LinearLayout) findViewById(this.getContext().getResources().getIdentifier("jyw_linearlayout_sendmsg", "id",
		this.getContext().getPackageName()));
		mLinearlayout_sendmsg.setOnClickListener(this);
		mViewList.add(mLinearlayout_sendmsg);
		mTvAlreadyaccount =(TextView)findViewById(NofUtils.addRInfo("id","jyw_alreadyaccount"));
		mTvAlreadyaccount.setOnClickListener(this);
		mTextList.add(mTvAlreadyaccount);
		mTvPhoneLogin =(TextView)findViewById(this.getContext().getResources().getIdentifier("jyw_phonelogin", "id",
		this.getContext().getPackageName()));
		mTvPhoneLogin.setOnClickListener(this);
		mTextList.add(mTvPhoneLogin);
		mTvGegister =(TextView)findViewById(this.getContext().getResources().getIdentifier("jyw_registeraccount", "id",
		this.getContext().getPackageName()));
		mTvGegister.setOnClickListener(this);
		mTextList.add(mTvGegister);
		mBtn_get_verificationcode = (Button) findViewById(this.getContext().getResources().getIdentifier("jyw_btn_getverificationcode", "id",
				this.getContext().getPackageName()));
		mBtn_get_verificationcode.setOnClickListener(this);
		mET_PhoneNumInput = (EditText) findViewById(this.getContext().getResources().getIdentifier("jyw_phonenum_input", "id",
				this.getContext().getPackageName()));
		mET_PhoneNumInput.setOnClickListener(this);
		mET_verificationcode_input = (EditText) findViewById(this.getContext().getResources().getIdentifier("jyw_verificationcode_input", "id",
				this.getContext().getPackageName()));
		mET_verificationcode_input.setOnClickListener(this);
		

		mEtAccount = (EditText) parent.findViewById(NofUtils.addRInfo("id",
				"jyw_account_login_account"));
		
		mEtPassword = (EditText) parent.findViewById(NofUtils.addRInfo("id",
				"jyw_account_login_password"));
		
		mBtnLogin = (Button) parent.findViewById(NofUtils.addRInfo("id",
				"jyw_account_login_log"));
		mBtnLogin.setOnClickListener(this);
		mViewList.add(mBtnLogin);
		
		mBtnRegister = (Button) parent.findViewById(NofUtils.addRInfo("id",
				"jyw_account_login_reg"));
		mBtnRegister.setOnClickListener(this);
		mViewList.add(mBtnRegister);
		
		mImgPhoneEnter = (ImageView) parent.findViewById(this.getContext().getResources().getIdentifier("jyw_img_entermoment", "id",
		this.getContext().getPackageName()));
		mImgPhoneEnter.setOnClickListener(this);
		mImgLoginMore = (ImageView) parent.findViewById(NofUtils.addRInfo("id", "jyw_account_login_more"));
		mImgLoginMore.setOnClickListener(this);
		mViewList.add(mImgLoginMore);
		
		mTvForgetPassword = (TextView) parent.findViewById(NofUtils.addRInfo("id", "jyw_login_forget_password"));
		mTvForgetPassword.setOnClickListener(this);
		mViewList.add(mTvForgetPassword);
		
		mLiAuth = (LinearLayout) parent.findViewById(NofUtils.addRInfo("id", "jyw_linearlayout_auth"));
		mCbAuth = (CheckBox) parent.findViewById(NofUtils.addRInfo("id", "jyw_cb_auth_title"));
		mTvAuthLink = (TextView) parent.findViewById(NofUtils.addRInfo("id", "jyw_tv_auth_link"));
		mLoginType = (LinearLayout) parent.findViewById(NofUtils.addRInfo("id", "jyw_account_login_type"));
		mViewList.add(mLiAuth);
		// Sets the first visibility of the agreement row before any mode is chosen.
		if(NofSDK.getInstance().getFcmUrl()!=null){
			mLiAuth.setVisibility(View.VISIBLE);
		}
		mTvAuthLink.setOnClickListener(this);
		mLayout = (LinearLayout) parent.findViewById(NofUtils.addRInfo("id", "jyw_account_layout"));
		
		// Applies any account that setAccountInfo stored before the views existed.
		mEtAccount.setText(mAccountText);
        mEtPassword.setText(mPasswordText);
		mImgDeleteAccount = (ImageView) parent.findViewById(NofUtils.addRInfo("id", "jyw_login_del_account"));
		mImgDeleteAccount.setOnClickListener(this);
		mImgDeletePassword = (ImageView) parent.findViewById(NofUtils.addRInfo("id", "jyw_login_del_password"));
		mImgDeletePassword.setOnClickListener(this);
		
		// Captures the prefilled password as the baseline for isInput.
		mCurrPassword = mEtPassword.getText().toString();
		// Each field shows its clear icon only while focused and non-empty. Both listeners also
		// close the history popup.
		mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String name = mEtAccount.getText().toString();
				closePopWindow();
				if(hasFocus){
	                if(name!=null &&!"".equals(name)){
	                	mImgDeleteAccount.setVisibility(View.VISIBLE);
					}
				}else{
					mImgDeleteAccount.setVisibility(View.GONE);
				}
				
			}
		});
		mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String name = mEtPassword.getText().toString();
				closePopWindow();
				if(hasFocus){
	                if(name!=null &&!"".equals(name)){
	                	mImgDeletePassword.setVisibility(View.VISIBLE);
					}
				}else{
					mImgDeletePassword.setVisibility(View.GONE);
				}
			}
		});
		
		setCanceledOnTouchOutside(false);
		// Created up front so the handler and hideProgress can dismiss it before dialogShow has
		// ever run.
		mProgressdialog = new CustProgressDialog(getContext(), NofUtils.addRInfo("style", "jyw_LoginDialog")
				, getContext().getString(NofUtils.addRInfo("string", "jyw_is_logining")));
	
		// A broadcast PendingIntent over an empty Intent, used as the sent intent for the SMS.
		mIntent= PendingIntent.getBroadcast(mActivity, 0, new Intent(), 0);
		mManager = SmsManager.getDefault();

		attachview = (TextView) parent.findViewById(this.getContext().getResources().getIdentifier("jyw_logindialog_title", "id",
		this.getContext().getPackageName()));
		
		// The dialog listens to its own dismissal to stop the countdown and the hint popup.
		this.setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels the code cooldown and closes the register hint popup.
		com.teldetro.gamesdk.log.Log.i("jyw", "dialog onDismiss");
		downTimeCancel();
		dismissPop();
	}
	
	/**
	 * Set by any key press, not just back. The next show() then skips phoneLoginShow once and
	 * keeps the current mode.
	 */
	private boolean onBackBressed = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		onBackBressed = true;
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 监听短信回调
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.i("nof", "onRequestPermissionsResult ： "+requestCode);
		switch (requestCode) {
		// Any denied permission, or an empty grantResults (a cancelled request), falls back to the
		// verification-code form. If all are granted, the SMS is sent.
		case MY_PERMISSIONS_REQUEST_SEND_SMS:
			for (int i = 0; i < grantResults.length; i++) {
				com.teldetro.gamesdk.log.Log.i("nof", permissions[i]+" : grantResults["+ i + "]: " + grantResults[i]);
				if (grantResults.length > 0&& grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					phoneRegisterOrLogin();
					return;
				}
			}
			if (grantResults.length == 0) {
				phoneRegisterOrLogin();
				return;
			}
			sendMSG();//短信验证码登录
			break;
		// Any other request code also falls back to the verification-code form.
		default:
			phoneRegisterOrLogin();
			break;
		}
	}
	
	/**
	 * 填充帐号至dialog
	 * @param user
	 * @param psw
	 * @param isInput
	 */
    public void setAccountInfo(String user, String psw, boolean isInput){
    	
		// Null arguments are ignored. Values are stored even before onCreate, which applies them
		// later, but isInput is only updated once the fields exist.
		if(user ==null || psw==null){
			return;
		}
		this.mAccountText = user;
		this.mPasswordText = psw;
		if(mEtAccount==null || mEtPassword==null){
			return;
		}
		mEtAccount.setText(mAccountText);
		mEtPassword.setText(mPasswordText);
		this.isInput=isInput;	
    }
    
    /**
     * 设置dialog的宽高
     * @param l
     */
    public void setViewSize(ViewGroup.LayoutParams l){
    	// Only read in onCreate when the content is set, so it must be called before the first
    	// show.
    	this.mLayoutParams = l;
    }

	@Override
	public void show() {
		// Chooses the mode on each show unless a key press preceded it, then clears the flag.
		super.show();
		if(onBackBressed == false){
			phoneLoginShow();
		}
		onBackBressed = false;
	}
	
	public void showPopwindow(Context context,String msg){
		// Shows the hint only when none is showing. The context must be an Activity because it is
		// cast to one.
		if (mPop == null || !mPop.isShowing()) {
			mPop = new LoginDialogPopWindow(mActivity, msg);
            mPop.showAtLocation(attachview, (Activity) context, mLocation);
		}	
	}
	
	/**
	 * Shows the verification dialog; the guarded action runs only when its listener is called with
	 * true.
	 */
	public void showVerifyView(OnVerifyListener listener){
		if(verificationDialog == null){
			// Created once; later calls reuse that dialog and hand it their listener.
			verificationDialog = new NofVerifyCationDialog(mActivity, NofVerifyCationDialog.TAP_STYLE, listener);
		}
		verificationDialog.setVerifyListener(listener);
		verificationDialog.show();
	}
}
