/*
 * Builds the person center page. It fills the account and real-name state from the global session,
 * then asks SystemService for gifts and messages, passing its main-thread Handler and the message
 * codes to reply with. Replies arrive in handleMessage, which fills or refreshes the two list
 * adapters and toggles their empty labels. A GIFT_CODE_GOT message from the gift popup reloads the
 * gift list. One page instance is kept in a static field; it is replaced once its activity is
 * finishing and cleared on destroy.
 */
package com.teldetro.gamesdk.personcenter.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.PhoneBaseInfoHelper;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.MsgFragmentJBean;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.personcenter.adapter.NofGiftFragmentAdapter;
import com.teldetro.gamesdk.personcenter.adapter.NofMsgFragmentAdapter;
import com.teldetro.gamesdk.popwindows.NofGetGiftCodePop;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

/**
 * 个人中心首页: account, real-name state, gifts, messages and the entries to real name (702) and
 * customer service (703).
 */
public class NofPersonCenterFrgmentHomePage extends Fragment implements View.OnClickListener {
	/**
	 * Success and error codes share one handling path, so a failed request still updates the empty
	 * labels. None of these values may equal NofGetGiftCodePop.GIFT_CODE_GOT (1001).
	 */
	private static final int GIFT_OK = 1;
	private static final int GIFT_ERROR = 2;
	private static final int MSG_OK = 3;
	private static final int MSG_ERROR = 4;
	/**
	 * Used as both codes for the read-receipt request. handleMessage falls to default, so the
	 * reply is ignored.
	 */
	private static final int MSG_READ = 5;
	private static final int GIFT_TYPE = 0;

	private static NofPersonCenterFrgmentHomePage instance;

