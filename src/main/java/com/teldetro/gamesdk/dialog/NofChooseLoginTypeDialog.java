/*
 * Offers login choices in a dialog; for the phone option it closes itself and starts login through
 * NofControlCenter with the hosting Activity. The window size is set in show, just before the base
 * show, based on whether the screen is wider than tall.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 选择登录方式对话框
 *
 */
public class NofChooseLoginTypeDialog extends Dialog {

    /**
     * Held from the constructor's context, since both login and the display lookup in show need
     * it, so the dialog must be built with an Activity.
     */
    private Activity mActivity;
    private View mPhone, mWechat, mQQ;

    /**
     * One listener serves all three option views and tells them apart by identity against the
     * fields set in init.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPhone) {
                // Dismissing first means this dialog is gone before the login flow starts.
                dismiss();
                NofControlCenter.getInstance().login(mActivity);
            } else if (v == mWechat) {
                System.out.println("");
            } else if (v == mQQ) {
            }
        }
    };

    public NofChooseLoginTypeDialog(Context context) {
        super(context, NofUtils.addRInfo("style", "jyw_login_dialog"));
        init(context);
    }

    public NofChooseLoginTypeDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }


    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        // The cast throws ClassCastException if the context is not an Activity, for example an
        // application context.
        this.mActivity = (Activity) context;
        View view = View.inflate(context, NofUtils.addRInfo("layout", "jyw_login_dialog"), null);
        setContentView(view);
        mPhone = view.findViewById(NofUtils.addRInfo("id", "jyw_login_phone"));
        mWechat = view.findViewById(NofUtils.addRInfo("id", "jyw_login_wechat"));
        mQQ = view.findViewById(NofUtils.addRInfo("id", "jyw_login_qq"));
        mPhone.setOnClickListener(onClickListener);
        mWechat.setOnClickListener(onClickListener);
        mQQ.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高、高度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        int screenWidth = NofUtils.getScreenWidth(mActivity);
        int screenHeight = NofUtils.getScreenHeight(mActivity);

        // Orientation is judged from NofUtils' screen size, while the size itself comes from the
        // default Display. In landscape the window fills the display; in portrait it is half as
        // wide, so a width of 1080 gives 540.
        if (screenWidth > screenHeight) {
            lp.width = d.getWidth(); // 宽度为屏幕宽度
            lp.height = d.getHeight(); // 高度为屏幕高度
        } else {
            lp.width = (int) (d.getWidth() * 0.5); // 宽度为屏幕宽度的一半
            lp.height = d.getHeight(); // 高度为屏幕高度
        }


        // Attributes are applied before super.show so the first layout already uses this size.
        dialogWindow.setAttributes(lp);

        super.show();
    }
}
