/*
 * Lists language choices, each row pairing a flag image and a label taken from two parallel arrays
 * at the same index. One row, set through setSelectedPosition, is highlighted in dark orange. The
 * adapter does not refresh itself, so a new selection shows only when rows are bound again.
 */
package com.telbevan.lian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.lianheater_dimplex.R;

public class MyAdapter extends BaseAdapter {

	private Context mContext;
	private int[] langImages;
	private String[] langTexts;

	public MyAdapter(Context context, int[] mLangImages, String[] mLangTexts) {
		this.mContext = context;
		this.langImages = mLangImages;
		this.langTexts = mLangTexts;
	}

	@Override
	public int getCount() {

		// The row count comes from the image array alone, so langTexts must be at least as long as
		// langImages.
		return langImages != null ? langImages.length : 0;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;// 选中的位置

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listview_langitem,
					null);
			new ViewHolder(convertView);
		}

		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.LangFlag.setBackgroundResource(langImages[position]);
		vh.LangTv.setText(langTexts[position]);
		// Both branches set the background, because a recycled view may still carry the highlight
		// from the row it showed before.
		if (position == selectedPosition) {// 判断当前位置是不是选中的位置，让背景改变来区分
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.dark_orange));
		} else {
			convertView.setBackgroundResource(R.drawable.selector_item_bg);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView LangFlag;
		TextView LangTv;

		public ViewHolder(View view) {
			LangFlag = (ImageView) view.findViewById(R.id.LangFlag);
			LangTv = (TextView) view.findViewById(R.id.LangTv);
			view.setTag(this);
		}
	}

}
