/*
 * Lists ZigBee infrared devices as tiles with a name and an online or offline icon, forwarding
 * taps to a DeviceControl callback with the tile's position. The row count comes from the size
 * given at construction, not from the list. Each tile's icon is picked by device type from two
 * parallel drawable tables.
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
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;

import java.util.List;

public class InfraredDeviceAdapter extends BaseAdapter {

	private List<ZigBeeDevice> list;
	private Context ctx;
	private int index = -1;
	/**
	 * Row count returned by getCount; getView and getItem index the list by position, so the list
	 * must hold at least this many devices.
	 */
	private final int size;
	private DeviceControl mDeviceControl;
	/**
	 * This table and offlineImgs below are parallel: the same index selects the same slot in both,
	 * and the last entry is the fallback.
	 */
	private int[] imgs =new int[]{R.drawable.online_jdh,R.drawable.online_tyy,R.drawable.online_rsq,R.drawable.online_air,R.drawable.online_jsq,R.drawable.online_dfs,R.drawable.online_tv,R.drawable.online_znd,R.drawable.online_zdy};
	private int[] offlineImgs =new int[]{R.drawable.offline_jdh,R.drawable.offline_tyy,R.drawable.offline_rsq,R.drawable.offline_air,R.drawable.offline_jsq,R.drawable.offline_dfs,R.drawable.offline_tv,R.drawable.offline_znd,R.drawable.offline_zdy};
	public InfraredDeviceAdapter(List<ZigBeeDevice> list, Context ctx, int size) {
		this.list = list;
		this.ctx = ctx;
		this.size = size;
	}

	@Override
	public int getCount() {
		return size;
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
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(
					R.layout.smart_home_infrared_item, viewGroup, false);
			holder = new Holder();
			holder.ll = (LinearLayout) view
					.findViewById(R.id.ll_smart_home_item_switch);
			holder.iv = (ImageView) view
					.findViewById(R.id.iv_smart_home_item_switch);
			holder.tv = (TextView) view
					.findViewById(R.id.tv_smart_home_item_switch);
			view.setTag(holder);
		} else
			holder = (Holder) view.getTag();

		holder.tv.setText(list.get(position).getName());

		// A new listener per bind captures the current position; taps are dropped while no
		// DeviceControl is set.
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDeviceControl != null)
					mDeviceControl.control(position);

			}
		});

		// 根据返回状态改变图片与颜色值
		if (list.get(position).getStatus() == 1) {
			// Status 1 counts as online with main_color text; any other status uses the offline
			// table and gray6 text.
			holder.iv.setImageResource(getImageResource(list.get(position).getType()-6,true));
			holder.tv.setTextColor(ctx.getResources().getColor(com.taldera.calling.R.color.main_color));
		} else{
			holder.iv.setImageResource(getImageResource(list.get(position).getType()-6,false));
			holder.tv.setTextColor(ctx.getResources().getColor(R.color.gray6));
		}

		return view;
	}
	
	/**
	 * Maps type minus 6 to a table slot: type 8 gives index 2, the third drawable. Type 3 gives -3
	 * and type 20 gives 14, both outside 0 to 8, so they fall back to the last entry.
	 */
	private int getImageResource(int i,boolean isOnline){
		if(isOnline){
			if(i < imgs.length && i >=0)
			 return imgs[i];
			else
				return imgs[imgs.length-1];
		}else{
			if(i < offlineImgs.length && i >=0)
				 return offlineImgs[i];
				else
					return offlineImgs[offlineImgs.length-1];
		}
		
	}

	/**
	 * Negative values are ignored; any other value is stored and the list redrawn.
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
