/*
 * Collects a real name and an ID number and submits them for real-name verification. onClick
 * checks that both fields are filled and that the ID is 18 characters, then toSetFcm shows a
 * progress dialog and runs SystemService.fcm with the app id in an AsyncTask. isChanging blocks a
 * second submit while one is running. A reply with ret 1 marks the session as verified, closes
 * this panel and refreshes the person-center home page; other replies show a toast.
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

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentHomePage;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

import org.json.JSONException;
import org.json.JSONObject;

public class NofInnerFcmView extends NofFrameInnerView implements View.OnClickListener {
    private TextView mTitleTextView, mTitleLeftButton;
    private EditText mRealName, mIdCard;
    private Button mConfirmBtn;
    private View mFrameView;
    private ScrollView mScrollView;

    private Dialog mProgressdialog = null;
    /**
     * True from the moment a request starts until onPostExecute runs; confirm clicks in between
     * are silently ignored.
     */
    private boolean isChanging = false;
    private AsyncTask<Void, String, String> mAsyncTask = null;

    public NofInnerFcmView(Context context) {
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

        // Uses setText with a string resource id resolved by name.
        mTitleTextView.setText(NofUtils.addRInfo("string", "jyw_fcm_title"));

        mRealName = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_realname_edit"));
        mIdCard = (EditText) view.findViewById(NofUtils.addRInfo("id", "jyw_idCard"));
        mConfirmBtn = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_fcm_confirm_btn"));
        // The confirm button is handled by this view's onClick; the back button has its own inline
        // listener above.
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
    }

    private void toSetFcm(Context context, final String realName, final String idCard) {

        if (!isChanging) {
            isChanging = true;
            NofControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(getContext(), NofUtils.addRInfo("style", "jyw_LoginDialog"),
                    getContext().getString(NofUtils.addRInfo("string", "jyw_progress_wait")));
            mProgressdialog.show();
            mAsyncTask = new AsyncTask<Void, String, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    // Runs off the main thread and returns the server's raw JSON text, or null
                    // when the request failed.
                    return SystemService.getInstance().fcm(NofBaseInfo.gAppId, realName, idCard);
                }

                @Override
                protected void onCancelled() {
                    Log.i("oncancelled", "onCancelled");
                    super.onCancelled();
                }

                @Override
                protected void onPostExecute(String str) {
                    // Closing the dialog and clearing the flag come first so every outcome,
                    // including the early null return, allows a new submit.
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isChanging = false;
                    if (str == null) {
                        // fcm answers null when the request failed, e.g. with no network.
                        Toast.makeText(context, NofUtils.addRInfo("string", "jyw_network_error"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // getInt throws JSONException if ret is missing or not a number, which
                        // leads to the unknown-error toast below.
                        int result = jsonObject.getInt("ret");
                        if (result == 1) {
                            // The session is marked verified before navigating back, so the home
                            // page refresh on the next line can see the new state.
                            NofBaseInfo.gSessionObj.setFcm("1");

                            NofChangeCenterView.back(getContext());
                            NofPersonCenterFrgmentHomePage.getInstance().setFcmStuta();
                        } else if (result == -100) {
                            Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, NofUtils.addRInfo("string", "jyw_unknown_error"), Toast.LENGTH_SHORT).show();
                    }
                    super.onPostExecute(str);
                }
            };
            mAsyncTask.execute();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mConfirmBtn) {

            // Both fields are trimmed, so input made only of spaces counts as empty.
            String realname = mRealName.getText().toString().trim();
            String idCard = mIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(realname)) {
                Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(idCard)) {
                Toast.makeText(getContext(), "身份证号码不能为空", Toast.LENGTH_SHORT).show();
            } else if (idCard.length() != 18) {
                Toast.makeText(getContext(), "请输入18位身份证号码", Toast.LENGTH_SHORT).show();
            } else {
                toSetFcm(getContext(), realname, idCard);
            }
        }
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        // Same frame pattern as the other panels: the form layout becomes the single child of the
        // frame's scroll view.
        mFrameView = inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
        View view = inflater.inflate(NofUtils.addRInfo("layout", "jyw_fcm_layout"), null);
        mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_frame_scroll"));
        mScrollView.removeAllViews();
        mScrollView.addView(view);
        return mFrameView;
    }

    @Override
    protected void resume(boolean lanscape, int stylerresid) {
    }

    @Override
    protected void pause() {
        // Adds nothing to the base pause.
        super.pause();
    }
}
