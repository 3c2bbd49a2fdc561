/*
 * Process-wide singleton that puts a clickable ball view into an activity's content frame and
 * takes it out again. A start always removes the previous ball first, so at most one is tracked; a
 * tap opens NofChangeCenterView.
 */
package com.teldetro.gamesdk.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

/**
 * The float ball shown on the game's activity after login; a tap opens the person center.
 */
public class NofFloatView {
	private static NofFloatView instance;
	private View mFloatView;

	public static synchronized NofFloatView getInstance() {
		if (instance == null) {
			instance = new NofFloatView();
		}
		return instance;
	}

	public void startFloatView(final Activity activity) {
		// Clears any ball from an earlier start, even one in another activity, before a new one is
		// made.
		onDestroyFloatView();
		mFloatView = LayoutInflater.from(activity).inflate(NofUtils.addRInfo("layout", "jyw_float_ball"), null);
		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the view with -1 and 701 as passed here, using the activity the ball was
				// started on.
				NofChangeCenterView.toShowView(activity, -1, 701);
			}
		});
		// Added to the activity's content frame, at the left edge and centred vertically, at its
		// natural size.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(mFloatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	/**
	 * Detaches the ball from whatever parent holds it and drops the reference; a second call does
	 * nothing.
	 */
	public void onDestroyFloatView() {
		if (mFloatView != null) {
			if (mFloatView.getParent() != null) {
				((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
			}
			mFloatView = null;
		}
	}
}
