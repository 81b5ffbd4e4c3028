/*
 * Shows the locally stored messages of type "2" in a list that cannot be pulled to refresh. The
 * messages appear only when a current bound area exists, and they appear in the reverse of the
 * order the DAO returns them. For that area, getXqId also fills xq_id and door_code.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.SmartHomeAlarmAdapter;
import com.taldera.o2o.dao.MessageModelDao;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.work.AppRuntimeWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartHomeRecordListActivity extends CommonBaseActivity {

    private PullToRefreshListView ptrlv;

    private String xq_id;

    private String door_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_record_list);

        initTitle("安防记录");

        ptrlv = (PullToRefreshListView) findViewById(R.id.act_tuan_comment_list_ptrlv_comments);

        initPullToRefreshListView();
    }

    /**
     * Builds door_code from building, unit, floor and room. The building is left-padded with zeros
     * to four characters and the other parts to two, and a missing part becomes all zeros. Longer
     * values are kept whole. For example, building "12", unit "3", no floor and room "5" give
     * "0012030005". xq_id is the area id, or the model's id when that is empty.
     */
    private void getXqId(BindAreaModel model) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(model.getBuilding())) {
            String temp = model.getBuilding();
            if (temp.length() == 1) {
                builder.append("000");
            } else if (temp.length() == 2) {
                builder.append("00");
            } else if (temp.length() == 3) {
                builder.append("0");
            }
            builder.append(temp);
        } else {
            builder.append("0000");
        }

        if (!TextUtils.isEmpty(model.getUnit())) {
            String temp = model.getUnit();
            if (temp.length() == 1) {
                builder.append("0");
            }
            builder.append(temp);
        } else {
            builder.append("00");
        }

        if (!TextUtils.isEmpty(model.getFloor())) {
            String temp = model.getFloor();
            if (temp.length() == 1) {
                builder.append("0");
            }
            builder.append(temp);
        } else {
            builder.append("00");
        }

        if (!TextUtils.isEmpty(model.getRoom())) {
            String temp = model.getRoom();
            if (temp.length() == 1) {
                builder.append("0");
            }
            builder.append(temp);
        } else {
            builder.append("00");
        }

        xq_id = model.getArea_id();
        if (TextUtils.isEmpty(xq_id)) {
            xq_id = model.getId();
        }

        door_code = builder.toString();
    }

    private void initPullToRefreshListView() {
        // DISABLED turns off both pull gestures, so the list is filled only once, here.
        ptrlv.setMode(PullToRefreshBase.Mode.DISABLED);

        List<MessageModel> list = MessageModelDao.queryModelsByType("2");
        BindAreaModel areaModel = AppRuntimeWorker.getCurrentAreaModel();
        List<MessageModel> list1 = new ArrayList<MessageModel>();
        // Without a current area the list stays empty even if messages exist.
        if (areaModel != null) {
            getXqId(areaModel);
            if (list != null) {
                list1.addAll(list);
            }
        }
        // Reverses the DAO's order before the list is handed to the adapter.
        Collections.reverse(list1);
        SmartHomeAlarmAdapter adapter = new SmartHomeAlarmAdapter(list1, this);
        ptrlv.setAdapter(adapter);
    }

}
