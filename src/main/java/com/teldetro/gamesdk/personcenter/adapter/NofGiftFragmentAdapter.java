/*
 * List adapter for gift rows, each showing a name, remaining count, end date, game icon and a
 * claim button that opens NofGetGiftCodePop. Data comes in through addData, which appends and
 * records the Activity, or changeData, which swaps in the caller's list. Both rebuild
 * mImgGameIcons, one spare ImageView per item. getView tags the spare for its position with the
 * row's visible icon view. When no cached icon file exists, it hands that tagged view to
 * NofUtils.downLoadAndSetBitmap.
 */
package com.teldetro.gamesdk.personcenter.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.popwindows.NofGetGiftCodePop;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.ArrayList;
import java.util.List;

public class NofGiftFragmentAdapter extends BaseAdapter{
	private List<GiftFragmentJBean.GiftDatas> mList=new ArrayList<GiftFragmentJBean.GiftDatas>();
	/**
	 * Index-aligned with mList; each element only carries, as its tag, the icon view of the row
	 * last bound at that position.
	 */
	private ImageView[] mImgGameIcons;
	private Activity mActivity;
	private int mGiftType;
	private Bitmap mGameIcon;
	private String mGameName;
	private Handler mGiftHandler;
	public NofGiftFragmentAdapter(Handler handler){
		mGiftHandler=handler;
	}
	
	/**
	 * Builds a fresh array sized to the current list, so later additions need another call. It
	 * needs mActivity set, since each ImageView is created from it.
	 */
	private void getImgGameIcons(List<GiftFragmentJBean.GiftDatas> mList) {
		mImgGameIcons = new ImageView[mList.size()];
		for (int i = 0; i < mImgGameIcons.length; i++) {
			mImgGameIcons[i] = new ImageView(mActivity);
		}
	}
	
	public void addData(List<GiftFragmentJBean.GiftDatas> list,Activity activity,int giftType) {
		mGiftType=giftType;
		mActivity=activity;
		mList.addAll(list);
		getImgGameIcons(mList);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given list itself rather than a copy and reuses mActivity, so an earlier addData
	 * call must have set it.
	 */
	public void changeData(List<GiftFragmentJBean.GiftDatas> list,int giftType) {
		mGiftType = giftType;
		mList = list;
		getImgGameIcons(mList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					NofUtils.addRInfo("layout", "jyw_listview_fragment_personcenter_gift"), parent, false);

			mViewHolder.gameIcon = (ImageView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_gift_gameicon"));
			mViewHolder.giftName = (TextView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_tv_gift_name"));
			mViewHolder.giftSurplus = (TextView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_tv_gift_surplus"));
			mViewHolder.giftDeadline = (TextView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_tv_gift_deadline"));
			mViewHolder.getGift = (Button) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_btn_getgift"));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// getCount is zero until addData or changeData, and both build this array, so any bound
		// row has its element.
		if (mImgGameIcons != null) {
			mImgGameIcons[position].setTag(mViewHolder.gameIcon);
		}
		final GiftFragmentJBean.GiftDatas data = mList.get(position);
		mViewHolder.giftName.setText(data.getName());
		mViewHolder.giftSurplus.setText("剩余量:"+data.getNum());
		mViewHolder.giftDeadline.setText("截止日期:"+data.getE_date());
		String url=data.getImg();
		String image_name = (data.getGame_id() + "gift");
		// Looks for a cached icon named after the game id. For example, game 42 reads <external
		// storage>/JiuyiwuDownload/42gift, and decodeFile returns null when the file is missing.
		mGameIcon = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory()
				+ "/JiuyiwuDownload/"
				+ image_name);
		mGameName = data.getName();
		if (mGameIcon != null) {
			mViewHolder.gameIcon.setImageBitmap(mGameIcon);
		} else {
			ImageView mImgGameIcon= (ImageView) mImgGameIcons[position]
					.getTag();
			if (mImgGameIcon != null) {
				NofUtils.downLoadAndSetBitmap(position, mImgGameIcon, parent, image_name, url);
			}
		}
		// Type 1000 never shows the button. Other types show it disabled when the gift is already
		// held (had == 1) or the remaining count is the string "0", and enabled otherwise.
		if (mGiftType==1000) {
			mViewHolder.getGift.setVisibility(View.GONE);
		}else{
			//领取按钮的状态
			mViewHolder.getGift.setVisibility(View.VISIBLE);
			if (data.getHad()==1) {
				mViewHolder.getGift.setEnabled(false);
				mViewHolder.getGift.setText("已领取");
			}else{
				if ("0".equals(data.getNum())) {
					mViewHolder.getGift.setEnabled(false);
					mViewHolder.getGift.setText("已领完");
				}else{
					mViewHolder.getGift.setEnabled(true);
					mViewHolder.getGift.setText("领取");
				}
			}
		}
		
		// The listener captures this row's data and the clicked button, and passes both to the
		// popup along with mGiftHandler.
		mViewHolder.getGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				// 初始化弹出窗口
				NofGetGiftCodePop mGetGiftCodePop;
				// In landscape the popup is three fifths of the screen width (1920 px wide gives
				// 1152 px); in portrait it spans the full width.
				if (NofUtils.getScreenWidth(mActivity) > NofUtils
						.getScreenHeight(mActivity)) {
					 mGetGiftCodePop = new NofGetGiftCodePop(
							mActivity,
							NofUtils.getScreenWidth(mActivity) * 3
									/ 5, ViewGroup.LayoutParams.WRAP_CONTENT, data, btn,mGiftHandler);
				} else {
					 mGetGiftCodePop = new NofGetGiftCodePop(
							mActivity,
							NofUtils.getScreenWidth(mActivity),
							ViewGroup.LayoutParams.WRAP_CONTENT, data, btn,mGiftHandler);
				}
				mGetGiftCodePop.showAtLocation(mGetGiftCodePop.getContentView(),
						Gravity.CENTER, 0, 0);
				NofUtils.setBackGroundAlpha(mGetGiftCodePop, mActivity);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView gameIcon;
		TextView giftName;
		TextView giftSurplus;
		TextView giftDeadline;
		Button getGift;
	}
}
