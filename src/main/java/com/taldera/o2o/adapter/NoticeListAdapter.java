/*
 * Lists notice titles and marks unread ones. Each bind first resets the title color, then sets the
 * name and picks color and bold weight from is_read.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Notice_indexActListModel;

import java.util.List;

public class NoticeListAdapter extends SDBaseAdapter<Notice_indexActListModel> {

    public NoticeListAdapter(List<Notice_indexActListModel> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_notice_list, null);
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.item_news_list_tv_title);

        Notice_indexActListModel model = getItem(position);
        // The color is reset first because a recycled row may still carry the gray of a read
        // notice.
        tv_title.setTextColor(mActivity.getResources().getColor(R.color.text_home_recommend));
        if (model != null) {
            SDViewBinder.setTextView(tv_title, model.getName());

        }
        if (model != null) {
            SDViewBinder.setTextView(tv_title, model.getName());
            // "0" means unread, shown in the default color and fake bold; any other non-empty
            // value is gray at normal weight. An empty or null flag restores the default color but
            // leaves the bold setting from the row's last use.
            if (!TextUtils.isEmpty(model.getIs_read())) {
                if (model.getIs_read().equals("0")) {
                    tv_title.setTextColor(mActivity.getResources().getColor(R.color.text_home_recommend));
                    tv_title.getPaint().setFakeBoldText(true);
                } else {
                    tv_title.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    tv_title.getPaint().setFakeBoldText(false);
                }

            } else {
                tv_title.setTextColor(mActivity.getResources().getColor(R.color.text_home_recommend));
            }

        }
        return convertView;
    }
}
