/*
 * Asks the user to accept the user agreement before continuing. The link text opens a web dialog,
 * and the confirm button calls OnUserAgreeFcmListener only when the checkbox is ticked. Unlike the
 * other dialogs it can be cancelled by back or outside touch, and cancelling reports nothing to
 * the listener.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofNewUserAgreementNoticeDialog extends Dialog {

    private CheckBox checkBox;
    private TextView tvUserAgreement;
    /**
     * Created on the first link tap and reused afterwards, so repeated taps show the same dialog
     * instance.
     */
    private NofWebDialog mWebDialog;
    private OnUserAgreeFcmListener listener;
    public  NofNewUserAgreementNoticeDialog(Context context,OnUserAgreeFcmListener listener) {
        super(context);
        this.listener =listener;
        init(context);
    }

    private void init(final Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(NofUtils.addRInfo("layout","jyw_fcm_update_notice_dialog"));
        checkBox = (CheckBox) findViewById(NofUtils.addRInfo("id","jyw_cb_auth_title"));
        tvUserAgreement = (TextView) findViewById(NofUtils.addRInfo("id","jyw_tv_auth_link"));
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mWebDialog == null) {
                    mWebDialog = new NofWebDialog(context);
                }
                mWebDialog.show();
            }
        });
        findViewById(NofUtils.addRInfo("id","nof_btn_sure_fcm_update")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the listener sees this dialog already
                // closing. An unticked box only shows a toast and keeps the dialog open.
                if(checkBox.isChecked()) {
                    dismiss();
                    listener.onUserAgree();
                } else {
                    ToastUtils.toastShow(context,"请阅读并同意用户协议与隐私协议");
                }
            }
        });


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        WindowManager.LayoutParams attribute = getWindow().getAttributes();
        // Width is half the screen in landscape and 85% in portrait, so 1080 gives 918; the height
        // stays at the window's default.
        if(screenW > screenH){
            attribute.width = (int)(screenW * 0.5);
        }else{
            attribute.width = (int)(screenW * 0.85);
        }
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(attribute);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(true);// 外部点击取消
        setCancelable(true);
    }

    public interface OnUserAgreeFcmListener{
        void onUserAgree();
    }
}
