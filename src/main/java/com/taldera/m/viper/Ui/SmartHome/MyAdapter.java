/*
 * Device-list adapter. Each row shows the device name, a delete button, and, for the default
 * device, a tick and a highlighted title. Both a delete tap and a row tap are passed to the
 * SmartHomeDelete listener set through setShd. A row tap also makes that device the only default
 * through setDeviceSelection, which redraws the list. With no listener set, taps change nothing.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;

import java.util.List;

/**
 * 设备列表适配器
 * */

public class MyAdapter extends SDBaseAdapter<SmartHomeDevice> {
    private SmartHomeDelete shd;

    /**
     * 删除回调
     */
    public interface SmartHomeDelete {
        void delete(SmartHomeDevice SmartHomeDevice);

        void selected(SmartHomeDevice SmartHomeDevice);
    }

    public MyAdapter(List<SmartHomeDevice> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.smarthome_device_item, null);
        ImageView selection = ViewHolder.get(convertView, R.id.smart_home_selected);//item
        TextView title = ViewHolder.get(convertView, R.id.smart_home_name);  //标题
        Button delete = ViewHolder.get(convertView, R.id.smart_home_delete);
        SmartHomeDevice model = mListModel.get(position);
        SDViewBinder.setTextView(title, model.getDeviceName());
        // The model's is_default flag decides both the tick's visibility and the title colour.
        if (model.isIs_default()) {
            selection.setVisibility(View.VISIBLE);
            title.setTextColor(mActivity.getResources().getColor(R.color.base_title_color));

        } else {
            selection.setVisibility(View.INVISIBLE);
            title.setTextColor(mActivity.getResources().getColor(R.color.base_666));
        }

        // Listeners are replaced on every bind, so a recycled row acts on its current position.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shd != null) {
                    shd.delete(getItem(position));
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {//item点击
            @Override
            public void onClick(View v) {
                if (shd != null) {
                    shd.selected(getItem(position));
                    // The listener is told first, then the flags are updated; with shd null the
                    // selection does not move.
                    setDeviceSelection(position);
                }
            }
        });
        return convertView;
    }

    /**
     * 设置当前位置
     */
    public void setDeviceSelection(int currentposition) {
        // A null list or an out-of-range position is ignored. Example: with three devices and
        // position 1, all three flags are cleared and only the second is set, so exactly one row
        // shows the tick.
        if (mListModel != null && currentposition >= 0 && currentposition < mListModel.size()) {
            for (int i = 0; i < mListModel.size(); i++) {
                mListModel.get(i).setIs_default(false);
            }
            mListModel.get(currentposition).setIs_default(true);
            notifyDataSetChanged();
        }
    }

    /**
     * 获得当前列表
     */
    public List<SmartHomeDevice> getDevice() {
        // Returns the adapter's own list object, so changes made to it show up after the next
        // notifyDataSetChanged.
        return mListModel;
    }

    public SmartHomeDelete getShd() {
        return shd;
    }

    public void setShd(SmartHomeDelete shd) {
        this.shd = shd;
    }


}
