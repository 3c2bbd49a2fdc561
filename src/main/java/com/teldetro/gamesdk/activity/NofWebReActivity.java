/*
 * Built from the intent's bg and pay_url extras. The title reads as Alipay when bg is alipay, and
 * as WeChat Pay for any other value, including a missing one. Every way of closing goes through
 * the overridden finish, so the result set is always RESULT_OK.
 */
package com.teldetro.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 支付页面：在 WebView 中打开下单返回的 pay_url，微信/支付宝的跳转链接交给对应 App。
 * 关闭时把结果交回支付框（requestCode 1001），由支付框去查询订单状态。
 */
public class NofWebReActivity extends Activity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Orientation follows the SDK-wide value in NofBaseInfo, so the page matches the game
        // screen.
        setRequestedOrientation(NofBaseInfo.screenOrientation);
        setContentView(NofUtils.addRInfo("layout", "nof_web_pay_activity"));
        Intent intent = getIntent();
        TextView title = (TextView) findViewById(NofUtils.addRInfo("id", "nof_pay_title"));
        title.setText("alipay".equals(intent.getStringExtra("bg")) ? "支付宝支付" : "微信支付");
        findViewById(NofUtils.addRInfo("id", "nof_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(NofUtils.addRInfo("id", "nof_pay_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with the weixin or alipays scheme open through an ACTION_VIEW intent, and
                // returning true keeps the WebView from loading them. Every other URL returns
                // false and loads in place.
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        mWebView.loadUrl(intent.getStringExtra("pay_url"));
    }

    @Override
    public void finish() {
        // Setting the result inside finish makes the back key and the close button both report
        // RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so it goes away together with this
        // Activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
