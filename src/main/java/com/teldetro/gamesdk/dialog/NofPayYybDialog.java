/*
 * Shows a payment dialog with the price and product from NofConnectSDK's pay params and lets the
 * user choose WeChat or Alipay before paying. Pressing pay checks that the chosen app is
 * installed, shows a loading panel and asks PayService to create an order. On success it opens
 * NofWebReActivity with the returned pay_url. When that activity returns, onActivityResult asks
 * PayService for the order status and reports success or failure through NofSDK.onResult before
 * dismissing. Constants.TWPAYDIALOGSHOWING is shared with other code: any click sets it true, and
 * dismiss or onDestroyView sets it false.
 */
package com.teldetro.gamesdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.activity.NofWebReActivity;
import com.teldetro.gamesdk.alipay.NofPayType;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.model.AlipayOrderResult;
import com.teldetro.gamesdk.net.model.NofOrderStatuBean;
import com.teldetro.gamesdk.net.service.PayService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofPayYybDialog extends BaseDialogFragment implements View.OnClickListener {
    private RelativeLayout tanwan_ll_pay_main;
    private LinearLayout tanwan_pay_loading_ani_layout;
    private ImageView tanwan_iv_close_dia;
    private TextView tanwan_tv_game_name;
    private TextView tanwan_tv_price;
    private TextView tanwan_tv_game_hint;
    private RelativeLayout tanwan_ll_wxpay;
    private RelativeLayout tanwan_ll_zfbpay;
    private ImageView tanwan_iv_pay_weixin_choose;
    private ImageView tanwan_iv_pay_zfb_choose;
    private TextView tanwan_bt_pay_paybutton;

    private NofPayParams mPayParams;
    /**
     * Starts as WEIXIN, so pressing pay without touching either row runs the WeChat flow.
     */
    private PayType mPayType = PayType.WEIXIN;

    ImageView tanwan_pay_loading_ani;
    TextView tanwan_pay_loading_text;
    AnimationDrawable animationDrawable;

    /**
     * Choice held in mPayType; onClick maps WEIXIN to weChatPay and ZHB to alipay.
     */
    public static enum PayType {
        WEIXIN,
        ZHB;
    }

    /**
     * Caches the pay params once; initView must call this before the setText calls that read
     * price, product name and order fields.
     */
    private void initData() {
        mPayParams = NofConnectSDK.getInstance().getPayParams();
    }

    @Override
    public String getLayoutId() {
        return "jyw_dialog_pay_yyb";
    }

    @Override
    public void initView(View mRootView) {
        // Cleared each time the dialog's view is built, so a value left from an earlier payment
        // does not carry over.
        Constants.ISPAYCALLBACK = false;

        // Back reports "pay cancel" (code 33) and dismisses. Menu returns true, so it is
        // swallowed. Other keys return false so the dialog keeps its normal handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("tanwan", "onkeydown");
                    NofSDK.getInstance().onResult(33, "pay cancel");
                    dismiss();
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    // menu key is consumed without action
                } else {
                    result = false;
                }
                return result;
            }
        });

        // With outside taps disabled, the user leaves through the close icon, the back key or the
        // pay callbacks, each of which reports a result.
        getDialog().setCanceledOnTouchOutside(false);
        // Must come before the price and hint texts below, which read mPayParams.
        initData();
        tanwan_iv_close_dia = (ImageView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_iv_close_dia"));
        tanwan_iv_close_dia.setOnClickListener(this);
        tanwan_tv_game_name = (TextView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_tv_game_name"));
        tanwan_tv_price = (TextView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_tv_price"));
        tanwan_tv_game_hint = (TextView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_tv_game_hint"));
        tanwan_ll_wxpay = (RelativeLayout) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_ll_wxpay"));
        tanwan_ll_wxpay.setOnClickListener(this);
        tanwan_ll_zfbpay = (RelativeLayout) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_ll_zfbpay"));
        tanwan_ll_zfbpay.setOnClickListener(this);
        tanwan_iv_pay_weixin_choose = (ImageView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_iv_pay_weixin_choose"));
        tanwan_iv_pay_zfb_choose = (ImageView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_iv_pay_zfb_choose"));
        tanwan_bt_pay_paybutton = (TextView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_bt_pay_paybutton"));
        tanwan_bt_pay_paybutton.setOnClickListener(this);
        // Plain concatenation: a price of 6 shows "￥6". With product "Gems" the hint below reads
        // "Gems*6".
        tanwan_tv_price.setText("￥" + mPayParams.getPrice());
        tanwan_tv_game_name.setText(CommonFunctionUtils.getAppName(getActivity()));
        tanwan_tv_game_hint.setText(mPayParams.getProductName() + "*" + mPayParams.getPrice());
        tanwan_pay_loading_ani = (ImageView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_pay_loading_ani"));
        tanwan_ll_pay_main = (RelativeLayout) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_ll_pay_main"));
        tanwan_pay_loading_ani_layout = (LinearLayout) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_pay_loading_ani_layout"));
        tanwan_pay_loading_text = (TextView) mRootView.findViewById(NofUtils.addRInfo("id", "tanwan_pay_loading_text"));
    }

    /**
     * Swaps the main panel for the loading panel. The drawable is read from the ImageView once and
     * reused on later calls.
     */
    private void startAnimation() {
        tanwan_ll_pay_main.setVisibility(View.GONE);
        tanwan_pay_loading_ani_layout.setVisibility(View.VISIBLE);
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) tanwan_pay_loading_ani.getDrawable();
        }
        animationDrawable.start();
    }

    /**
     * Only stops the frames and leaves the loading panel visible; every caller dismisses the
     * dialog afterwards.
     */
    private void stopAnimation() {
        animationDrawable.stop();
    }

    @Override
    public void onClick(View v) {
        // Set on every click, including close, which then clears it again through dismiss.
        Constants.TWPAYDIALOGSHOWING = true;
        // Dismisses first, then reports "pay cancel" with the same code the back key uses.
        if (v == tanwan_iv_close_dia) {
            dismiss();
            NofSDK.getInstance().onResult(33, "pay cancel");
        } else if (v == tanwan_ll_wxpay) {
            tanwan_iv_pay_weixin_choose.setImageResource(NofUtils.addRInfo("drawable", "jyw_pay_click"));
            tanwan_iv_pay_zfb_choose.setImageResource(NofUtils.addRInfo("drawable", "jyw_pay_unclick"));
            mPayType = PayType.WEIXIN;
            tanwan_pay_loading_text.setText("正在进入微信支付");
        } else if (v == tanwan_ll_zfbpay) {
            tanwan_iv_pay_zfb_choose.setImageResource(NofUtils.addRInfo("drawable", "jyw_pay_click"));
            tanwan_iv_pay_weixin_choose.setImageResource(NofUtils.addRInfo("drawable", "jyw_pay_unclick"));
            mPayType = PayType.ZHB;
            tanwan_pay_loading_text.setText("正在进入支付宝支付");
        } else if (v == tanwan_bt_pay_paybutton) {
            switch (mPayType) {
                case WEIXIN:
                    weChatPay();
                    break;
                case ZHB:
                    alipay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 微信支付
     */
    private void weChatPay() {
        // If the app is missing, only a toast is shown; the dialog stays open and no result is
        // reported, so the user can pick the other method.
        if (CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            webWxPay();
        } else {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
        }
    }

    private void webWxPay() {
        // The loading panel goes up before the network request, so it covers the wait for the
        // order. The channel "wap_xw" is sent with the corps id as extra.
        startAnimation();
        pay(NofPayType.wechat, "wap_xw", CommonFunctionUtils.getCorpsId(getActivity()));
    }



    /**
     * 支付宝支付
     */
    private void alipay() {
        if (CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            webAlipay();
        } else {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
        }
    }


    private void webAlipay() {
        startAnimation();
        // The Alipay route uses channel "sdk_heepay_alipay" with an empty extra.
        pay(NofPayType.zhifubao, "sdk_heepay_alipay", "");
    }


    /**
     * Sends app id, server id, price as a string, username, agent id, order id, site id, channel
     * and extra in one request. On network failure it reports "pay fail" (code 11) and dismisses.
     */
    private void pay(final NofPayType payType, String payChannel, String extra) {
        PayService.getInstance().pay(NofBaseInfo.gAppId,
                mPayParams.getServerId(),
                String.valueOf(mPayParams.getPrice()),
                NofSDK.getInstance().getUToken().getUsername(),
                CommonFunctionUtils.getAgentId(getActivity()),
                mPayParams.getOrderID(),
                CommonFunctionUtils.getSiteId(getActivity()),
                payChannel,
                extra,
                new NofHttpCallBack<AlipayOrderResult>() {
                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.toastShow(NofBaseInfo.gContext, "提交数据失败，请重新下单");
                        NofSDK.getInstance().onResult(11, "pay fail");
                        dismiss();
                    }

                    @Override
                    public void onSuccess(AlipayOrderResult alipayOrderResult) {
                        // The order counts as valid only if the result, its msg and its orderid
                        // are all non-null. Otherwise it reports "pay fail" and finishes the host
                        // activity instead of dismissing.
                        if (alipayOrderResult == null || alipayOrderResult.getMsg() == null || alipayOrderResult.getOrderid() == null) {
                            NofSDK.getInstance().onResult(11, "pay fail");
                            getActivity().finish();
                            Toast.makeText(getActivity(), "提交数据失败，请重新下单", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), NofWebReActivity.class);

                            // The branches differ only in the "bg" extra given to
                            // NofWebReActivity. Request code 1001 makes its return arrive in
                            // onActivityResult.
                            switch (payType) {
                                case wechat:
                                    intent.putExtra("bg", "wei");
                                    intent.putExtra("pay_url", alipayOrderResult.getPay_url());
                                    startActivityForResult(intent, 1001);
                                    break;
                                case zhifubao:
                                    intent.putExtra("bg", "alipay");
                                    intent.putExtra("pay_url", alipayOrderResult.getPay_url());
                                    startActivityForResult(intent, 1001);
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("tanwan", "onActivityResult pay");
        // Reads the order id again from NofConnectSDK and lets the server decide the outcome, so
        // what the web activity returns is not itself used as the result.
        stopAnimation();
        PayService.getInstance().checkPayOrder(NofConnectSDK.getInstance().getPayParams().getOrderID(),
                new NofHttpCallBack<NofOrderStatuBean>() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        Log.i("nof", "check pay order:" + e.toString());
                        NofSDK.getInstance().onResult(11, "pay fail");
                        dismiss();
                    }

                    @Override
                    public void onSuccess(NofOrderStatuBean orderStatus) {
                        super.onSuccess(orderStatus);
                        Log.i("nof", "check pay order:" + orderStatus.toString());
                        // Success (code 10) needs both ret and status equal to "1". Ret "1" with
                        // any other status is a plain failure. Any other ret also logs the
                        // server's error and msg. Every branch dismisses afterwards.
                        if ("1".equals(orderStatus.getRet())) {
                            if ("1".equals(orderStatus.getStatus())) {
                                NofSDK.getInstance().onResult(10, "pay success");
                            } else {
                                NofSDK.getInstance().onResult(11, "pay fail");
                            }
                        } else {
                            Log.e("nof", "request check pay order fail:" + orderStatus.getError() + "," + orderStatus.getMsg());
                            NofSDK.getInstance().onResult(11, "pay fail");
                        }
                        dismiss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here as well as in dismiss, so the flag resets even when the view is destroyed
        // without dismiss being called.
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Landscape uses half the screen width and portrait uses 80%, with height wrapping
        // content. For example, 1920x1080 gives 960 px wide and 1080x1920 gives 864 px.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        }
    }
}
