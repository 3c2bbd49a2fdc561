/*
 * Phone registration page for the change-center frame. The user asks for a verification code, then
 * registers with phone, code and password. Both network calls run in AsyncTasks behind a progress
 * dialog, and the result of the code request is kept so that its session id goes with the register
 * call. A successful code request starts a 60-second countdown that disables the code button, and
 * leaving the window cancels it.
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
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

/**
 * 手机注册 (view 102): phone, verification code, password; on success it logs in with them.
 */
public class NofInnerPhoneRegisterView extends NofFrameInnerView implements View.OnClickListener {
	private TextView mTitleTextView, mTitleLeftButton;
	private EditText mPhoneEdit, mCodeEdit, mPasswordEdit;
	private Button mCodeBtn, mRegisterBtn;
	private View mFrameView;
	private ScrollView mScrollView;

	/**
	 * Replaced on every request, and onPostExecute closes whichever dialog is latest.
	 */
	private Dialog mProgressdialog = null;
	/**
	 * Kept so that onDetachedFromWindow can stop a running countdown.
	 */
	private CountDownTimer mCountDownTimer;
	/** The answer to the last code request; its session id ties the code to the register call. */
	private CommenHttpResult mCodeResult;

	public NofInnerPhoneRegisterView(Context context) {
		super(context);
	}

	@Override
	protected void initChildView(View view) {
		mTitleLeftButton = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NofChangeCenterView.back(getContext());
			}
		});
		mTitleTextView = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_title"));
		mTitleTextView.setText(NofUtils.addRInfo("string", "jyw_phone_register_title"));

		mPhoneEdit = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_phonereg_phone_edit"));
		mCodeEdit = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_phonereg_code_edit"));
		mPasswordEdit = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_phonereg_password_edit"));
		mCodeBtn = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_phonereg_code_btn"));
		mRegisterBtn = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_phonereg_register_btn"));
		mCodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
	}

	@Override
	protected void initVariable() {
		// These inherited flags are set before the view is built, because initView calls
		// initVariable first.
		isTitleVisible = false;
		isScrollView = false;
	}

	private void downTime() {
		// Runs for 60 s in 1 s ticks: each tick shows the seconds left and keeps the button
		// disabled, and onFinish enables it again with its label.
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onFinish() {
				mCodeBtn.setEnabled(true);
				mCodeBtn.setText("获取验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				mCodeBtn.setEnabled(false);
				mCodeBtn.setText((millisUntilFinished / 1000) + "秒");
			}
		};
		mCountDownTimer.start();
	}

	private void showProgress() {
		// Every call makes a new dialog and overwrites mProgressdialog.
		mProgressdialog = new CustProgressDialog(getContext(), NofUtils.addRInfo("style", "jyw_LoginDialog"),
				getContext().getString(NofUtils.addRInfo("string", "jyw_progress_wait")));
		mProgressdialog.show();
	}

	private void getCode(final String phone) {
		showProgress();
		new AsyncTask<Void, Void, CommenHttpResult>() {
			@Override
			protected CommenHttpResult doInBackground(Void... params) {
				// Runs off the main thread; onPostExecute then runs back on it, where views and
				// toasts can be used.
				return NofLoginControl.getInstance().getregistervericationcode(getContext(), phone);
			}

			@Override
			protected void onPostExecute(CommenHttpResult result) {
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				// Only ret == 1 counts as sent, and only then are the result stored and the
				// countdown started, so a failed request keeps any earlier mCodeResult.
				if (result != null && result.getRet() == 1) {
					mCodeResult = result;
					downTime();
					Toast.makeText(getContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
				} else {
					// Shows the server's message when it has one, otherwise a generic failure; a
					// null result also gets the generic text.
					Toast.makeText(getContext(), result != null && !TextUtils.isEmpty(result.getMsg())
							? result.getMsg() : "发送请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * mCodeResult is read when register is called, before the task starts, so a later code request
	 * can't change this call's session.
	 */
	private void register(final String phone, final String code, final String password) {
		// reg_phone's phpsessid: the code request's session id when the server gave one, else the phone
		final String session = mCodeResult != null && !TextUtils.isEmpty(mCodeResult.getSessionid())
				? mCodeResult.getSessionid() : phone;
		showProgress();
		new AsyncTask<Void, Void, RegisterModel>() {
			@Override
			protected RegisterModel doInBackground(Void... params) {
				return NofLoginControl.getInstance().startphoneregister(getContext(), phone, password, code, session);
			}

			@Override
			protected void onPostExecute(RegisterModel model) {
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				// ret == 1 is success. Error codes -14 and -6 get their own messages, and
				// everything else, a null model included, gets a generic failure.
				if (model != null && model.getRet() == 1) {
					Toast.makeText(getContext(), NofUtils.addRInfo("string", "jyw_register_success"),
							Toast.LENGTH_SHORT).show();
					// Same as an account register: log in with the new account; the login's
					// progress dialog closes this screen when it is dismissed.
					if (NofControlCenter.getInstance().isContinue()) {
						// When the control center allows continuing, it gets a new logging-in
						// dialog before registerSuccess starts the login with the new phone and
						// password.
						NofControlCenter.getInstance().setmDialog(new CustProgressDialog(getContext(),
								NofUtils.addRInfo("style", "jyw_LoginDialog"),
								getContext().getString(NofUtils.addRInfo("string", "jyw_is_logining"))));
						NofControlCenter.getInstance().registerSuccess(getContext(), phone, password, true);
					} else {
						// Otherwise no login starts and the flag is set back to true for the next
						// time.
						NofControlCenter.getInstance().setContinue(true);
					}
				} else if (model != null && model.getError() == -14) {
					Toast.makeText(getContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
				} else if (model != null && model.getError() == -6) {
					Toast.makeText(getContext(), NofUtils.addRInfo("string", "jyw_register_already_exist"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View view) {
		// The phone is checked first for both buttons, so an invalid number blocks both the code
		// request and registration.
		String phone = mPhoneEdit.getText().toString().trim();
		if (!Util.isPhone(phone)) {
			Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (view == mCodeBtn) {
			getCode(phone);
		} else if (view == mRegisterBtn) {
			String code = mCodeEdit.getText().toString().trim();
			String password = mPasswordEdit.getText().toString().trim();
			// Code and password are checked only for registration, code first; both are trimmed,
			// so input of spaces alone counts as empty.
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(getContext(), NofUtils.addRInfo("string", "jyw_password_null"),
						Toast.LENGTH_SHORT).show();
			} else {
				register(phone, code, password);
			}
		}
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The shared frame layout is inflated without a parent and becomes this page's view, and
		// the page layout goes inside its scroll view.
		mFrameView = inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = inflater.inflate(NofUtils.addRInfo("layout", "jyw_phone_register_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_frame_scroll"));
		// Cleared first because a ScrollView takes only one direct child.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only when a countdown exists: it is stopped and the code button restored, so that a page
		// attached again starts with the button enabled.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
			mCodeBtn.setEnabled(true);
			mCodeBtn.setText("获取验证码");
		}
	}
}
