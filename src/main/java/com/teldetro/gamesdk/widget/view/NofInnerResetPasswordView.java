/*
 * Takes the account from the transfer info and asks for the new password twice. Once both fields
 * are filled and equal, startFindPassword runs in an AsyncTask behind a progress dialog. A result
 * of 1 shows a success toast, leaves the page and notifies the static listener; any other result
 * only shows a failure toast. The listener is set through setChangePwdUsePhoneListener and is
 * shared by every instance.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofListeners;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;
import com.teldetro.gamesdk.widget.NofTransferInfo;

/**
 * 重置密码 (view 605), reached from the forget-password page once the phone code is checked: sets
 * the new password of the "account" handed over, then closes itself and tells the listener.
 */
public class NofInnerResetPasswordView extends NofFrameInnerView implements View.OnClickListener {
	/**
	 * Static, so it outlives any one page and stays set until replaced; when it is null, success
	 * only closes the page.
	 */
	private static NofListeners.OnChangePwdUsePhoneListener mChangePwdUsePhoneListener;

	private TextView mTitleTextView, mTitleLeftButton, mAccountText;
	private EditText mPasswordEdit, mPasswordAgainEdit;
	private Button mConfirmBtn;
	private View mFrameView;
	private ScrollView mScrollView;

	private Dialog mProgressdialog = null;
	/**
	 * Fixed for the life of the page; it is used both in the label and in the reset call.
	 */
	private final String mAccount;

	public static void setChangePwdUsePhoneListener(NofListeners.OnChangePwdUsePhoneListener listener) {
		mChangePwdUsePhoneListener = listener;
	}

	public NofInnerResetPasswordView(Context context, NofTransferInfo info) {
		super(context);
		// Read in the constructor because initChildView, which runs later from initView, puts it
		// in the label.
		mAccount = info.getElement("account");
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
		mTitleTextView.setText(NofUtils.addRInfo("string", "jyw_reset_password_title"));

		mAccountText = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_resetpwd_account"));
		// The label text is the localized account prefix followed by the account.
		mAccountText.setText(getContext().getString(NofUtils.addRInfo("string", "jyw_pc_account_label")) + mAccount);
		mPasswordEdit = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_resetpwd_password_edit"));
		mPasswordAgainEdit = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_resetpwd_password_again_edit"));
		mConfirmBtn = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_resetpwd_confirm_btn"));
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	public void onClick(View view) {
		final String password = mPasswordEdit.getText().toString().trim();
		String again = mPasswordAgainEdit.getText().toString().trim();
		// Both fields are trimmed, and an empty one stops the flow before the two are compared.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(again)) {
			Toast.makeText(getContext(), NofUtils.addRInfo("string", "jyw_password_null"), Toast.LENGTH_SHORT).show();
		} else if (!password.equals(again)) {
			Toast.makeText(getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			mProgressdialog = new CustProgressDialog(getContext(), NofUtils.addRInfo("style", "jyw_LoginDialog"),
					getContext().getString(NofUtils.addRInfo("string", "jyw_progress_wait")));
			mProgressdialog.show();
			new AsyncTask<Void, Void, Integer>() {
				@Override
				protected Integer doInBackground(Void... params) {
					// Sends the account with the new password; the returned integer decides the
					// outcome.
					return NofLoginControl.getInstance().startFindPassword(getContext(), mAccount, password);
				}

				@Override
				protected void onPostExecute(Integer result) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					// Only 1 counts as success.
					if (result == 1) {
						Toast.makeText(getContext(), "密码重置成功", Toast.LENGTH_SHORT).show();
						// The page is left first and the listener is told afterwards.
						NofChangeCenterView.back(getContext());
						if (mChangePwdUsePhoneListener != null) {
							mChangePwdUsePhoneListener.onChangePwdUsePhoneListener();
						}
					} else {
						Toast.makeText(getContext(), "密码重置失败", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
		View view = inflater.inflate(NofUtils.addRInfo("layout", "jyw_resetpwd_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_frame_scroll"));
		// Cleared first because a ScrollView takes only one direct child.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}
}
