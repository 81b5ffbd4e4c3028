/*
 * Binds a list of SmartHomeContextualModel entries to fixed-size tiles that show each entry's name
 * and forward taps to a DeviceControl callback with the tapped position. The tile at the current
 * index gets the pressed drawable and a disabled label. The owner chooses that tile through
 * setIndex, which rebinds every visible row.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;

import java.util.List;

public class SwitchAdapter extends BaseAdapter {
	/**
	 * Held by reference; changes to this list appear only after notifyDataSetChanged, for example
	 * through setIndex.
	 */
	private List<SmartHomeContextualModel> list;
	private Context ctx;
	private int itemWidth;

	/**
	 * 点击的position
	 */
	private int index = -1;
	/**
	 * Null until setmDeviceControl is called; taps are ignored while it is null.
	 */
	private DeviceControl mDeviceControl;

	public SwitchAdapter(List<SmartHomeContextualModel> list, Context ctx,
	                     int itemWidth) {
		this.list = list;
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
	public View getView(final int position, View v, ViewGroup p) {
		Holder holder = null;
		// Recycled rows keep their Holder in the view tag, so the findViewById lookups run once
		// per inflated row.
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(
					R.layout.smart_home_switch_item, null);
			holder = new Holder();
			holder.ll = (LinearLayout) v
					.findViewById(R.id.ll_smart_home_item_switch);
			holder.iv = (ImageView) v
					.findViewById(R.id.iv_smart_home_item_switch);
			holder.tv = (TextView) v.findViewById(R.id.tv_smart_home_item_switch);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		// Width comes from the constructor and height is fixed at 500 pixels; this is applied on
		// every bind because a recycled view may have been laid out for another row.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, 500);
		layoutParams.gravity = Gravity.CENTER;
		holder.ll.setLayoutParams(layoutParams);
		holder.tv.setText(list.get(position).getName());

		// 事件
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDeviceControl != null) {
					mDeviceControl.control(position);
				}
			}
		});

		// The initial index of -1 matches no position, so no tile is highlighted until setIndex is
		// called.
		if (position == index) {
			holder.iv.setImageResource(R.drawable.smarthome_device_control_pressed);
			holder.tv.setEnabled(false);
		} else {
			holder.iv.setImageResource(R.drawable.smarthome_device_control);
			holder.tv.setEnabled(true);
		}
		return v;
	}

	/**
	 * 设置当前点击的position
	 *
	 * @param index
	 */
	public void setIndex(int index) {
		this.index = index;
		// Rebinding all rows lets the previously highlighted tile revert; any int is accepted, and
		// -1 clears the highlight.
		notifyDataSetChanged();
	}

	public int getIndex() {
		return this.index;
	}

	public interface DeviceControl {
		public void control(int position);
	}

	public DeviceControl getmDeviceControl() {
		return mDeviceControl;
	}

	public void setmDeviceControl(DeviceControl mDeviceControl) {
		this.mDeviceControl = mDeviceControl;
	}

	class Holder {
		LinearLayout ll;
		ImageView iv;
		TextView tv;
	}
}
