/*
 * List adapter for video entries. Each row shows a camera icon and the entry's name, and the row
 * at index is drawn disabled to mark it as the current choice. setIndex stores the choice and
 * redraws the list; getIndex reads it back.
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

/**
 * 视频播放item
 * */
public class EZVIZVideoAdapter extends BaseAdapter {
    private List<SmartHomeVideo> list;
    private Context ctx;
    private int itemWidth;
    /**
     * -1 matches no position, so every row starts enabled.
     */
    private int index = -1;

    public EZVIZVideoAdapter(List<SmartHomeVideo> l, Context cts, int width) {
        this.list = l;
        this.ctx = cts;
        this.itemWidth = width;
    }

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
        final Holder holder;
        // Rows are recycled through the Holder kept in the view tag, so inflation and view lookups
        // happen only for new views.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.smart_home_ezviz_video_item, null);
            holder = new Holder();
            holder.ll = (LinearLayout) convertView.findViewById(R.id.smart_home_item_video_ll);
            holder.iv = (ImageView) convertView.findViewById(R.id.smart_home_item_video_iv);
            holder.tv = (TextView) convertView.findViewById(R.id.smart_home_item_video_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both branches are needed because a recycled view may still carry the disabled state of
        // another position.
        if(position == index){
            holder.iv.setEnabled(false);
            holder.tv.setEnabled(false);
        }else{
            holder.iv.setEnabled(true);
            holder.tv.setEnabled(true);
        }
        holder.iv.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.smart_home_camera2_selector_ezviz));
        holder.tv.setText(list.get(position).getName());

        // On every bind, each row's container is set to itemWidth wide and 500 pixels high,
        // centred.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, 500);
        lp.gravity = Gravity.CENTER;
        holder.ll.setLayoutParams(lp);
        return convertView;
    }

    class Holder {
        public LinearLayout ll;
        public ImageView iv;
        public TextView tv;

    }

    public void setIndex(int i) {
        index = i;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return index;
    }
}
