/*
 * Binds a list of DeviceItem objects to list rows, each showing the device name, a model-specific
 * picture and a status icon. Rows exist only when the adapter was built with type DEVICE and a
 * non-null list. getView inflates listview_item once per new row, and a ViewHolder cached as the
 * view's tag holds its child views. getItemViewType and getView test the status in the same order:
 * online first, then a code starting with "&", then everything else. In getView, getTag() == 3
 * further splits that last group. The Roboto typeface is loaded once in the constructor and
 * applied to every name.
 */
package com.telbevan.lian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.lian.been.DeviceItem;
import com.telbevan.lianheater_dimplex.R;

import java.util.List;

@SuppressLint({ "ViewHolder", "SimpleDateFormat", "ResourceAsColor" })
public class DeviceAdapter extends BaseAdapter {

	// Used for inflating rows, reading string and colour resources and opening the font asset.
	private Context mContext;

	private List<DeviceItem> mDeviceList;
	// Loaded from assets once at construction so that binding a row never reopens the font file.
	private Typeface tf;

	// Only a type equal to DEVICE (1) produces rows; any other value makes getCount return 0 and
	// getView return null.
	public DeviceAdapter(Context context, List<DeviceItem> mDeviceList, int type) {
		this.mContext = context;
		this.mDeviceList = mDeviceList;
		this.mType = type;
		tf = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Roboto-Regular.ttf");
	}

	public final static int DEVICE = 1;
	private int mType;

	@Override
	public int getCount() {
		// A null list or any other adapter type yields zero rows, so the list never asks getView
		// or getItemViewType for a position.
		if (DEVICE == mType && mDeviceList != null) {
			return mDeviceList.size();
		}
		return 0;
	}

