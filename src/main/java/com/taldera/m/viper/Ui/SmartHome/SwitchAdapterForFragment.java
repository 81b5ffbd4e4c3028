/*
 * Adapter for scene switch tiles that forwards taps by position and highlights the tile at index
 * with a selected drawable and main_color text. A touch listener gives instant press feedback
 * before any selection is made. getImageResource picks drawables by position, so tile artwork
 * follows list order, not the model's content. setIndex only accepts non-negative positions.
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

import java.util.List;

/***
 * 智能家居 开关场景
 */
public class SwitchAdapterForFragment extends BaseAdapter {
	/**
	 * Log tag; the touch listener logs every event together with the row position and the current
	 * index.
	 */
	private static final String TAG = SwitchAdapterForFragment.class
			.getSimpleName();
	private List<SmartHomeContextualModel> list;
	private Context ctx;
	private int itemWidth;

	/**
	 * 点击的position
	 */
	private int index = -1;
	private DeviceControl mDeviceControl;

	public SwitchAdapterForFragment(List<SmartHomeContextualModel> list,
			Context ctx, int itemWidth) {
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
		if (v == null) {
			v = LayoutInflater.from(ctx).inflate(
					R.layout.smart_home_switch_item_for_fragment, null);
			holder = new Holder();
			holder.ll = (LinearLayout) v
					.findViewById(R.id.ll_smart_home_item_switch);
			holder.iv = (ImageView) v
					.findViewById(R.id.iv_smart_home_item_switch);
			holder.tv = (TextView) v
					.findViewById(R.id.tv_smart_home_item_switch);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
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

		// Final copies so the anonymous touch listener can reach this row's views.
		final ImageView fIv = holder.iv;
		final TextView fTv = holder.tv;
		holder.ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "onTouch Action:" + event.getAction()
						+ ",position:" + position + ",index:" + getIndex());
				// On press the tile switches to its focused look at once; on release or cancel it
				// reverts unless it is the selected index, so the selected tile keeps its
				// highlight. Example: with index 2, touching and releasing tile 1 turns it to
				// blue_main_movie_selected and back to blue_main_movie with gray6 text, while tile
				// 2 stays focused.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fIv.setImageResource(getImageResource(position, true));
					fTv.setTextColor(ctx.getResources().getColor(
							R.color.main_color));
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				{
					if (getIndex() != position) {
						fIv.setImageResource(getImageResource(position, false));
						fTv.setTextColor(ctx.getResources().getColor(
								R.color.gray6));
					}
				}
					break;
				default:
					break;
				}

				// Returning false leaves the event unconsumed, so the click listener still runs
				// and calls control(position).
				return false;
			}
		});

		// The bound state has to be set here as well as on touch, otherwise a recycled view could
		// keep the focused image left by an earlier press on another row.
		if (position == index) {
			holder.iv.setImageResource(getImageResource(position, true));
			holder.tv.setTextColor(ctx.getResources().getColor(
					R.color.main_color));
		} else {
			holder.iv.setImageResource(getImageResource(position, false));
			holder.tv.setTextColor(ctx.getResources().getColor(R.color.gray6));
		}
		return v;
	}

	/**
	 * 设置当前点击的position
	 *
	 * @param index
	 */
	public void setIndex(int index) {
		// Negative values are ignored, so once a tile is selected, this method cannot clear the
		// highlight back to -1.
		if (index > -1) {
			this.index = index;
			notifyDataSetChanged();
		}
	}

	public int getIndex() {
		return this.index;
	}

	public interface DeviceControl {
		void control(int position);
	}

	public DeviceControl getmDeviceControl() {
		return mDeviceControl;
	}

	public void setmDeviceControl(DeviceControl mDeviceControl) {
		this.mDeviceControl = mDeviceControl;
	}

	/**
	 * Positions 1, 2 and 3 map to the movie, eat and home drawables; position 0 and every position
	 * from 4 up fall to the party drawables, so a list longer than four repeats the party artwork.
	 * isFocuse selects the _selected variant.
	 */
	private int getImageResource(int position, boolean isFocuse) {
		switch (position) {
		case 1:// 影视模式
		{
			if (isFocuse) {
				return R.drawable.blue_main_movie_selected;
			} else {
				return R.drawable.blue_main_movie;
			}
		}
		case 2:// 吃饭模式
		{
			if (isFocuse) {
				return R.drawable.blue_main_eat_selected;
			} else {
				return R.drawable.blue_main_eat;
			}
		}
		case 3:// 回家模式
		{
			if (isFocuse) {
				return R.drawable.blue_main_home_selected;
			} else {
				return R.drawable.blue_main_home;
			}
		}

		default:// Party模式
		{
			if (isFocuse) {
				return R.drawable.blue_main_party_selected;
			} else {
				return R.drawable.blue_main_party;
			}
		}
		}
	}

	class Holder {
		LinearLayout ll;
		ImageView iv;
		TextView tv;
	}

}
