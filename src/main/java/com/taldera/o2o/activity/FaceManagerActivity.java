/*
 * Lists the faces registered for the user's default bound house and starts the flow to add a new
 * one. On create it fetches the bound-area list and keeps the first entry whose is_default is "1"
 * in defaultArea. It then shows the add button and loads that house's face list; onRestart reloads
 * the list for the same house. The list result switches between the list view and the empty view.
 * A tapped row opens a commit or message screen with the row's fields as string extras, and adding
 * needs defaultArea and passes address codes on to the tip screen.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.FaceAdapter;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.BindAreaListModel;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.act.FaceActModel;
import com.taldera.o2o.model.act.FaceListActModel;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.utils.ToastUtil;
import com.taldera.utils.Util;

import java.util.List;

/**
 * 人脸管理
 */
public class FaceManagerActivity extends BaseActivity {

    private ListView listView;
    private View btnAdd;
    private View emptyView;
    private View dataView;
    /**
     * Stays null until the bound-area request finds a default entry; the add listener, add() and
     * onRestart all check it before use.
     */
    private BindAreaModel defaultArea;
    /**
     * Created on the first non-empty face list and reused afterwards, so later lists only replace
     * its data; while null, row taps do nothing.
     */
    private FaceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager);

        findViewById(R.id.iv_add_device_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = findViewById(R.id.ll_empty);
        dataView = findViewById(R.id.rl_list);
        listView = (ListView) findViewById(R.id.lv_face_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    int count = adapter.getCount();
                    // Guards against a position outside the adapter's current data.
                    if (position >= 0 && position < count) {
                        Intent intent;
                        FaceActModel itemModel = (FaceActModel) adapter.getItem(position);
                        String img_audit_msg = itemModel.getImg_audit_msg();
                        int img_statue = itemModel.getImg_statue();
                        int reg_id = itemModel.getId();
                        String img_path = itemModel.getImg_src_path();
                        // A row whose status equals 1 opens the commit screen; every other status,
                        // including ones the message screen cannot map, opens the message screen.
                        if (itemModel.getImg_statue() == 1) {
                            intent = new Intent(mContext, FaceCommitActivity.class);
                        } else {
                            intent = new Intent(mContext, FaceMessageActivity.class);
                        }
                        // face_type "1" makes the message screen send its button to
                        // FaceCommitActivity; status and id go as strings and are parsed again
                        // there.
                        intent.putExtra("face_type", "1");
                        intent.putExtra("img_audit_msg", img_audit_msg);
                        intent.putExtra("img_statue", img_statue + "");
                        intent.putExtra("reg_id", reg_id + "");
                        intent.putExtra("img_path", img_path);
                        intent.putExtra("auth_end_time", itemModel.getAuth_end_time());
                        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
                        startActivity(intent);
                    }
                }
            }
        });


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the default area has loaded, a tap shows an error and retries the area
                // request instead of opening the add flow.
                if (defaultArea == null) {
                    ToastUtil.show(getResources().getString(R.string.data_error));
                    requestCommentsForArea();
                } else {
                    add();
                }
            }
        };
        btnAdd = findViewById(R.id.btn_add);
        // Stays hidden until a default area is found; btn_add_1 shares the same listener and is
        // never hidden here.
        btnAdd.setVisibility(View.GONE);
        View btnAdd_1 = findViewById(R.id.btn_add_1);
        btnAdd.setOnClickListener(clickListener);
        btnAdd_1.setOnClickListener(clickListener);
        // Starts the chain: area list first, then the face list for the default house.
        requestCommentsForArea();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the list on return from another screen; skipped when no default area was ever
        // found.
        if (defaultArea != null) {
            requestData(defaultArea.getId());
        }
    }

    private void add() {
        if (defaultArea == null) {
            ToastUtil.show(getResources().getString(R.string.none_area_tip));
            return;
        }
        //加地址
        String building = Util.addZeroForNum(defaultArea.getBuilding(), 4); // 楼栋
        String unit = Util.addZeroForNum(defaultArea.getUnit(), 2); // 单元
        String floor = Util.addZeroForNum(defaultArea.getFloor(), 2); // 楼层
        String room = Util.addZeroForNum(defaultArea.getRoom(), 2); // 房号
        // The getXq value comes first, followed by the area_addr resource filled with the four
        // converted parts.
        String area_addr = defaultArea.getXq() + getResources().getString(R.string.area_addr, building, unit, floor, room);
        String door_code = building + unit + floor + room;

        Intent intent = new Intent(mActivity, FaceTipActivity.class);
        intent.putExtra("house_id", defaultArea.getId());
        intent.putExtra("area_id", defaultArea.getArea_id());
        intent.putExtra("area_addr", area_addr);
        intent.putExtra("door_code", door_code);
        startActivity(intent);
    }

    /**
     * Both callbacks dismiss the loading dialog. This also closes the dialog opened by
     * requestCommentsForArea, which returns without dismissing when it finds a default area.
     */
    private void requestData(String id) {
        CommonHttpUtil.getInstance().getFaceList(id, 1, new CommonHttpUtil.OnCommonHttpListener<FaceListActModel>() {
            @Override
            public void onSuccess(FaceListActModel act) {
                // A null list and an empty list both show the empty view instead of the list.
                if (act.getList() != null && act.getList().size() != 0) {
                    dataView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new FaceAdapter(mContext, 1);
                        listView.setAdapter(adapter);
                    }
                    adapter.setList(act.getList());
                } else {
                    dataView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(String s) {
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取绑定房号
     */
    protected void requestCommentsForArea() {
        // Closed by this listener's error paths, or by requestData's callbacks when a default area
        // is found.
        showLoadingDialog(getString(R.string.loading_data));
        CommonHttpUtil.getInstance().getBindAreaList(new CommonHttpUtil.OnCommonHttpDataListener<BindAreaListModel>() {
            @Override
            public void onSuccess(BindAreaListModel data) {
                if (!SDInterfaceUtil.isActModelNull(data)) {
                    List<BindAreaModel> list = data.getList();
                    if (list != null && list.size() > 0) {
                        for (BindAreaModel model : list) {
                            // The first entry whose is_default is exactly "1" wins, and later
                            // entries are not checked.
                            if (!TextUtils.isEmpty(model.getIs_default()) && model.getIs_default().equals("1")) {
                                defaultArea = model;
                                btnAdd.setVisibility(View.VISIBLE);
                                requestData(defaultArea.getId());
                                // Returning here skips the error toast below and leaves dismissing
                                // the dialog to requestData.
                                return;
                            }
                        }
                    }
                }
                // Reached when isActModelNull rejects the data, the list is null or empty, or no
                // entry is default; defaultArea keeps its previous value.
                Toast.makeText(mContext, getResources().getString(R.string.get_bind_error), Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, getResources().getString(R.string.get_bind_net_error), Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        });
    }
}
