/*
 * List adapter for message rows, each showing author, creation time, content and two icons.
 * addMsgData appends to the backing list and refreshes. In getView the read flag picks both the
 * icon drawables and the text colors: 0 gives the unread icons and 1 the read ones. Each icon is
 * opened as a raw resource stream, decoded, then closed, so the stream and bitmap fields only hold
 * per-row temporaries.
 */
package com.teldetro.gamesdk.personcenter.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.net.model.MsgFragmentJBean;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NofMsgFragmentAdapter extends BaseAdapter {
	private List<MsgFragmentJBean.Datas> mList=new ArrayList<MsgFragmentJBean.Datas>();
	/**
	 * Set and cleared within one getView call, and null between calls.
	 */
	private InputStream mNoticeInputStream;
	private InputStream mGotoInputStream;
	private Bitmap mNoticeBitmap;
	private Bitmap mGotoBitmap;

	public void addMsgData(List<MsgFragmentJBean.Datas> list) {
		mList.addAll(list);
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
					NofUtils.addRInfo("layout", "jyw_listview_fragment_personcenter_msg"), parent, false);

			mViewHolder.imageNotice = (ImageView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_msg_img"));
			mViewHolder.from = (TextView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_tv_msg_title"));
			mViewHolder.date = (TextView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_tv_msg_date"));
			mViewHolder.content = (TextView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_tv_msg_content"));
			mViewHolder.imgGotoMsg = (ImageView) convertView
					.findViewById(NofUtils.addRInfo("id", "jyw_msg_gotomsg"));
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		MsgFragmentJBean.Datas data = mList.get(position);
		mViewHolder.from.setText(data.getAuthor());
		mViewHolder.date.setText(data.getCreate_time());
		mViewHolder.content.setText(data.getContent());
		// 根据阅读状态设置图标和文字颜色
		if (data.getRead() == 0) {
			mNoticeInputStream = parent.getContext().getResources()
					.openRawResource(NofUtils.addRInfo("drawable", "jyw_msg_notice"));
			mGotoInputStream = parent.getContext().getResources()
					.openRawResource(NofUtils.addRInfo("drawable", "jyw_gotomsg"));
			// Unread rows use the same orange for all three texts.
			mViewHolder.from.setTextColor(0xFFFF9A17);
			mViewHolder.date.setTextColor(0xFFFF9A17);
			mViewHolder.content.setTextColor(0xFFFF9A17);
		} else if (data.getRead() == 1) {
			mNoticeInputStream = parent.getContext().getResources()
					.openRawResource(NofUtils.addRInfo("drawable", "jyw_msg_notice_already"));
			mGotoInputStream = parent.getContext().getResources()
					.openRawResource(NofUtils.addRInfo("drawable", "jyw_already_gotomsg"));
			// Read rows use a darker grey for the author than for the date and content.
			mViewHolder.from.setTextColor(0xFF363636);
			mViewHolder.date.setTextColor(0xFF616161);
			mViewHolder.content.setTextColor(0xFF616161);
		}
		// A read value other than 0 or 1 sets neither stream nor color. decodeStream then gets
		// null and returns null, so the row shows no icons and keeps the text colors of the
		// recycled view.
		mNoticeBitmap = BitmapFactory.decodeStream(mNoticeInputStream);
		mGotoBitmap= BitmapFactory.decodeStream(mGotoInputStream);
		try {
			// Only the notice stream is checked because both branches above set the two streams
			// together, and they are cleared together.
			if (mNoticeInputStream != null) {
				mNoticeInputStream.close();
				mGotoInputStream.close();
				// A row of neither state must not decode the closed streams.
				mNoticeInputStream = null;
				mGotoInputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mViewHolder.imageNotice.setImageBitmap(mNoticeBitmap);
		mViewHolder.imgGotoMsg.setImageBitmap(mGotoBitmap);
		return convertView;
	}

	class ViewHolder {
		ImageView imageNotice;
		TextView from;
		TextView date;
		TextView content;
		ImageView imgGotoMsg;
	}
}
