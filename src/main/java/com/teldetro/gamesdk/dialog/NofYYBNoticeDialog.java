/*
 * Shows a fixed-size notice that cannot be cancelled; its HTML content and download URL come from
 * the caller. One button only closes it, and the other toasts, starts a download through
 * UpdateManager and closes it. While the JYW_YYB_SCREENSHOTS preference is not set, each show
 * starts a background thread that waits 500 ms and then messages a Handler. The Handler calls
 * NofScreenShortUtils with the dialog's context, toasts the outcome and sets the preference. The
 * context must be an Activity, because both the download and the capture cast it.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofScreenShortUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.UpdateManager;

import java.io.IOException;

public class NofYYBNoticeDialog extends Dialog {
    private Context mContext;
    private String url;
    private String content;
    /**
     * Message code that the handler below acts on; it is the only code sent.
     */
    private static final int SCREENSHOT = 1;

    public NofYYBNoticeDialog(Context context,String content, String url) {
        super(context);
        mContext = context;
        this.url = url;
        this.content = content;
        init(context);
    }


    /**
     * dp 转为 px
     */
    private int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 320 dp at
        // density 1.33 gives 425.6 + 0.5 = 426.1, so 426 instead of the truncated 425.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 初始化弹窗
     */
    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(NofUtils.addRInfo("layout","jyw_yyb_notice_dialog"), null);

        setContentView(layout);

        ((TextView)findViewById(NofUtils.addRInfo("id","jyw_download_dialog_content"))).setText(Html.fromHtml(content));
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = dp2px(context, 320);
        lp.height = dp2px(context, 300);
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(lp);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // Both flags are off, so neither back nor an outside tap closes the notice; only its two
        // buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 不更新
        findViewById(NofUtils.addRInfo("id","jyw_do_not_update")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 更新链接
        findViewById(NofUtils.addRInfo("id","jyw_jump_to_download")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.toastShow(context, "正在下载更新包...");
                // The cast needs the dialog to have been built with an Activity context; any other
                // context throws ClassCastException on this tap.
                new UpdateManager.Builder().setUpdateUrl(url).setWeakActivity
                        ((Activity) context).build().download();
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The preference is read on each show, so the delayed capture runs again until the handler
        // has once stored true.
        if(!NofUtils.getStringKeyForBoolValue(mContext,"JYW_YYB_SCREENSHOTS")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 延迟500毫秒发送消息去截屏
                    try {
                        // The wait gives the dialog that was just shown time to be drawn before
                        // the capture, and the message hands the work to the Handler so the
                        // capture and toasts run on its thread instead of this worker.
                        Thread.sleep(500);
                        Message message = new Message();
                        message.what = SCREENSHOT;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this dialog, so
     * that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCREENSHOT:
                    try {
                        Log.i("nof","save account to album");
                        NofScreenShortUtils.copytocustompicturelib((Activity) mContext);
                        ToastUtils.toastShowInLoginDialog(mContext,"账号密码已经截图保存到手机相册");
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.toastShowInLoginDialog(mContext,"请手动截屏保存账号密码");
                    }
                    // The flag is set after either outcome, so a failed capture is not tried again
                    // on a later show; the user is told to capture by hand instead.
                    NofUtils.setSharePreferences(mContext,"JYW_YYB_SCREENSHOTS",true);
                    break;
            }
        }
    };
}
