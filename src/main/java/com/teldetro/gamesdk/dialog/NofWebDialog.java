/*
 * Dialog that loads the URL from NofSDK.getFcmUrl in a WebView with JavaScript enabled, offers a
 * close button, and is sized to a fixed share of the screen.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 用户协议与隐私协议页面
 */
public class NofWebDialog extends Dialog {

    public NofWebDialog(Context context) {
        super(context);
        // Must come before setContentView; Android refuses window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(NofUtils.addRInfo("layout", "nof_web_dialog"));
        WebView webView = (WebView) findViewById(NofUtils.addRInfo("id", "nof_web_dialog_webview"));
        // The loaded page runs with JavaScript turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在对话框里打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(NofSDK.getInstance().getFcmUrl());
        findViewById(NofUtils.addRInfo("id", "nof_web_dialog_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The window is sized after the content is set, so the chosen size is what the dialog is
        // shown at.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 90% by 80% of the screen, rounded down: on a 1080 by 2340 screen that is 972 by 1872.
        lp.width = (int) (dm.widthPixels * 0.9);
        lp.height = (int) (dm.heightPixels * 0.8);
        getWindow().setAttributes(lp);
    }
}
