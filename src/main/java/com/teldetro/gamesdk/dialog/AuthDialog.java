/*
 * Shows a title-less, non-cancelable form that asks for a real name and an 18-character ID card
 * number. The constructor stores the caller's onAuthSuccess callback and then builds the whole
 * view in init, which also sizes the window from the screen metrics. Submitting only checks the
 * input locally and hands both trimmed strings to the callback. The dialog does not dismiss itself
 * there, so the callback's owner decides what happens next.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AuthDialog extends Dialog {
    private onAuthSuccess listener;
    private Button mBtnSubmit;
    private Context mContext;
    private EditText mETCardName;
    private EditText mETCardNum;
    private boolean isChanging = false;
    private Dialog mProgressdialog = null;

    private AsyncTask<Void, String, String> mAsyncTask = null;

    public AuthDialog(Context context,  onAuthSuccess listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        init(context);
    }

    /**
     * Callback for the submit button, invoked only after the name is non-empty and the card number
     * is exactly 18 characters after trimming.
     */
    public interface onAuthSuccess {
        void onAuthButtonClick(String realName, String cardNum);
    }

    private void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout and view ids are looked up by name through NofUtils.addRInfo, so the inflated
        // layout must contain the three ids found below. A missing id leaves a null field, and for
        // the button the setOnClickListener call below would throw.
        LinearLayout layout = (LinearLayout) inflater.inflate(NofUtils.addRInfo("layout", "jyw_auth_dialog"), null);
        setContentView(layout);

        mETCardNum = (EditText) findViewById(NofUtils.addRInfo("id", "jyw_idCard"));
        mETCardName = (EditText) findViewById(NofUtils.addRInfo("id", "jyw_realname_edit"));
        mBtnSubmit = (Button) findViewById(NofUtils.addRInfo("id", "jyw_fcm_confirm_btn"));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        WindowManager.LayoutParams attribute = getWindow().getAttributes();
        // Landscape uses 80% of the width and 90% of the height, portrait uses full width and half
        // the height. For example, 1920x1080 gives 1536x972 and 1080x1920 gives 1080x960. A square
        // screen takes the portrait branch.
        if(screenW > screenH){
            attribute.width = (int)(screenW * 0.8);
            attribute.height = (int)(screenH * 0.9);
        }else{
            attribute.width = screenW;
            attribute.height = (int)(screenH * 0.5);
        }


        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(attribute);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(false);// 外部点击取消
        // With neither outside touch nor back cancelling it, the dialog closes only when code
        // calls dismiss.
        setCancelable(false);

        mBtnSubmit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // surrounding spaces don't count toward the 18 characters.
                String realName = mETCardName.getText().toString().trim();
                String cardNum = mETCardNum.getText().toString().trim();
                // Checks run in order and stop at the first failure, showing one toast. For
                // example, an empty name with a 17-character number only reports the name.
                if(TextUtils.isEmpty(realName)){
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(cardNum)){
                    Toast.makeText(getContext(), "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                }else if(cardNum.length() !=18){
                    Toast.makeText(getContext(), "请输入18位身份证号码", Toast.LENGTH_SHORT).show();
                }else{
                    listener.onAuthButtonClick(realName, cardNum);
                }
            }
        });
    }

    private void toSetFcm(final Context context,final String realName,final String idCard){
        if(!isChanging) {
            isChanging = true;
            NofControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(mContext, NofUtils.addRInfo("style", "jyw_LoginDialog")
                    , mContext.getString(NofUtils.addRInfo("string", "jyw_progress_wait")));
            mProgressdialog.show();
            mAsyncTask = new AsyncTask<Void, String, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return SystemService.getInstance().fcm(NofBaseInfo.gAppId, realName, idCard);
                }

                @Override
                protected void onCancelled() {
                    Log.i("oncancelled", "onCancelled");
                    super.onCancelled();
                }

                @Override
                protected void onPostExecute(String s) {
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isChanging = false;

                    try {
                        JSONObject json = new JSONObject(s);
                        int ret = json.getInt("ret");
                        if (ret == 1) {
                            dismiss();
                            NofBaseInfo.gSessionObj.setFcm("1");
                            NofChangeCenterView.back(getContext());
                            NofPersonCenterFrgmentHomePage.getInstance().setFcmStuta();
                        } else if (ret == -100) {
                            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    super.onPostExecute(s);
                }
            };
            mAsyncTask.execute();
        }
    }
}
