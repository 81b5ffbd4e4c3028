/*
 * Shows a store's goods as list rows and lets each row add its item to the cart with an animation.
 * getView fills picture, names and prices, then gives the cart icon a CountListener and the row a
 * click that opens the goods detail. A cart click sends the request through countChange. When the
 * server answers with status 1, it posts message 1 to that listener's Handler. The Handler then
 * animates from the icon's window position to the point from CartLocation.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.Location_indexActDataModel;
import com.taldera.o2o.model.MyCartModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.AddShopCartAnim;
import com.taldera.o2o.utils.FormatUtil;
import com.taldera.o2o.utils.JsonUtil;

import java.util.List;

public class NewStoreGoodsAdapter extends SDBaseAdapter<Location_indexActDataModel> {
    /**
     * Gives the animation's end point; when it is null the cart request still runs but no
     * animation is shown.
     */
    private CartLocation cartLocation;
    /**
     * Picks the picture source: true binds getImg, false binds getIcon; the three-argument
     * constructor leaves it false.
     */
    private boolean userImg=false;

    public NewStoreGoodsAdapter(List<Location_indexActDataModel> listModel, Activity activity, NewStoreGoodsAdapter.CartLocation cartLocation) {
        super(listModel, activity);
        this.cartLocation = cartLocation;
        userImg=false;
    }
    public NewStoreGoodsAdapter(List<Location_indexActDataModel> listModel, Activity activity, NewStoreGoodsAdapter.CartLocation cartLocation,boolean useImg) {
        super(listModel, activity);
        this.cartLocation = cartLocation;
        userImg=useImg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_store_goods_item, null);
        }
        //商品图片
        final ImageView iv_image = ViewHolder.get(convertView, R.id.new_store_goods_iv_image);
        //商品名称
        TextView name = ViewHolder.get(convertView, R.id.new_store_goods_tv_name);
        //商品描述信息
        TextView content = ViewHolder.get(convertView, R.id.new_store_goods_tv_content);
        //实际价格
        TextView current_price = ViewHolder.get(convertView, R.id.new_store_goods_current_price);
        //原价
        TextView old_price = ViewHolder.get(convertView, R.id.new_store_goods_old_price);
        ImageView count = ViewHolder.get(convertView, R.id.goods_frag_tuan_detail_goods_count_up);//购物车
        Location_indexActDataModel model = getItem(position);

        if (model != null) {
            if(userImg){
                SDViewBinder.setImageView(mActivity, iv_image, model.getImg());
            }else {
                SDViewBinder.setImageView(mActivity, iv_image, model.getIcon());
            }
           SDViewBinder.setTextView(name, model.getSub_name());
            SDViewBinder.setTextView(content, model.getName());
           // Both prices get the yuan sign and FormatUtil.formatMoney. The strike-through is set
           // on every bind because recycled rows reuse the same TextView.
           SDViewBinder.setTextView(current_price, "￥"+ FormatUtil.formatMoney(model.getCurrent_price()));
            SDViewBinder.setTextView(old_price, "￥"+FormatUtil.formatMoney(model.getOrigin_price()));
            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加中划线
        }
        // The model id must be a decimal integer string or parseInt throws NumberFormatException.
        // Turning it back into text with id + "" normalises it, so "007" is sent as "7".
        final int id = Integer.parseInt(model.getId());
        //加入购物车
        count.setOnClickListener(new CountListener(count, id + ""));
        // Both listeners are replaced on every bind so a recycled row never keeps the previous
        // item's id; the detail screen receives the id as an int extra.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViperApplication.getApplication(), NewGoodsDetailActivity.class);
                intent.putExtra("extra_goods_id", id);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Keeps the caller's list object itself, so later expandAdapter calls append to that same list
     * and the caller sees the new items.
     */
    public void resetAdapter(List<Location_indexActDataModel> listModel) {
        this.mListModel = listModel;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and redraws; the held list must be non-null and support addAll.
     */
    public void expandAdapter(List<Location_indexActDataModel> listModel) {
        mListModel.addAll(listModel);
        notifyDataSetChanged();
    }

    /*********************************
     * 购物车监听事件
     **************************************/
    public interface CartLocation {
        /**
         * Must return at least two ints, the cart's x and y in window coordinates, the same frame
         * getLocationInWindow gives for the start point.
         */
        public int[] getLocation();
    }

    /**
     * Per-row listener holding the row's cart icon and goods id, plus the Handler that turns a
     * successful add into the animation.
     */
    class CountListener implements View.OnClickListener {
        private ImageView upBtn;
        private String id;

        public CountListener(ImageView upBtn, String id) {
            this.upBtn = upBtn;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            countChange(id, handler);
        }

        /**
         * Built while getView runs on the UI thread, so handleMessage runs on that thread's looper
         * and may touch views even though the network callback posted the message.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1, which countChange sends on status 1, starts an animation; other
                // messages are ignored.
                if (msg.what == 1) {
                    if (cartLocation == null)
                        return;
                    AddShopCartAnim addShopCartAnim = new AddShopCartAnim(mActivity);
                    final int[] ints = new int[2];
                    upBtn.getLocationInWindow(ints);
                    // The start point is read when the message arrives, and only the first two
                    // entries of getLocation are copied into the end point.
                    addShopCartAnim.startShopCartAnim("1", ints, new int[]{cartLocation.getLocation()[0], cartLocation.getLocation()[1]});

                }
            }
        };
    }

    /**
     * 添加购物车
     */
    private void countChange(String id, final Handler handler) {
        RequestModel requestModel = new RequestModel();
        requestModel.putCtl("cart");
        requestModel.putAct("addcart_201512");
        requestModel.put("id", id);
        RequestCallBack<String> handlerCallBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Status 1 triggers the animation, and any non-empty info is toasted whatever the
                // status. A null parse result gets a fixed error toast. For example, status 0 with
                // info set shows only the toast.
                MyCartModel result = JsonUtil.json2Object(responseInfo.result, MyCartModel.class);
                if (result != null) {
                    if (result.status == 1) {
                        handler.sendEmptyMessage(1);
                    }
                    if (!TextUtils.isEmpty(result.info)) {
                        SDToast.showToast(result.info);
                    }
                } else {
                    SDToast.showToast("接口访问失败或者json解析出错!");
                }

            }
        };
        InterfaceServer.getInstance().requestInterface(requestModel, handlerCallBack);
    }
}
