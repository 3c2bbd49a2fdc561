/*
 * Shows a customer-service web page inside the SDK's framed panel. getBaseView inflates a frame
 * layout and puts the web layout into its scroll view. initChildView wires the title bar,
 * configures the WebView, then starts a worker thread that asks SystemService for contact details.
 * On a reply with ret 1, the phone and QQ values go into NofBaseInfo's static fields, and the
 * contact URL is loaded on the UI thread through getResult. After each page finishes, injected
 * script makes the page's back buttons call a JavaScript bridge that finishes the hosting
 * activity.
 */
package com.teldetro.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldetro.gamesdk.net.model.CustromServiceReturn;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;
import com.teldetro.gamesdk.widget.NofFrameInnerView;

/**
 * Implementing ViewCallback makes getResult the hand-off point from the fetch thread to the UI
 * thread.
 */
public class NofInnerCustomserviceView extends NofFrameInnerView implements ViewCallback {
    private TextView mTitleTextView, mTitleLeftButton;

    private WebView mtencentWebView;
    private Activity mActivity;
    /**
     * Written on the worker thread in getCustomUrl and read on the UI thread in getResult.
     */
    private String mUrl;
    private ScrollView mScrollView;
    private View mFrameView;
    private String mPhone, mQQ;

    public NofInnerCustomserviceView(Activity activity) {
        super(activity);
        Log.i("csview", "TwInnerCustomserviceView");
        // Kept as an Activity so the worker thread can post to its UI thread and use it for toasts
        // and string lookups.
        mActivity = activity;
    }

    @Override
    protected void initChildView(View view) {
        // Stretches the inflated content to fill its parent in both directions.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mTitleLeftButton = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_button_left"));

        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NofChangeCenterView.back(getContext());
            }
        });

        mTitleTextView = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_title"));

        mTitleTextView.setText("客服中心");

        mtencentWebView = (WebView) view.findViewById(NofUtils.addRInfo("id", "jyw_customservice_webview"));
        // The WebView must be configured before getCustomUrl starts, because the URL can arrive
        // and be loaded at any moment after that.
        initWebview();
        getCustomUrl();

    }

    private void getCustomUrl() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A blocking network call, which is why it runs on its own thread rather than
                    // the UI thread.
                    CustromServiceReturn result = SystemService.getInstance().getCustomService();
                    // Only ret 1 counts as success; a null result or any other ret falls through
                    // to the error toast below.
                    if (result != null && result.getRet() == 1) {
                        NofBaseInfo.mPhone = result.getPhonenum();
                        NofBaseInfo.mQQ = result.getQq();
                        mUrl = result.getContact_url();
                        getResult();
                        // Returning here skips the error toast on the success path.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without the address (no reply, an unreadable one or a refusal) the page stays blank.
                ToastUtils.toastShow(mActivity, mActivity.getString(NofUtils.addRInfo("string", "jyw_unknown_error")));
            }
        }).start();
    }

    private void initWebview() {
        mtencentWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it;
        // with false, page media can start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mtencentWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        mtencentWebView.getSettings().setJavaScriptEnabled(true);
        // Lets page script call window.open without a user gesture.
        mtencentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 自动弹出窗口
        mtencentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Enables localStorage and sessionStorage for pages that rely on them.
        mtencentWebView.getSettings().setDomStorageEnabled(true);
        mtencentWebView.getSettings().setJavaScriptEnabled(true);

        mtencentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every page that finishes, including pages reached by links, so each one
                // gets its back buttons hooked.
                openoImage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with the number filled in instead of loading;
                // ACTION_DIAL does not place the call itself.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // All other links load in this same WebView, and returning true tells the
                    // WebView the load was handled here.
                    view.loadUrl(url);
                }
                return true;
            }

        });

        mtencentWebView.setWebChromeClient(new WebChromeClient());

        // The page reaches this bridge as window.imagelistner; the scripts injected in openoImage
        // depend on that exact name.
        mtencentWebView.addJavascriptInterface(new JavascriptInterfaces(getContext()), "imagelistner");
    }

    public class JavascriptInterfaces {
        public JavascriptInterfaces(Context c) {

        }

        /**
         * Only methods with this annotation are callable from page script on API 17 and above;
         * this one finishes the Activity that hosts this view's context.
         */
        @JavascriptInterface
        public void closeActivity() {
            Log.i("nof", "JavascriptInterfaces -- openImage（）");

            ((Activity) getContext()).finish();
        }
    }

    /**
     * Injects two separate scripts, one for the first element with class bnt-back and one for the
     * first with class goBack, each setting onclick to call the bridge. If a page lacks one of
     * those elements, only that script fails in the page's JavaScript; the try block only catches
     * Java exceptions from loadUrl.
     */
    private void openoImage() {
        try {
            mtencentWebView.loadUrl("javascript:(function(){" + "var btnback=document.getElementsByClassName(\"bnt-back\")[0];"
                    + "btnback.onclick=function(){" + "window.imagelistner.closeActivity(); " + "};" + "})();");
            mtencentWebView.loadUrl("javascript:(function(){" + "var btnback=document.getElementsByClassName(\"goBack\")[0];"
                    + "btnback.onclick=function(){" + "window.imagelistner.closeActivity(); " + "};" + "})();");

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("nof", ex.getMessage().toString() + "---bnt-back is null");
        }
    }

    @Override
    protected void initVariable() {
        // Turns off the base frame's title and scroll flags; this view brings its own title bar
        // and places its content in the frame's scroll view itself.
        isTitleVisible = false;
        isScrollView = false;
    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        Log.i("csview", "getBaseView");
        // Inflated with no parent, so the root layout params in the layout file are not applied at
        // this point.
        mFrameView = inflater.inflate(NofUtils.addRInfo("layout", "jyw_pay_frame"), null);
        View view = inflater.inflate(NofUtils.addRInfo("layout", "jyw_customservice_web"), null);
        mScrollView = (ScrollView) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_frame_scroll"));
        // A ScrollView holds only one direct child, so any existing child is removed before the
        // web layout is added.
        mScrollView.removeAllViews();
        mScrollView.addView(view);
        return mFrameView;
    }

    @Override
    protected void resume(boolean lanscape, int stylerresid) {

    }

    @Override
    public void getResult() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mtencentWebView.loadUrl(mUrl);
            }
        });
    }
}
