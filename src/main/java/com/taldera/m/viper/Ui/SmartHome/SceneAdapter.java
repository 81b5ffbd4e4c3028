/*
 * Renders a list of ZigBeeDeviceProp scenes as clickable tiles, each with an icon and a name, for
 * an AdapterView. getView reuses rows through the Holder tag, sizes each tile to the given width,
 * and picks the icon and text colour from the item's type and status via getSceneImageResource. A
 * tap is passed to the DeviceControl set through setmDeviceControl. A touch listener on the same
 * tile shows the selected look during the press, and items whose status is 1 stay highlighted
 * after release.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.content.Context;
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

public class SceneAdapter extends BaseAdapter {
	
	/**
	 * Callback that receives the item whose tile was clicked; while none is set, clicks do
	 * nothing.
	 */
	public interface DeviceControl {
		void control(ZigBeeDeviceProp dp);
	}

	/**
	 * Held by reference rather than copied, so each call reads whatever the caller's list holds at
	 * that moment.
	 */
	private List<ZigBeeDeviceProp> list;
	private Context ctx;
	/**
	 * Tile width in pixels; the height is fixed at 500 pixels in getView.
	 */
	private int itemWidth;

	public SceneAdapter(List<ZigBeeDeviceProp> list, Context ctx, int itemWidth) {
		super();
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
		// The position doubles as the id, so an id only identifies the same item while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
		// Inflating only when no recycled row is given, and caching the child views in the tag,
		// avoids repeating the findViewById lookups for every row.
		if (convertView == null) {
			convertView = LayoutInflater
					.from(ctx)
					.inflate(R.layout.smart_home_switch_item_for_fragment,
							parent, false);
			holder = new Holder();
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_smart_home_item_switch);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_smart_home_item_switch);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_smart_home_item_switch);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// LayoutParams take pixels, so an itemWidth of 300 gives a 300 by 500 pixel tile centred
		// in its row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, 500);
		params.gravity = Gravity.CENTER;
		holder.ll.setLayoutParams(params);
		holder.tv.setText(list.get(position).getName());
		
		// Listeners are set on every call, not only on inflate, so a recycled row acts on its
		// current position rather than the one it was first built for.
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeviceControl != null) {
					mDeviceControl.control(list.get(position));
				}
			}
		});
		
		final ImageView iv = holder.iv;
		final TextView tv = holder.tv;
		// Highlight while pressed; restore unless the scene is active
		holder.ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action) {
				case MotionEvent.ACTION_DOWN:
					iv.setImageResource(getSceneImageResource(list.get(position).getType(), true));
					tv.setTextColor(ctx.getResources().getColor(R.color.main_color));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (list.get(position).getStatus() != 1) {
						iv.setImageResource(getSceneImageResource(list.get(position).getType(), false));
						tv.setTextColor(ctx.getResources().getColor(R.color.gray6));
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the highlight.
				return false;
			}
		});
		// Sets the resting look: status 1 shows the selected icon and the main colour, and any
		// other value shows the plain icon and gray.
		if (list.get(position).getStatus() == 1) {
			holder.iv.setImageResource(getSceneImageResource(list.get(position).getType(), true));
			holder.tv.setTextColor(ctx.getResources().getColor(R.color.main_color));
		} else {
			holder.iv.setImageResource(getSceneImageResource(list.get(position).getType(), false));
			holder.tv.setTextColor(ctx.getResources().getColor(R.color.gray6));
		}
		return convertView;
	}

	class Holder {
		ImageView iv;
		TextView tv;
		LinearLayout ll;
	}
	
	private DeviceControl mDeviceControl;

	public void setmDeviceControl(DeviceControl mDeviceControl) {
		this.mDeviceControl = mDeviceControl;
	}
	
	/**
	 * Maps a scene type to its drawable, choosing the _select variant when isSelect is true; for
	 * example type 3 with isSelect true gives scene_out_select. Type 0 and every type other than 1
	 * to 11, 20000 and 20001 fall to the tea pair.
	 */
	private int getSceneImageResource(int type, boolean isSelect) {
		switch(type) {
		case 1:
			return isSelect ? R.drawable.scene_movie_select : R.drawable.scene_movie;
		case 2:
			return isSelect ? R.drawable.scene_meal_select : R.drawable.scene_meal;
		case 3:
			return isSelect ? R.drawable.scene_out_select : R.drawable.scene_out;
		case 4:
			return isSelect ? R.drawable.scene_home_select : R.drawable.scene_home;
		case 5:
			return isSelect ? R.drawable.scene_play_select : R.drawable.scene_play;
		case 6:
			return isSelect ? R.drawable.scene_book_select : R.drawable.scene_book;
		case 7:
			return isSelect ? R.drawable.scene_party_select : R.drawable.scene_party;
		case 8:
			return isSelect ? R.drawable.scene_leisure_select : R.drawable.scene_leisure;
		case 9:
			return isSelect ? R.drawable.scene_sleep_select : R.drawable.scene_sleep;
		case 10:
			return isSelect ? R.drawable.scene_getup_select : R.drawable.scene_getup;
		case 11:
			return isSelect ? R.drawable.scene_film_select : R.drawable.scene_film;
		case 20000:
			return isSelect ? R.drawable.scene_on_select : R.drawable.scene_on;
		case 20001:
			return isSelect ? R.drawable.scene_off_select : R.drawable.scene_off;
		case 0:
		default:
			return isSelect ? R.drawable.scene_tea_select : R.drawable.scene_tea;
		}
	}

}
