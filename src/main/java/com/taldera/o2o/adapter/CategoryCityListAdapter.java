/*
 * Feeds a list of Quan_listModel items to SDLvCategoryViewHelper. Each row shows the item's name,
 * with a gray background when its select flag is set and white otherwise. The helper drives
 * selection through setPositionSelectState, which changes the model flag and can refresh the list,
 * and reads titles and models back by position. getView then shows the new flags on the next
 * redraw.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.customview.SDLvCategoryViewHelper;
import com.taldera.library.utils.SDResourcesUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Quan_listModel;

import java.util.List;

public class CategoryCityListAdapter extends
        SDBaseAdapter<Quan_listModel> implements
        SDLvCategoryViewHelper.SDLvCategoryViewHelperAdapterInterface {
    public CategoryCityListAdapter(List<Quan_listModel> listModel,
            Activity activity) {
        super(listModel, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new view is inflated only when no old one is offered.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category_single, null);
        }
        TextView tv_title = ViewHolder.get(convertView,
                R.id.item_category_single_tv_title);
        Quan_listModel model = getItem(position);
        if (model != null) {
            SDViewBinder.setTextView(tv_title, model.getName());
            // Both colors are set explicitly because a recycled row would otherwise keep the
            // background of the item it showed before; a null item leaves the background as it
            // was.
            if (model.isSelect()) {
                convertView
                        .setBackgroundColor(SDResourcesUtil
                                .getColor(R.color.bg_gray_categoryview_item_select));
            } else {
                convertView.setBackgroundColor(SDResourcesUtil
                        .getColor(com.taldera.calling.R.color.white));
            }
        }

        return convertView;
    }

    @Override
    public void setPositionSelectState(int position, boolean isSelect,
            boolean isNotify) {
        // The position must be in range and its item non-null, since the flag is set without a
        // check.
        Quan_listModel model = getItem(position);
        model.setSelect(isSelect);
        // Passing false lets a caller change several flags, such as clearing one row and selecting
        // another, before a single refresh.
        if (isNotify) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitleNameFromPosition(int position) {
        Quan_listModel model = getItem(position);
        return model.getName();
    }

    @Override
    public Object getSelectModelFromPosition(int position) {
        return getItem(position);
    }

    @Override
    public BaseAdapter getAdapter() {
        return this;
    }

    @Override
    public int getTitleIndex() {
        // Reports -1 rather than any list position as the title index.
        return -1;
    }
}