	// Returns the position itself, boxed as an Integer, rather than the DeviceItem at that
	// position.
	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	// Three types match the values 0, 1 and 2 from getItemViewType. The ListView keeps a separate
	// pool of recycled views per type, so a view reused for a row always last showed a row of the
	// same status group.
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	// 0 means online, 2 means offline with a code starting with "&", and 1 means any other offline
	// device. Online is tested first, so an online device whose code starts with "&" still gets 0.
	@Override
	public int getItemViewType(int position) {
		int type;
		if (mDeviceList.get(position).isDeviceOnline()) {
			type = 0;
			Log.i("DeviceAdapter--->", "getItemViewType:" + type);
		} else if (mDeviceList
				.get(position)
				.getcode()
				.substring(0, 1)
				.equals("&")) {
			type = 2;
			Log.i("DeviceAdapter--->", "getItemViewType:" + type);
		} else {
			type = 1;
			Log.i("DeviceAdapter--->", "getItemViewType:" + type);
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		switch (mType) {
		case DEVICE:

			// The ViewHolder constructor stores itself as the view's tag, which is why its result
			// is not kept and why getTag below works for both new and recycled views.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.listview_item,
						null);
				new ViewHolder(convertView);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			
			// When Namedefault is "0" and the name contains a space, the first word is replaced by
			// the localized Devices string and only the second word is kept. For example, "Heater
			// 12" splits into ["Heater", "12"] and shows Devices + " 12". "A B C" shows only "B",
			// because nameData[1] is the second of three parts.
			if(TextUtils.equals(mDeviceList.get(position).getNamedefault(), "0")){
				if(mDeviceList.get(position).getname().contains(" ")){
					String[] nameData=mDeviceList.get(position).getname().split(" ", -1);
				    vh.DeviceName.setText(mContext.getString(R.string.Devices)
							+ " "+nameData[1]);
				}else {
				    vh.DeviceName.setText(mDeviceList.get(position).getname());
				}
				}else {
			    vh.DeviceName.setText(mDeviceList.get(position).getname());
				}

			vh.DeviceName.setTypeface(tf);

			
			// The online branch colours the name dark orange, picks the model's online image and
			// sets the online icon.
			if(mDeviceList.get(position).isDeviceOnline()){
				Log.i("DeviceAdapter--->", "探测设备显示在线的位置是：" + position);
				                                         
				// Only this branch sets the colour. Because online rows have their own view type
				// 0, a view recycled into an offline row never came from an online row.
				vh.DeviceName.setTextColor(mContext.getResources().getColor(R.color.dark_orange));
									
				// Models are matched by substring, and the first hit wins in the order 5250, 5325,
				// 5326, 0550, 5c05, 5331, 9505. For example, a type containing both "5250" and
				// "9505" gets the 5250 image. Types matching none fall back to the generic device
				// image.
				if (mDeviceList.get(position).getDeviceType().contains("5250")) {
					vh.DeviceImage
							.setBackgroundResource(R.drawable.ht5250online);
				}else if(mDeviceList.get(position).getDeviceType().contains("5325")){
					vh.DeviceImage
						.setBackgroundResource(R.drawable.ht5325online);
				}else if(mDeviceList.get(position).getDeviceType().contains("5326")){
					vh.DeviceImage
				    .setBackgroundResource(R.drawable.ht5326online);
				}else if(mDeviceList.get(position).getDeviceType().contains("0550")){
					vh.DeviceImage
			    .setBackgroundResource(R.drawable.ht0550online);
				}else if(mDeviceList.get(position).getDeviceType().contains("5c05")){
					vh.DeviceImage
		        .setBackgroundResource(R.drawable.ht5c05online);
				}else if(mDeviceList.get(position).getDeviceType().contains("5331")){
					vh.DeviceImage
	            .setBackgroundResource(R.drawable.ht5331online);
				}else if(mDeviceList.get(position).getDeviceType().contains("9505")){
					vh.DeviceImage
		            .setBackgroundResource(R.drawable.ht9505online);
					}else {
					vh.DeviceImage
							.setBackgroundResource(R.drawable.device_online);
				}
				vh.icon.setBackgroundResource(R.drawable.online);
			} else {
				Log.i("DeviceAdapter--->", "探测设备显示不在线的位置是：" + position);
				Log.i("DeviceAdapter--->", "探测设备显示不在线的本地密码是：" + "******");
				// Offline with a code starting with "&": the same model lookup runs with offline
				// images, and the icon becomes password_error.
				if (mDeviceList
						.get(position)
						.getcode()
						.substring(0, 1)
						.equals("&")) {
					if (mDeviceList.get(position).getDeviceType()
							.contains("5250")) {
						vh.DeviceImage
								.setBackgroundResource(R.drawable.ht5250offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5325")){
						vh.DeviceImage
						        .setBackgroundResource(R.drawable.ht5325offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5326")){
						vh.DeviceImage
						        .setBackgroundResource(R.drawable.ht5326offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("0550")){
						vh.DeviceImage
				                .setBackgroundResource(R.drawable.ht0550offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5c05")){
						vh.DeviceImage
				                .setBackgroundResource(R.drawable.ht5c05offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5331")){
						vh.DeviceImage
			                    .setBackgroundResource(R.drawable.ht5331offline);
						}else if(mDeviceList.get(position).getDeviceType().contains("9505")){
							vh.DeviceImage
				            .setBackgroundResource(R.drawable.ht9505offline);
							}else {
						vh.DeviceImage
								.setBackgroundResource(R.drawable.device_offline);
					}
					vh.icon.setBackgroundResource(R.drawable.password_error);
				} else {
					// All remaining offline rows use the same offline model images. Only the icon
					// differs: password_state when getTag() is 3, and offline for any other tag.
					if (mDeviceList.get(position).getTag() == 3) {
						if (mDeviceList.get(position).getDeviceType()
								.contains("5250")) {
							vh.DeviceImage
									.setBackgroundResource(R.drawable.ht5250offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5325")){
						vh.DeviceImage
						        .setBackgroundResource(R.drawable.ht5325offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5326")){
						vh.DeviceImage
						        .setBackgroundResource(R.drawable.ht5326offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("0550")){
						vh.DeviceImage
				                .setBackgroundResource(R.drawable.ht0550offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5c05")){
						vh.DeviceImage
				                .setBackgroundResource(R.drawable.ht5c05offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5331")){
						vh.DeviceImage
			                    .setBackgroundResource(R.drawable.ht5331offline);
						}else if(mDeviceList.get(position).getDeviceType().contains("9505")){
							vh.DeviceImage
				            .setBackgroundResource(R.drawable.ht9505offline);
							}else {
								vh.DeviceImage
										.setBackgroundResource(R.drawable.device_offline);
							}
							vh.icon.setBackgroundResource(R.drawable.password_state);
						} else {
							if (mDeviceList.get(position).getDeviceType()
									.contains("5250")) {
								vh.DeviceImage
										.setBackgroundResource(R.drawable.ht5250offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5325")){
						vh.DeviceImage
						        .setBackgroundResource(R.drawable.ht5325offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5326")){
						vh.DeviceImage
						        .setBackgroundResource(R.drawable.ht5326offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("0550")){
						vh.DeviceImage
				                .setBackgroundResource(R.drawable.ht0550offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5c05")){
						vh.DeviceImage
				                .setBackgroundResource(R.drawable.ht5c05offline);
					}else if(mDeviceList.get(position).getDeviceType().contains("5331")){
						vh.DeviceImage
			                    .setBackgroundResource(R.drawable.ht5331offline);
						}else if(mDeviceList.get(position).getDeviceType().contains("9505")){
							vh.DeviceImage
				            .setBackgroundResource(R.drawable.ht9505offline);
							}else {
								vh.DeviceImage
										.setBackgroundResource(R.drawable.device_offline);
							}
							vh.icon.setBackgroundResource(R.drawable.offline);
						}
					}

				}



			break;

		// Any other mType returns null. getCount reports 0 rows in that case, so this branch is
		// not reached through the list.
		default:
			return null;
		}
		return convertView;
	}

	// Looks up the three child views once per inflated row and attaches itself to that row as its
	// tag.
	class ViewHolder {
		public ViewHolder(View view) {
			DeviceImage = (ImageView) view.findViewById(R.id.DeviceImage);
			DeviceName = (TextView) view.findViewById(R.id.DeviceName);
			icon = (ImageView) view.findViewById(R.id.icon);
			view.setTag(this);
		}

		ImageView DeviceImage;
		TextView DeviceName;
		ImageView icon;
	}
}
