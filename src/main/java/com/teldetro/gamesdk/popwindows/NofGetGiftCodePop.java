/*
 * Shows a popup that requests a gift code as soon as it is built, using the session and the
 * URI-encoded gift name. The reply arrives on a main-thread handler. On success, the code is shown
 * and copying is enabled, and the calling list's button is disabled and marked claimed. The list
 * handler is then told with GIFT_CODE_GOT. Otherwise the server's message, or a default failure
 * text, is shown.
 */
package com.teldetro.gamesdk.popwindows;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.base.PhoneBaseInfoHelper;
import com.teldetro.gamesdk.net.model.GiftCodeJBean;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 领取礼包: asks the server for a code of the gift (named by its name, the one key the list
 * gives) and shows it with a copy button. Once a code is
 * got, the gift's button turns to "已领取" and the list's handler gets GIFT_CODE_GOT.
 */
public class NofGetGiftCodePop extends PopupWindow implements View.OnClickListener {
	/**
	 * Public so the list's handler can recognise it. It must stay distinct from that handler's own
	 * message codes.
	 */
	public static final int GIFT_CODE_GOT = 1001;
	private static final int CODE_OK = 1;
	private static final int CODE_ERROR = 2;

	private final Activity mActivity;
	private final Button mGiftButton;
	private final Handler mListHandler;
	private final TextView mCodeText;
	private final Button mCopyBtn, mCloseBtn;
	private String mCode;

	/**
	 * Created on the main looper, so views can be touched here whichever thread the reply is sent
	 * from.
	 */
	private final Handler mCodeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// CODE_ERROR is treated like an empty reply. Only a CODE_OK bean with a non-empty code
			// counts as success.
			GiftCodeJBean bean = msg.what == CODE_OK ? (GiftCodeJBean) msg.obj : null;
			if (bean != null && !TextUtils.isEmpty(bean.getCode())) {
				mCode = bean.getCode();
				mCodeText.setText(mCode);
				mCopyBtn.setEnabled(true);
				mGiftButton.setEnabled(false);
				mGiftButton.setText("已领取");
				mListHandler.sendEmptyMessage(GIFT_CODE_GOT);
			} else {
				// A failed reply leaves the copy button disabled and the gift button unchanged.
				mCodeText.setText(bean != null && !TextUtils.isEmpty(bean.getMsg()) ? bean.getMsg() : "领取失败，请稍后再试");
			}
		}
	};

	public NofGetGiftCodePop(Activity activity, int width, int height,
			GiftFragmentJBean.GiftDatas data, Button button, Handler handler) {
		super(LayoutInflater.from(activity).inflate(NofUtils.addRInfo("layout", "jyw_pop_giftcode"), null),
				width, height, true);
		mActivity = activity;
		mGiftButton = button;
		mListHandler = handler;
		View view = getContentView();
		((TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_giftcode_name"))).setText(data.getName());
		mCodeText = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_giftcode_code"));
		mCopyBtn = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_giftcode_copy"));
		mCloseBtn = (Button) view.findViewById(NofUtils.addRInfo("id", "jyw_giftcode_close"));
		// Stays disabled until a code arrives, so mCode is set whenever copy can be clicked.
		mCopyBtn.setEnabled(false);
		mCopyBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		// A transparent background lets setOutsideTouchable dismiss the popup on taps outside it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);

		// The request starts in the constructor, so creating the popup already makes the network
		// call. gSessionObj must be set at this point.
		SystemService.getInstance().getGiftCodeData(NofBaseInfo.gAppId,
				PhoneBaseInfoHelper.getIMEI(activity), Uri.encode(data.getName()),
				NofBaseInfo.gSessionObj.getSessionid(), mCodeHandler, CODE_OK, CODE_ERROR,
				NofBaseInfo.gSessionObj.getUname(), NofBaseInfo.gSessionObj.getUid());
	}

	/**
	 * The list anchors the popup on its own content view, which has no window yet: the popup
	 * goes on the activity's window instead.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The given parent is ignored; only gravity and the offsets are used.
		super.showAtLocation(mActivity.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v == mCopyBtn) {
			ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// mCode is the copied text; the label only names the clip.
			cm.setPrimaryClip(ClipData.newPlainText("gift code", mCode));
			Toast.makeText(mActivity, "礼包码已复制", Toast.LENGTH_SHORT).show();
		} else if (v == mCloseBtn) {
			dismiss();
		}
	}
}