	private TextView mAccountText, mFcmText, mFcmBtn, mCustomServiceBtn, mGiftEmpty, mMsgEmpty;
	private NofGiftFragmentAdapter mGiftAdapter;
	private NofMsgFragmentAdapter mMsgAdapter;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment detaches. Without an activity, the adapters
			// and resources are left untouched.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case GIFT_OK:
			case GIFT_ERROR:
				GiftFragmentJBean gifts = (GiftFragmentJBean) msg.obj;
				if (gifts != null && gifts.getData() != null) {
					// The first result goes through addData with the activity. Later results, such
					// as the reload after a claimed code, replace the rows via changeData.
					if (mGiftAdapter.getCount() == 0) {
						mGiftAdapter.addData(gifts.getData(), getActivity(), GIFT_TYPE);
					} else {
						mGiftAdapter.changeData(gifts.getData(), GIFT_TYPE);
					}
				}
				// The label shows whenever nothing has loaded, including when the request failed
				// and msg.obj carries no data.
				mGiftEmpty.setVisibility(mGiftAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				break;
			case MSG_OK:
			case MSG_ERROR:
				MsgFragmentJBean msgs = (MsgFragmentJBean) msg.obj;
				if (msgs != null && msgs.getData() != null) {
					mMsgAdapter.addMsgData(msgs.getData());
				}
				mMsgEmpty.setVisibility(mMsgAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				break;
			// NofGetGiftCodePop sends this code to the handler it is given. Re-requesting the list
			// lets the claimed gift's new state come from the server.
			case NofGetGiftCodePop.GIFT_CODE_GOT:
				loadGifts();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The page of the person center showing; a new one when none is, or when the screen that
	 * holds it is closing.
	 */
	public static NofPersonCenterFrgmentHomePage getInstance() {
		// A finishing activity means the old fragment belongs to a closing screen, so a fresh one
		// is made. An instance not yet attached (no activity) is reused.
		if (instance == null || (instance.getActivity() != null && instance.getActivity().isFinishing())) {
			instance = new NofPersonCenterFrgmentHomePage();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(NofUtils.addRInfo("layout", "jyw_personcenter_home"), container, false);
		mAccountText = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_pc_account"));
		mFcmText = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_pc_fcm_state"));
		mFcmBtn = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_pc_fcm_btn"));
		mCustomServiceBtn = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_pc_customservice_btn"));
		mGiftEmpty = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_pc_gift_empty"));
		mMsgEmpty = (TextView) view.findViewById(NofUtils.addRInfo("id", "jyw_pc_msg_empty"));
		ListView giftList = (ListView) view.findViewById(NofUtils.addRInfo("id", "jyw_pc_gift_list"));
		ListView msgList = (ListView) view.findViewById(NofUtils.addRInfo("id", "jyw_pc_msg_list"));
		mFcmBtn.setOnClickListener(this);
		mCustomServiceBtn.setOnClickListener(this);

		// The adapter is handed this handler, the same one whose GIFT_CODE_GOT case reloads the
		// gifts.
		mGiftAdapter = new NofGiftFragmentAdapter(mHandler);
		giftList.setAdapter(mGiftAdapter);
		mMsgAdapter = new NofMsgFragmentAdapter();
		msgList.setAdapter(mMsgAdapter);
		// 点开一条未读公告：告诉服务端已读，并改成已读的样子
		msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MsgFragmentJBean.Datas data = (MsgFragmentJBean.Datas) mMsgAdapter.getItem(position);
				// Only unread items (read == 0) send a request. The item is flipped to read
				// locally at once, without waiting for the server, so a second tap sends nothing.
				if (data.getRead() == 0) {
					// Needs a logged-in session; a null gSessionObj throws on the calls below.
					LoginReturn session = NofBaseInfo.gSessionObj;
					SystemService.getInstance().getMsgIsAlreadyRead(NofBaseInfo.gAppId,
							PhoneBaseInfoHelper.getIMEI(getActivity()), mHandler, MSG_READ, MSG_READ,
							session.getSessionid(), data.getId(), session.getUname(), session.getUid());
					data.setRead(1);
					mMsgAdapter.notifyDataSetChanged();
				}
			}
		});

		// Also assumes gSessionObj is set before the view is created.
		mAccountText.setText(getString(NofUtils.addRInfo("string", "jyw_pc_account_label"))
				+ NofBaseInfo.gSessionObj.getUname());
		setFcmStuta();
		// Both lists load asynchronously, and their results arrive later in handleMessage.
		loadGifts();
		SystemService.getInstance().getMsgData(PhoneBaseInfoHelper.getIMEI(getActivity()), mHandler,
				MSG_OK, MSG_ERROR);
		return view;
	}

	private void loadGifts() {
		SystemService.getInstance().getGiftData(PhoneBaseInfoHelper.getIMEI(getActivity()), mHandler,
				GIFT_OK, GIFT_ERROR);
	}

	/**
	 * Shows the session's real-name state; does nothing while the page is not shown.
	 */
	public void setFcmStuta() {
		// Can be called from outside at any time; before onCreateView or after detaching it
		// returns quietly.
		if (mFcmText == null || getActivity() == null || NofBaseInfo.gSessionObj == null) {
			return;
		}
		// Only the string "1" counts as verified. Null or any other value shows the unverified
		// text and the button.
		boolean verified = "1".equals(NofBaseInfo.gSessionObj.getFcm());
		mFcmText.setText(NofUtils.addRInfo("string", verified ? "jyw_pc_fcm_done" : "jyw_pc_fcm_none"));
		mFcmBtn.setVisibility(verified ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == mFcmBtn) {
			// These page ids are the ones NofChangeCenterView understands: 702 is real name, 703
			// customer service. Nothing happens if no change center is showing.
			NofChangeCenterView.toShowNextView(702, null);
		} else if (v == mCustomServiceBtn) {
			NofChangeCenterView.toShowNextView(703, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points at this page, so a newer instance is
		// not dropped.
		if (instance == this) {
			instance = null;
		}
	}
}
