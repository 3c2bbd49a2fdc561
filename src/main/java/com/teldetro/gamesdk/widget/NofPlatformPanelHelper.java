/*
 * Hosts a framed panel whose content container holds one inner view at a time, with a title bar
 * that follows that view's flags. init must run first: the first call inflates the frame, finds
 * the title bar, container and service-number text, and attaches a hidden progress bar to the
 * window. replaceFrameInnerContentView swaps the inner view, links it back to this helper,
 * initializes and resumes it, then refreshes the title bar. destory detaches the progress bar
 * again.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

public class NofPlatformPanelHelper implements View.OnClickListener {
	private static final String TAG = "NofPlatformPanelHelper";
	
	private View mFrameView;
	private NofTitleBar mTitleBar;
	private Context mContext;
	private RelativeLayout mRelativeLayout;
	
	private volatile ProgressBar mProgressBar;
	private volatile WindowManager mWindowManager;
	private TextView mServiceTelTv;

	/**
	 * Either hides the bar or shows it with the centre text and each side button enabled by its
	 * own flag; both buttons share the inner view's single click listener.
	 */
	private void changeTitleBar(NofFrameInnerView instanceView) {
		if (!instanceView.isTitleVisible) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);

			if (!instanceView.isTitleLeftVisible) {
				mTitleBar.setLeftButton(false, null, null);
			} else {
				mTitleBar.setLeftButton(true, instanceView.mTitleLeftBtnText,
						instanceView.mOnclickListener);
			}
			// 中间文字设置
			mTitleBar.setText(instanceView.mTitleText);

			if (!instanceView.isTitleRightVisible) {
				mTitleBar.setRightButton(false, null, null);
			} else {
				mTitleBar.setRightButton(true, instanceView.mTitleRightBtnText,
						instanceView.mOnclickListener);
			}
		}
	}

	/**
	 * An empty container hides the title bar, while several children leave it unchanged because
	 * getCurrentInnerContent returns null for them.
	 */
	protected void changeTitleAndBottom() {
		if (mRelativeLayout.getChildCount() <= 0) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			NofFrameInnerView instanceView = getCurrentInnerContent();
			if (instanceView != null) {
				changeTitleBar(instanceView);
			}
		}
	}

	/**
	 * Detaches the progress bar that init added to the window, then drops the reference.
	 */
	public void destory() {
		mWindowManager.removeView(mProgressBar);
		mProgressBar = null;
	}
	
	
	/**
	 * Leaves the TextView untouched when the text is null, empty or lacks the number; for "Call
	 * 4000000000 now", pos is 5 and both spans cover indices 5 to 15.
	 */
	protected void getContactInfoText(TextView serviceTelTv, String contactInfo) {
		if (contactInfo == null || contactInfo.length() < 1
				|| contactInfo.indexOf("4000000000") == -1) {
			return;
		}
		// Make the service number a highlighted, dialable link
		SpannableString spanText = new SpannableString(contactInfo);
		// Only the first occurrence of the number gets spans.
		int pos = contactInfo.indexOf("4000000000");
		spanText.setSpan(new URLSpan("tel:" + "4000000000"), pos, "4000000000"
				.length() + pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanText.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)),
				pos, "4000000000".length() + pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		serviceTelTv.setText(spanText);
		// Without LinkMovementMethod the URLSpan would be drawn but would not react to taps.
		serviceTelTv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Exactly one child is cast to NofFrameInnerView, and zero or several children give null.
	 */
	public NofFrameInnerView getCurrentInnerContent() {
		if (1 == mRelativeLayout.getChildCount()) {
			return (NofFrameInnerView) mRelativeLayout.getChildAt(0);
		} else {
			return null;
		}
	}

	public View getFrameView() {
		return mFrameView;
	}

 

	/**
	 * Inflation, lookups and window attachment run only while mFrameView is null, but the contact
	 * text is reapplied on every call from the given context's string resource; resource ids are
	 * resolved by name through NofUtils.addRInfo.
	 */
	public void init(Context context) {
		mContext = context;
		if (mFrameView == null) {
			mFrameView = LayoutInflater.from(mContext).inflate(NofUtils.addRInfo("layout", "jyw_frame"), null);

			mTitleBar = (NofTitleBar) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_titlepanel"));

			mRelativeLayout = (RelativeLayout) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_content"));

			// Progress indicator is attached directly to the window, hidden until needed
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mProgressBar = new ProgressBar(mContext, null,
					android.R.attr.progressBarStyleLarge);
			mProgressBar.setIndeterminate(true);
			// Starts invisible, so it occupies the window without being drawn.
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressBar.setIndeterminateDrawable(mProgressBar.getContext()
					.getResources()
					.getDrawable(NofUtils.addRInfo("drawable", "jyw_progress_large")));
			// Neither focusable nor touchable, so it never takes input.
			mWindowManager.addView(mProgressBar, params);
			
			
			mServiceTelTv = (TextView) mFrameView.findViewById(NofUtils.addRInfo("id", "jyw_frame_service_tel"));
			
			
		}
		
		
		
		
		getContactInfoText(mServiceTelTv, context.getString(NofUtils.addRInfo("string", "jyw_service_telphone")));
	}

	@Override
	public void onClick(View v) {
	}
 

	/**
	 * The container is cleared only when it holds exactly one child. The order is binding and
	 * initView before the view is added, resumeView after it is attached, and the title refresh
	 * last so it reads the new child.
	 */
	public void replaceFrameInnerContentView(NofFrameInnerView frameInnerContent,
			boolean backhandle, int styleResId) {
		if (getCurrentInnerContent() != null) {
			mRelativeLayout.removeAllViews();
		}
		if (frameInnerContent != null) {
			frameInnerContent.setmHelper(this);
			frameInnerContent.initView();
			mRelativeLayout.addView(frameInnerContent.getInstanceView(),
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
			frameInnerContent.resumeView(backhandle, styleResId);
			changeTitleAndBottom();
		}
	}
}
