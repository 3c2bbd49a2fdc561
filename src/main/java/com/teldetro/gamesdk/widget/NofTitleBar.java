/*
 * Builds a dark bar in code holding three white text views: a left button, a centred title and a
 * right button, each one vertically centred. Callers set a button's visibility, text and click
 * listener together through setLeftButton or setRightButton, and the title text through setText.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the change-center frame (jyw_titlepanel): a left button, the title and a right
 * button, all text views built here.
 */
public class NofTitleBar extends RelativeLayout {
	private TextView mLeftButton;
	private TextView mTitle;
	private TextView mRightButton;

	public NofTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Padding of 10 dp, converted to pixels for this screen's density.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(0xFF37474F);
		mLeftButton = newText(context, 15, RelativeLayout.ALIGN_PARENT_LEFT);
		mTitle = newText(context, 18, RelativeLayout.CENTER_IN_PARENT);
		mRightButton = newText(context, 15, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	/**
	 * Adds a wrap-content text view placed by the given RelativeLayout rule and always vertically
	 * centred; sizes are in sp, so they follow the user's font scale.
	 */
	private TextView newText(Context context, int sp, int rule) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(rule);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(tv, lp);
		return tv;
	}

	private void setButton(TextView button, boolean visible, String text,
			View.OnClickListener listener) {
		// GONE rather than INVISIBLE, so a hidden button takes up no space in the bar.
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		button.setText(text);
		button.setOnClickListener(listener);
	}

	public void setLeftButton(boolean visible, String text, View.OnClickListener listener) {
		setButton(mLeftButton, visible, text, listener);
	}

	public void setRightButton(boolean visible, String text, View.OnClickListener listener) {
		setButton(mRightButton, visible, text, listener);
	}

	public void setText(String text) {
		mTitle.setText(text);
	}
}
