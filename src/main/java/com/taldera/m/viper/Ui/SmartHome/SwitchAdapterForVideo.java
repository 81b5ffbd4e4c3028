/*
 * Binds tiles like the fragment scene adapter, reusing its layout and position-based drawables,
 * but marks the tile at index with the focused image and a disabled label instead of a text
 * colour. It has no touch listener, so feedback appears only after the owner calls setIndex.
 * Unlike that adapter, setIndex here takes any value, and -1 clears the highlight.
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

public class SwitchAdapterForVideo extends BaseAdapter {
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

    public SwitchAdapterForVideo(List<SmartHomeContextualModel> list, Context ctx,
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
        // The Holder stored in the tag lets recycled rows skip the findViewById lookups.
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
        // Width comes from the constructor and height is fixed at 500 pixels; this is reapplied on
        // each bind because recycled views may come from another row.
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

        // With index at -1 or past the last row, every tile takes the unfocused drawable and an
        // enabled label.
        if (position == index) {
            holder.iv.setImageResource(getImageResource(position, true));
            holder.tv.setEnabled(false);
        } else {
            holder.iv.setImageResource(getImageResource(position, false));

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
        // No range check: -1 clears the highlight, and a value beyond the last position highlights
        // nothing.
        this.index = index;
        notifyDataSetChanged();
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
     * Positions 1, 2 and 3 give the movie, eat and home drawables; 0 and any position from 4 up
     * give the party drawables, in the _selected variant when isFocuse is true.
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
