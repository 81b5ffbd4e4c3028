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
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;

import java.util.List;

/**
 * Grid of ZigBee lights: icon (on when the status is 1) and name. Only the first size entries of
 * the list are shown, so size must not exceed list.size(). A tap asks the DeviceControl to switch
 * the light at that position.
 */
public class SmartHomeLightAdapter extends BaseAdapter {

	/** Receives the position of the tapped light. */
	public interface DeviceControl {
		void control(int position);
	}

	private final List<ZigBeeDevice> list;
	private final Context ctx;
	private final int size;
	private DeviceControl mDeviceControl;

	public SmartHomeLightAdapter(List<ZigBeeDevice> list, Context ctx, int size) {
		this.list = list;
		this.ctx = ctx;
		this.size = size;
	}

	public void setDeviceControl(DeviceControl deviceControl) {
		this.mDeviceControl = deviceControl;
	}

	@Override
	public int getCount() {
		return Math.min(size, list.size());
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.smart_home_light_item, viewGroup, false);
			holder = new Holder();
			holder.ll = (LinearLayout) view.findViewById(R.id.ll_smart_home_item_light);
			holder.iv = (ImageView) view.findViewById(R.id.iv_smart_home_item_light);
			holder.tv = (TextView) view.findViewById(R.id.tv_smart_home_item_light);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		ZigBeeDevice device = list.get(position);
		holder.tv.setText(device.getName());
		boolean on = device.getStatus() == 1;
		holder.iv.setImageResource(on ? R.drawable.smart_home_light_on : R.drawable.smart_home_light_off);
		holder.tv.setTextColor(ctx.getResources().getColor(on ? R.color.smart_home_light_on_text : R.color.smart_home_light_off_text));
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeviceControl != null) {
					mDeviceControl.control(position);
				}
			}
		});
		return view;
	}

	private static class Holder {
		LinearLayout ll;
		ImageView iv;
		TextView tv;
	}
}
