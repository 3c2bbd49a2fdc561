/*
 * Pairs an inner view with an id and a type id that starts at 1 and is changed only through
 * setViewTypeId, with neither value checked.
 */
package com.teldetro.gamesdk.widget;

public class NofStackInnerViewData {

	protected NofFrameInnerView mInnerView;
	protected int mViewId;
	protected int mViewTypdeId;

	public NofStackInnerViewData(int id, NofFrameInnerView nofFrameInnerView) {
		mViewId = id;
		mInnerView = nofFrameInnerView;
		mViewTypdeId = 1;
	}

	public NofFrameInnerView getFrameInnerView() {
		return mInnerView;
	}

	public int getViewId() {
		return mViewId;
	}

	public int getViewTypeId() {
		return mViewTypdeId;
	}

	public void setViewTypeId(int nextViewTypeId) {
		mViewTypdeId = nextViewTypeId;
	}

}
