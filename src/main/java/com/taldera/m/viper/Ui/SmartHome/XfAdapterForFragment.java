/*
 * Builds a row of mode buttons for a fragment, one per SmartHomeContextualModel, each row
 * itemWidth wide and 500 high. A tap calls the registered DeviceControl with the row position.
 * Touch events switch a row between its pressed and normal image and text color, and the position
 * given to setIndex is always drawn pressed. A row's image depends only on its position, through
 * getImageResource.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;

import java.util.ArrayList;
import java.util.List;

public class XfAdapterForFragment extends BaseAdapter {
	private List<SmartHomeContextualModel> list = new ArrayList<SmartHomeContextualModel>();
	private Context ctx;
	private int index = -1;
	private int itemWidth;
	/**
	 * Optional callback; taps do nothing while it is null.
	 */
	private DeviceControl mDeviceControl;
	private static final String TAG = XfAdapterForFragment.class
			.getSimpleName();

	public XfAdapterForFragment(List<SmartHomeContextualModel> list,
			Context ctx, int itemWidth) {
		super();
		// Copies the entries into the adapter's own list object, so later adds or removes on the
		// caller's list do not reach the adapter; null gives an empty adapter.
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
		this.ctx = ctx;
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.smart_home_switch_item_for_fragment, null);
			holder = new Holder();
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_smart_home_item_switch);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_smart_home_item_switch);
			holder.tv = (TextView) convertView
					.findViewById(R.id.tv_smart_home_item_switch);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
				itemWidth, 500);
		llp.gravity = Gravity.CENTER;
		holder.ll.setLayoutParams(llp);
		holder.tv.setText(list.get(position).getName());
		// Listeners are set again on every bind, so a reused row reports its current position, not
		// the one it was first built for.
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mDeviceControl != null) {
					mDeviceControl.control(position);
				}

			}
		});

		final ImageView fIv = holder.iv;
		final TextView fTv = holder.tv;
		holder.ll.setOnTouchListener(new View.OnTouchListener() {

			// ACTION_DOWN lights the row, and ACTION_UP or ACTION_CANCEL returns it to normal
			// unless it is the selected index. Returning false leaves the event unconsumed, so the
			// click listener above still fires.
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "onTouch Action:" + event.getAction() + ",position:"
						+ position + ",index:" + index);
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (index != position) {
						fIv.setImageResource(getImageResource(position, false));
						fTv.setTextColor(ctx.getResources().getColor(R.color.gray6));
					}
					break;

				case MotionEvent.ACTION_DOWN:
					fIv.setImageResource(getImageResource(position, true));
					fTv.setTextColor(ctx.getResources().getColor(
							R.color.main_color));
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Sets the resting look explicitly because a reused row may still show another position's
		// pressed state.
		if(position==index){  
			holder.iv.setImageResource(getImageResource(position,true));
			holder.tv.setTextColor(ctx.getResources().getColor(R.color.main_color));
		}else {
			holder.iv.setImageResource(getImageResource(position,false));
			holder.tv.setTextColor(ctx.getResources().getColor(R.color.gray6));
		}
		return convertView;
	}

	class Holder {
		ImageView iv;
		TextView tv;
		LinearLayout ll;

	}

	/**
	 * Any value is stored; a value that matches no position leaves every row in its normal look.
	 */
	public void setIndex(int index) {
		this.index = index;
		this.notifyDataSetChanged();
	}

	public int getIndex() {
		return index;
	}

	public DeviceControl getDeviceControl() {
		return mDeviceControl;
	}

	public void setDeviceControl(DeviceControl deviceControl) {
		mDeviceControl = deviceControl;
	}

	public interface DeviceControl {
		void control(int p);
	}

	/**
	 * Positions 0 to 4 each map to their own normal and pressed drawable pair; any other position,
	 * for example 5, falls back to the pair used for 0.
	 */
	private int getImageResource(final int position, boolean isDown) {
		switch (position) {
		case 0:
			return isDown ? R.drawable.blue_xf_auto_selected
					: R.drawable.blue_xf_auto;
		case 1:
			return isDown ? R.drawable.blue_xf_low_selected
					: R.drawable.blue_xf_low;
		case 2:
			return isDown ? R.drawable.blue_xf_middle_selected
					: R.drawable.blue_xf_middle;
		case 3:
			return isDown ? R.drawable.blue_xf_hi_selected
					: R.drawable.blue_xf_hi;
		case 4:
			return isDown ? R.drawable.blue_xf_close_selected
					: R.drawable.blue_xf_close;
		default:
			return isDown ? R.drawable.blue_xf_auto_selected
					: R.drawable.blue_xf_auto;
		}
	}
}
