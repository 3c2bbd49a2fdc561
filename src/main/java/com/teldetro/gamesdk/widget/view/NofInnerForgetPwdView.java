/*
 * Resets a forgotten password in two steps that share toFindPwd. With type 1, the account and
 * phone number request an SMS code through NofLoginControl, and success starts a 60-second
 * countdown on the get-code button. With type 2, the account and the entered code are checked, and
 * success saves the account, registers this view as the reset view's listener and moves on to view
 * 605. Numeric results from both steps map to toasts, and the countdown is cancelled when the view
 * leaves the window.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;
import com.teldetro.gamesdk.widget.NofTransferInfo;

import java.util.Timer;

/**
 * The listener interface lets the reset-password view send the user back out through this view's
 * back button.
 */
public class NofInnerForgetPwdView extends NofFrameInnerView implements View.OnClickListener,
		NofListeners.OnChangePwdUsePhoneListener {
	private TextView mTitleTextView, mTitleLeftButton;
	private EditText mAccountEdit, mPhoneEdit, mCodeEdit;
	private Button mConfirmBtn, mPhoneGetCodeBtn;
	private View mFrameView;
	private ScrollView mScrollView;

	private Dialog mProgressdialog = null;
	private boolean isChanging = false;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private Timer tmier = new Timer();
	private int cnt = 30;

	private CountDownTimer mCountDownTimer;
	/**
	 * Holds the account read at the latest button click; a successful code check saves and
	 * forwards this value.
	 */
	private String userAccount;

	private void downTime() {
		// Runs for 60000 ms with a tick each 1000 ms; with 45500 ms left the button shows 45秒.
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onFinish() {
				mPhoneGetCodeBtn.setEnabled(true);
				mPhoneGetCodeBtn.setText("获取验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Disabled on every tick, so the button stays off for the whole minute and comes
				// back only in onFinish.
				mPhoneGetCodeBtn.setEnabled(false);
				mPhoneGetCodeBtn.setText((millisUntilFinished / 1000) + "秒");
			}
		};
		mCountDownTimer.start();
	}

	/**
	 * Does nothing when no countdown is running; otherwise it stops the countdown and restores the
	 * button at once.
	 */
	private void downTimeCancel() {
		if (null != mCountDownTimer) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
			mPhoneGetCodeBtn.setEnabled(true);
			mPhoneGetCodeBtn.setText("获取验证码");
		}
	}

	public NofInnerForgetPwdView(Context context) {
		super(context);

	}

	@Override
	protected void initChildView(View view) {
		mTitleLeftButton = (TextView) view.findViewById(NofUtils.addRInfo("id",
				"jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cnt = 40;
				mPhoneGetCodeBtn.setText("获取验证码");
				mPhoneGetCodeBtn.setClickable(true);
				NofChangeCenterView.back(getContext());
			}
		});

		mTitleTextView = (TextView) view.findViewById(NofUtils.addRInfo("id",
				"jyw_title_bar_title"));

		mTitleTextView.setText(NofUtils.addRInfo("string",
				"jyw_forget_password"));

		mAccountEdit = (EditText) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_account_edit"));
		mPhoneEdit = (EditText) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_phone_edit"));
		mCodeEdit = (EditText) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_code_edit"));
		mConfirmBtn = (Button) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_code_btn"));
		mPhoneGetCodeBtn = (Button) view.findViewById(NofUtils.addRInfo("id",
				"jyw_forgetpwd_phone_btn"));
		mPhoneGetCodeBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	private void toFindPwd(final String account, final String phoneOrCode,
			final int type) {

		// Ignores a new request while one is in progress, in either step.
		if (!isChanging) {
			isChanging = true;
			NofControlCenter.getInstance().setContinue(true);
			mProgressdialog = new CustProgressDialog(getContext(),
					NofUtils.addRInfo("style", "jyw_LoginDialog"),
					getContext().getString(
							NofUtils.addRInfo("string", "jyw_progress_wait")));
			mProgressdialog.show();
			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {

					// Type 1 asks for a code to be sent to the phone; any other type checks the
					// code. Both are blocking calls, hence the background thread.
					return type == 1 ? NofLoginControl.getInstance()
							.startFindPasswordCode(getContext(), account,
									phoneOrCode) : NofLoginControl.getInstance()
							.startPasswordCodeCheck(getContext(), account,
									phoneOrCode);

				}

				@Override
				protected void onCancelled() {
					Log.i("oncancelled", "onCancelled");
					super.onCancelled();
				}

				@Override
				protected void onPostExecute(Integer result) {
					// The dialog and the busy flag are cleared before the result is handled, so
					// any outcome allows another request.
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isChanging = false;
					switch (result) {
					case 1:
						// A result of 1 means success in either step; type decides whether the
						// countdown starts or the flow moves to the reset view.
						if (type == 1) {
							downTime();
							Toast.makeText(getContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getContext(), "验证成功", Toast.LENGTH_SHORT).show();

							// The account reaches view 605 both in the transfer info and in shared
							// preferences under jyw_resetpassword_account.
							NofTransferInfo transferInfo = new NofTransferInfo(
									605);
							transferInfo.addElement("account", userAccount);
							NofUtils.setSharePreferences(getContext(),
									"jyw_resetpassword_account", userAccount);

							// Registered before switching views so the reset view can call
							// onChangePwdUsePhoneListener on this instance.
							NofInnerResetPasswordView
									.setChangePwdUsePhoneListener(NofInnerForgetPwdView.this);
							NofChangeCenterView.toShowNextView(605,
									transferInfo);
						}
						break;
					// Codes -14 to -17 get their own messages; 0 and every other value fall to the
					// generic failure toast.
					case -14:
						Toast.makeText(getContext(),
								"验证码输入错误", Toast.LENGTH_SHORT).show();
						break;
					case -15:
						Toast.makeText(getContext(),
								"每天只能发送3次手机验证码", Toast.LENGTH_SHORT).show();
						break;
					case -16:
						Toast.makeText(getContext(),
								"账号没有绑定手机号码", Toast.LENGTH_SHORT).show();
						break;
					case -17:
						Toast.makeText(getContext(),
								"输入的手机号码与绑定的手机号码不一致", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(getContext(),
								"发送请求失败", Toast.LENGTH_SHORT).show();
						break;

					}
					super.onPostExecute(result);

				}
			};
			mAsyncTask.execute();
		}
	}

	@Override
	public void onClick(View view) {

		// Checking the code needs only the code and the account; the phone field is not read here.
		if (view == mConfirmBtn) {
			String code = mCodeEdit.getText().toString().trim();
			userAccount = mAccountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT)
						.show();

			} else if (TextUtils.isEmpty(userAccount)) {
				Toast.makeText(getContext(), "用户名不能为空", Toast.LENGTH_SHORT)
						.show();

			} else {
				toFindPwd(userAccount, code, 2);
			}
		}
		// Fields are checked in order (account, then phone presence, then Util.isPhone), so only
		// the first problem is reported.
		if (view == mPhoneGetCodeBtn) {
			String phoneNumber = mPhoneEdit.getText().toString().trim();
			userAccount = mAccountEdit.getText().toString().trim();

			if (TextUtils.isEmpty(userAccount)) {
				Toast.makeText(getContext(), "请输入用户名", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT)
						.show();
			} else if (!Util.isPhone(phoneNumber)) {
				Toast.makeText(getContext(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			} else {
				toFindPwd(userAccount, phoneNumber, 1);
			}
		}
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = inflater.inflate(
				NofUtils.addRInfo("layout", "jyw_forgetpwd_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo(
				"id", "jyw_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void resume(boolean lanscape, int stylerresid) {
	}

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	public void onChangePwdUsePhoneListener() {
		// Simulates a tap on the back button so leaving runs the same label reset and back
		// navigation as a real tap.
		mTitleLeftButton.performClick();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the countdown once the view is detached, so later ticks no longer change the
		// button.
		downTimeCancel();
	}
}
