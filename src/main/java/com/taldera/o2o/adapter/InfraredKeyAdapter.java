/*
 * Lists the keys of an infrared device, showing each ZigBeeDevicePropAct's status string as the
 * key label. setData swaps in a new list and redraws. getCount reads the list's size, so the list
 * passed in must not be null.
 */
package com.taldera.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevicePropAct;

import java.util.List;

public class InfraredKeyAdapter extends BaseAdapter {

	private List<ZigBeeDevicePropAct> list;
	private Context ctx;
	private int index = -1;
	private DeviceControl mDeviceControl;

	public InfraredKeyAdapter(List<ZigBeeDevicePropAct> list, Context ctx) {
		this.list = list;
		this.ctx = ctx;
	}
    /**
     * Replaces the list reference itself, so later changes to the old list no longer reach the
     * adapter.
     */
    public void setData(List<ZigBeeDevicePropAct> list)
    {
    	this.list = list;
    	notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Holder holder;
		// Recycled views carry their Holder as the tag, so only newly inflated views pay for
		// findViewById.
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(
					R.layout.smart_home_infrared_key_item, viewGroup, false);
			holder = new Holder();
			holder.tv = (TextView) view
					.findViewById(R.id.tv_smart_home_item_switch);
			view.setTag(holder);
		} else
			holder = (Holder) view.getTag();

		holder.tv.setText(list.get(position).getStatus());

		return view;
	}

	/**
	 * Ignores negative values; otherwise stores the index and triggers a redraw.
	 */
	public void setIndex(int index) {
		if (index > -1) {
			this.index = index;
			notifyDataSetChanged();
		}
	}

	public int getIndex() {
		return index;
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

	public interface DeviceControl {
		void control(int position);
	}
}
