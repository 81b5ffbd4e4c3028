/*
 * Shows a list of EZDeviceInfo entries in a RecyclerView, one row per camera with its type, serial
 * and name. Taps on a row's preview and settings icons go to a caller-set OnClickListener along
 * with the row position. Callers change the list through addItem and clearItem, which do not
 * notify the RecyclerView, so the caller must call a notify method afterwards. One shared
 * View.OnClickListener serves every button and reads the position from the tag set during binding.
 */
package com.taldera.netvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：获取Ezviz摄像头列表填充到RecyclerView
 *
 */

public class NetworkCameraAdapter extends RecyclerView.Adapter<NetworkCameraAdapter.NetworkCameraViewHolder> {

    private static final String TAG = "NetworkCameraAdapter";
    /**
     * Created empty in the constructor and never reassigned in this class, so the null checks
     * below always pass.
     */
    private List<EZDeviceInfo> mCameraDeviceInfos;
    private Context mContext;
    private OnClickListener mListener;

    public interface OnClickListener {
        /**
         * index is the adapter position that was current when the row was bound.
         */
        void onPlayClick(RecyclerView.Adapter adapter, View view, int index);

        void onSetDeviceClick(RecyclerView.Adapter adapter, View view, int index);
    }

    public NetworkCameraAdapter(Context context) {
        mContext = context;
        mCameraDeviceInfos = new ArrayList<>();
    }

    @Override
    public NetworkCameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the row's root in XML are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_network_camera_list, null);
        return new NetworkCameraViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NetworkCameraViewHolder holder, int position) {
        EZDeviceInfo deviceInfo = getItem(position);
        String typeAndSerial = deviceInfo.getDeviceType() +"(" + deviceInfo.getDeviceSerial() + ")";
        holder.tvCameraSerialType.setText(typeAndSerial);
        // Concatenation turns a null name into the text "null".
        holder.tvCameraName.setText("" + deviceInfo.getDeviceName());

        // The tag holds the position at bind time. If rows are inserted or removed without
        // rebinding, a tap reports the old position.
        holder.btnCameraPreview.setOnClickListener(mViewOnClickLisntener);
        holder.btnCameraSetting.setOnClickListener(mViewOnClickLisntener);
        holder.btnCameraPreview.setTag(position);
        holder.btnCameraSetting.setTag(position);

    }

    /**
     * Out-of-range indexes, negatives included, return null instead of throwing; for example, with
     * 3 items, index 3 gives null.
     */
    public EZDeviceInfo getItem(int index) {
        if (index < 0 || getItemCount() <= index) {
            return null;
        } else {
            return mCameraDeviceInfos.get(index);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (null != mCameraDeviceInfos) {
            size = mCameraDeviceInfos.size();
        }
        return size;
    }


    /**
     * Only changes the backing list; the RecyclerView is not told here.
     */
    public void addItem(EZDeviceInfo item) {
        if (null != mCameraDeviceInfos) {
            mCameraDeviceInfos.add(item);
        }
    }

    public void clearItem() {
        if (null != mCameraDeviceInfos) {
            mCameraDeviceInfos.clear();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    private View.OnClickListener mViewOnClickLisntener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The cast relies on the Integer tag that onBindViewHolder sets on both buttons.
                int index = (int) v.getTag();
                // Dispatches by view id; any other id is ignored.
                switch (v.getId()) {
                    case R.id.item_camera_device_btn_preview:
                        mListener.onPlayClick(NetworkCameraAdapter.this, v, index);
                        break;
                    case R.id.btn_camera_set:
                        mListener.onSetDeviceClick(NetworkCameraAdapter.this, v, index);
                        break;
                    default:
                }
            }

        }
    };

    class NetworkCameraViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;
        public TextView tvCameraSerialType;
        public TextView tvCameraName;
        public ImageView btnCameraPreview;
        public ImageView btnCameraSetting;

        public NetworkCameraViewHolder(View itemView) {
            super(itemView);

            ivIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            tvCameraSerialType = (TextView) itemView.findViewById(R.id.tv_camera_type_and_serial_num);
            tvCameraName = (TextView) itemView.findViewById(R.id.item_camera_device_name);
            btnCameraPreview = (ImageView) itemView.findViewById(R.id.item_camera_device_btn_preview);
            btnCameraSetting = (ImageView) itemView.findViewById(R.id.btn_camera_set);

        }
    }
}
