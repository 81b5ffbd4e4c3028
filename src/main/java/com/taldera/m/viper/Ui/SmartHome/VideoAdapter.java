/*
 * Supplies a list with one row per SmartHomeVideo entry, each showing a fixed camera drawable and
 * the entry's name in a row itemWidth wide and 500 high. Rows are reused through a Holder stored
 * in the view tag. The position given to setIndex is drawn with its image and text disabled, and
 * every other row is enabled.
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

public class VideoAdapter extends BaseAdapter {
	private List<SmartHomeVideo> list;
	private Context ctx;
	/**
	 * Position drawn disabled; -1 matches no position, so no row is disabled until setIndex stores
	 * a value.
	 */
	private int index=-1;
	private int itemWidth;

	public VideoAdapter(List<SmartHomeVideo> list, Context ctx,int itemWidth) {
		super();
		this.list = list;
		this.ctx = ctx;
		this.itemWidth=itemWidth;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.smart_home_video_item, null);
			holder = new Holder();
			holder.ll = (LinearLayout) convertView.findViewById(R.id.smart_home_item_video_ll);
			holder.iv=(ImageView) convertView.findViewById(R.id.smart_home_item_video_iv);
			holder.tv=(TextView) convertView.findViewById(R.id.smart_home_item_video_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both branches are needed because a reused row may still carry the disabled state of the
		// position it showed before.
		if(position==index){
			holder.iv.setEnabled(false);
			holder.tv.setEnabled(false);
		}else {
			holder.iv.setEnabled(true);
			holder.tv.setEnabled(true);
		}
		holder.iv.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.smart_home_camera2_selector_new));
		holder.tv.setText(list.get(position).getName());
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(itemWidth, 500);
		llp.gravity=Gravity.CENTER;
		holder.ll.setLayoutParams(llp);
		return convertView;
	}

	class Holder {
		ImageView iv;
		TextView tv;
		LinearLayout ll;
	}
	

	public void setIndex(int index){
		// Only values below the last position are stored; with 5 items, 0 to 3 are accepted and 4
		// is ignored, while any negative value is accepted.
		if(index<getCount()-1){
			this.index=index;
			this.notifyDataSetChanged();
		}
	}
	public int getIndex(){
		return index;
	} 
}
