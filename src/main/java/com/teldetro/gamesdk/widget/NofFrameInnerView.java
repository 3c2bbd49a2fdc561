package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A page shown inside NofChangeCenterView's frame. The frame helper sets itself, builds the page
 * with initView and then resumes it; the page's own view is built once and kept while the page
 * stays on the stack.
 */
public abstract class NofFrameInnerView extends LinearLayout {
	protected boolean isTitleVisible;
	protected boolean isScrollView;
	protected boolean isTitleLeftVisible;
	protected boolean isTitleRightVisible;
	protected String mTitleLeftBtnText;
	protected String mTitleRightBtnText;
	protected String mTitleText;
	protected View.OnClickListener mOnclickListener;
	protected NofPlatformPanelHelper mHelper;
	private View mBaseView;

	public NofFrameInnerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	protected abstract void initChildView(View view);

	protected void initVariable() {
	}

	protected abstract View getBaseView(LayoutInflater inflater);

	protected void resume(boolean lanscape, int stylerresid) {
	}

	/**
	 * Called when the page leaves the screen (another page is pushed over it, or it is popped).
	 */
	protected void pause() {
	}

	public void setmHelper(NofPlatformPanelHelper helper) {
		mHelper = helper;
	}

	public void initView() {
		if (mBaseView == null) {
			initVariable();
			mBaseView = getBaseView(LayoutInflater.from(getContext()));
			addView(mBaseView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			initChildView(mBaseView);
		}
	}

	public View getInstanceView() {
		return this;
	}

	public void resumeView(boolean backhandle, int styleResId) {
		resume(backhandle, styleResId);
	}
}
