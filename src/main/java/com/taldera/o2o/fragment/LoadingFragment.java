/*
 * Shows a spinning loading indicator that turns into a network-error message with a retry hint
 * after 15 seconds. Tapping the root view then restores the spinner and starts the 15-second
 * timeout again. Hiding the fragment stops the rotation and makes a pending timeout do nothing,
 * and destroying the view drops any pending timeout.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.utils.LoadingUtil;

/**
 * 加载动画
 */
public class LoadingFragment extends BaseFragment {

    private LoadingUtil loadingUtil = new LoadingUtil();
    private ImageView iv_loading;
    private TextView tv_loading;
    private TextView tv_retry;
    private View rootView;
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the fragment, so
     * the timeout runs on that thread.
     */
    private Handler handler=new Handler();
    private boolean isHidden;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_loading, container, false);
        iv_loading = (ImageView) rootView.findViewById(R.id.iv_loading);
        tv_loading = (TextView) rootView.findViewById(R.id.tv_loading);
        tv_retry = (TextView) rootView.findViewById(R.id.tv_retry);
        loadingUtil.startRotate(mActivity, iv_loading);
        // 15 * 1000 = 15000 ms before the error state is shown.
        handler.postDelayed(runnable,15*1000);

        return rootView;
    }

    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Returning here also skips posting again, so no further timeout is queued while the
            // fragment stays hidden.
            if (isHidden){//如果此页面被隐藏 则不再执行
                return;
            }
            loadingUtil.stopRotate(iv_loading);
            iv_loading.setImageResource(R.drawable.network_error);
            tv_loading.setText(R.string.network_error);
            tv_retry.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_retry.setVisibility(View.GONE);
                    iv_loading.setImageResource(R.drawable.main_loding);
                    tv_loading.setText(R.string.loading_data);
                    loadingUtil.startRotate(mActivity,iv_loading);//动画
                    // Removing the pending callback before posting keeps a single timeout queued,
                    // however many times the view is tapped.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable,15*1000);//继续重复
                }
            });
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden=hidden;
        // Rotation stops whether the fragment is being hidden or shown.
        loadingUtil.stopRotate(iv_loading);
        Log.i("LoadingFragment","OKHTTP onHiddenChanged:"+hidden);

    }

    @Override
    public void onDestroyView() {
        // Removing the pending timeout before the views are torn down stops run() from touching
        // views that are gone.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

}
