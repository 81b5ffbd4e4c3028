/*
 * Binds FaceActModel records to list rows showing an image, user name, time and status text.
 * setList copies records into the adapter's own list and triggers a redraw, and getCount, getItem
 * and getView then read that list by position. Status labels and colors come from two resource
 * arrays loaded once in the constructor, and faceType, fixed at construction, decides how every
 * row's status line is built.
 */
package com.taldera.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.act.FaceActModel;
import com.taldera.o2o.utils.SDDateUtil;

import java.util.ArrayList;

public class FaceAdapter extends BaseAdapter {
    /**
     * Only setList changes this list, so later edits to a caller's list are not shown until
     * setList is called again.
     */
    private final ArrayList<FaceActModel> list = new ArrayList<FaceActModel>();
    private final Context mContext;
    private final String[] statues;
    private final int faceType;//2 临时
    private final int[] colors;

    public FaceAdapter(Context c, int t) {
        mContext = c;
        faceType=t;
        statues = c.getResources().getStringArray(R.array.face_img_statue);
        colors = mContext.getResources().getIntArray(R.array.face_img_statue_color);
    }

    public void setList(ArrayList<FaceActModel> _list) {
        // A null argument is ignored and the current rows stay on screen, while an empty list
        // clears them.
        if (_list != null) {
            list.clear();
            list.addAll(_list);
            notifyDataSetChanged();
        }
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
        // The position doubles as the id, so a record's id changes whenever its position does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_face_list, parent, false);
            holder = new ViewHolder();
            holder.iv_face = ( ImageView) convertView.findViewById(R.id.iv_face);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FaceActModel model=list.get(position);
        Glide.with(mContext).load(model.getImg_path()).into(holder.iv_face);
        holder.tv_name.setText(model.getUser_name());
        if (faceType==2) {//临时 只显示申请时间
            String time=model.getCreate_time();
            // Keeps everything before the last colon, so "10:25:36" becomes "10:25"; create_time
            // must contain at least one colon.
            String str_time = time.substring(0, time.lastIndexOf(":"));
            holder.tv_time.setText(str_time);
            holder.tv_statue.setText(R.string.face_visitor_modify);
            holder.tv_statue.setTextColor(mContext.getResources().getColor(com.taldera.calling.R.color.main_color));
        } else {
            // This single range check guards both the statues and colors lookups, which read the
            // same index as parallel arrays.
            if (model.getImg_statue()<statues.length&&model.getImg_statue()>-1) {
                holder.tv_statue.setText(statues[model.getImg_statue()]);
                holder.tv_statue.setTextColor(colors[model.getImg_statue()]);
                // For status index 2, an auth end time earlier than now replaces the label and
                // color set just above with the expired text in red.
                if (model.getImg_statue()==2&&SDDateUtil.stringLongToMil(model.getAuth_end_time())<System.currentTimeMillis()){//已授权但已过有效期
                    holder.tv_statue.setText(R.string.face_over);
                    holder.tv_statue.setTextColor(mContext.getResources().getColor(com.taldera.calling.R.color.red));
                }
            }else {
                holder.tv_statue.setText("");//异常脏数据
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_face;
        TextView tv_name;
        TextView tv_time;
        TextView tv_statue;
    }
}
