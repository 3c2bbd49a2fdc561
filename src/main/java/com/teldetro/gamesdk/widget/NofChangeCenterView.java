package com.teldetro.gamesdk.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.dialog.NofPayYybDialog;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentHomePage;
import com.teldetro.gamesdk.widget.view.NofInnerCustomserviceView;
import com.teldetro.gamesdk.widget.view.NofInnerFcmView;
import com.teldetro.gamesdk.widget.view.NofInnerForgetPwdView;
import com.teldetro.gamesdk.widget.view.NofInnerPhoneRegisterView;
import com.teldetro.gamesdk.widget.view.NofInnerResetPasswordView;

import java.util.Stack;

/**
 * The SDK's own screen. It hosts NofPlatformPanelHelper's frame and keeps a stack of pages:
 * 102 phone register, 604 forget password, 605 reset password, 701 person center, 702 real name,
 * 703 customer service. 9001 shows the pay dialog over an empty screen instead.
 */
public class NofChangeCenterView extends Activity {
	private static final String EXTRA_VIEW_ID = "nof_view_id";
	private static final String EXTRA_STYLE = "nof_style";

	private static NofChangeCenterView sInstance;

	private final Stack<NofStackInnerViewData> mViewStack = new Stack<NofStackInnerViewData>();
	private NofPlatformPanelHelper mPanelHelper;
	private int mStyleResId;

	/**
	 * Opens the change center on a page.
	 *
	 * @param styleResId handed to the page's resume, -1 for none
	 */
	public static void toShowView(Context context, int styleResId, int viewId) {
		Intent intent = new Intent(context, NofChangeCenterView.class);
		intent.putExtra(EXTRA_VIEW_ID, viewId);
		intent.putExtra(EXTRA_STYLE, styleResId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Pushes a page onto the change center that is showing.
	 */
	public static void toShowNextView(int viewId, NofTransferInfo info) {
		if (sInstance != null) {
			sInstance.showNextView(viewId, info);
		}
	}

	/**
	 * Pops the current page; the screen closes when no page is left. A context that is not a
	 * change center goes to the one showing, if any.
	 */
	public static void back(Context context) {
		NofChangeCenterView center = context instanceof NofChangeCenterView
				? (NofChangeCenterView) context : sInstance;
		if (center != null) {
			center.backView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(NofBaseInfo.screenOrientation);
		mStyleResId = getIntent().getIntExtra(EXTRA_STYLE, -1);
		int viewId = getIntent().getIntExtra(EXTRA_VIEW_ID, -1);
		if (viewId == 9001) {
			showPayDialog();
			return;
		}
		mPanelHelper = new NofPlatformPanelHelper();
		mPanelHelper.init(this);
		setContentView(mPanelHelper.getFrameView());
		showNextView(viewId, null);
		if (mViewStack.isEmpty()) {
			finish();
		}
	}

	/**
	 * The pay dialog sits on the back stack, so its dismiss pops it; this screen closes with it.
	 */
	private void showPayDialog() {
		final FragmentManager fm = getFragmentManager();
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (fm.getBackStackEntryCount() == 0) {
					finish();
				}
			}
		});
		new NofPayYybDialog().show(fm.beginTransaction().addToBackStack(null), "nof_pay");
	}

	private NofFrameInnerView createInnerView(int viewId, NofTransferInfo info) {
		switch (viewId) {
		case 102:
			return new NofInnerPhoneRegisterView(this);
		case 604:
			return new NofInnerForgetPwdView(this);
		case 605:
			return new NofInnerResetPasswordView(this, info);
		case 701:
			return new PersonCenterPage(this);
		case 702:
			return new NofInnerFcmView(this);
		case 703:
			return new NofInnerCustomserviceView(this);
		default:
			return null;
		}
	}

	private void showNextView(int viewId, NofTransferInfo info) {
		NofFrameInnerView view = createInnerView(viewId, info);
		if (view == null) {
			return;
		}
		if (!mViewStack.isEmpty()) {
			mViewStack.peek().getFrameInnerView().pause();
		}
		mViewStack.push(new NofStackInnerViewData(viewId, view));
		mPanelHelper.replaceFrameInnerContentView(view, false, mStyleResId);
	}

	private void backView() {
		if (!mViewStack.isEmpty()) {
			mViewStack.pop().getFrameInnerView().pause();
		}
		if (mViewStack.isEmpty()) {
			finish();
			return;
		}
		mPanelHelper.replaceFrameInnerContentView(mViewStack.peek().getFrameInnerView(), true,
				mStyleResId);
	}

	@Override
	public void onBackPressed() {
		backView();
	}

	@Override
	protected void onDestroy() {
		if (mPanelHelper != null) {
			mPanelHelper.destory();
		}
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Page 701: a container for the person center fragment, under the frame's title bar.
	 */
	private static class PersonCenterPage extends NofFrameInnerView {
		private final Activity mActivity;
		private FrameLayout mContainer;

		PersonCenterPage(Activity activity) {
			super(activity);
			mActivity = activity;
		}

		@Override
		protected void initVariable() {
			isTitleVisible = true;
			isTitleLeftVisible = true;
			mTitleLeftBtnText = "返回";
			mTitleText = "个人中心";
			mOnclickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back(mActivity);
				}
			};
		}

		@Override
		protected View getBaseView(LayoutInflater inflater) {
			mContainer = new FrameLayout(mActivity);
			mContainer.setId(View.generateViewId());
			return mContainer;
		}

		@Override
		protected void initChildView(View view) {
		}

		/**
		 * The container is in the activity's views once the helper has added the page, so the
		 * fragment goes in here, the first time only.
		 */
		@Override
		protected void resume(boolean lanscape, int stylerresid) {
			if (mContainer.getChildCount() == 0) {
				FragmentManager fm = mActivity.getFragmentManager();
				fm.beginTransaction().add(mContainer.getId(),
						NofPersonCenterFrgmentHomePage.getInstance()).commit();
				fm.executePendingTransactions();
			}
		}
	}
}
