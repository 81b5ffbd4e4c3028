/*
 * Shows one store's details, reading a positive store id from the host activity's intent and
 * requesting ctl store, act index_201512 with it as data_id. dealData fills tips, the amount and
 * fee fields, the sales count, and, when store_info is present, the name, icon, rating, hours,
 * address, click listeners and promotion rows. Pull-down on the scroll view repeats the same
 * request, and onFinish ends both the progress dialog and the pull animation. The call icon opens
 * the dialer with the store's tel, and the button opens YouHuiListActivity with the store id as
 * extra_cate_id.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.YouHuiListActivity;
import com.taldera.o2o.adapter.PromoteAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.Store_infoModel;
import com.taldera.o2o.model.act.StoreActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

public class NewStoreAboutFragment extends BaseFragment {
	/**
	 * Intent extra key for the store id; only values above 0 are accepted.
	 */
	public static final String EXTRA_ID = "extra_id";
	@ViewInject(id = R.id.newstore_about_ptrsv)
	private PullToRefreshScrollView ptrsv = null;
	@ViewInject(id = R.id.newstore_about_icon)
	private ImageView iv_icon = null;
    @ViewInject(id = R.id.newstore_about_name)
    private TextView tv_name = null;
    @ViewInject(id = R.id.newstore_about_star)
    private RatingBar rb_start;
    @ViewInject(id = R.id.newstore_about_sold)
    private TextView tv_sold = null;
    @ViewInject(id = R.id.newstore_about_qsj)
    private TextView tv_qsj = null;
    @ViewInject(id = R.id.newstore_about_psf)
    private TextView tv_psf = null;
    @ViewInject(id = R.id.newstore_about_tv_time)
    private TextView tv_time = null;
    @ViewInject(id = R.id.newstore_about_tv_addr)
    private TextView tv_addr = null;
    @ViewInject(id = R.id.newstore_about_iv_call)
    private ImageView iv_call = null;
	@ViewInject(id = R.id.newstore_about_ll_tips)
	private LinearLayout ll_tips = null;
	@ViewInject(id = R.id.newstore_about_tv_tips)
	private TextView tv_tips = null;
    @ViewInject(id = R.id.newstore_about_ll_event)
    private LinearLayout ll_event = null;
	@ViewInject(id = R.id.newstore_about_getyouhui)
	private Button btn = null;
	
	/**
	 * Stays at -1 when the extra is absent, which init treats as invalid.
	 */
	private int mId;
	
	/**
	 * Saved in onAttach and used as the context for loading the icon in dealData.
	 */
	private Activity mActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.newstore_about);
	}

	@Override
	protected void init() {
		// On a bad id getIntentData finishes the activity, and init returns before any request or
		// refresh listener is set up.
		getIntentData();
		if (mId <= 0) {
			return;
		}
		requestDetail();
        initPullToRefreshListView();
	}

	private void getIntentData() {
		mId = getActivity().getIntent().getIntExtra(EXTRA_ID, -1);
		if (mId <= 0) {
			SDToast.showToast("id小于0");
			getActivity().finish();
			return;
		}
	}
	
	private void requestDetail() {
		RequestModel model = new RequestModel();
		model.putCtl("store");
		model.putAct("index_201512");
		model.putUser();
		model.put("data_id", mId);
		RequestCallBack<String> handler = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
				// Ends the pull animation for both the first load and pull refreshes, since both
				// use this handler.
				ptrsv.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				StoreActModel actModel = JsonUtil.json2Object(
						responseInfo.result, StoreActModel.class);
				// A null response changes nothing, so values from the previous load stay on
				// screen.
				if (!SDInterfaceUtil.isActModelNull(actModel)) {
					dealData(actModel);
				}
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
	
	private void dealData(StoreActModel actModel) {
        // Declared final because the click listeners below read its id and tel.
        final Store_infoModel infoModel = actModel.getStore_info();

		// Visibility depends on whether getTip has text, and the text shown comes
		// from getTip. A null infoModel also hides the section.
		boolean tipsIsEmpty = infoModel == null || TextUtils.isEmpty(actModel.getTip());
		if (tipsIsEmpty) {
			ll_tips.setVisibility(View.GONE);
		} else {
			ll_tips.setVisibility(View.VISIBLE);
			SDViewBinder.setTextView(tv_tips, actModel.getTip());
		}

        SDViewBinder.setTextView(tv_qsj, actModel.getUpamount());
        SDViewBinder.setTextView(tv_psf, actModel.getFirst_fee());
        // For example, a buy count of 12 shows "已售：12份".
        SDViewBinder.setTextView(tv_sold, "已售：" + actModel.getBuy_count() + "份");

		// Listeners are attached only when store_info is present; without it the button and call
		// icon get no handler from this response.
		if (infoModel != null) {
            SDViewBinder.setTextView(tv_name, infoModel.getName());
			SDViewBinder.setImageView(mActivity, iv_icon, infoModel.getIcon());
            SDViewBinder.setTextView(tv_time, infoModel.getOpen_time());
            SDViewBinder.setTextView(tv_addr, infoModel.getAddress());
			String point = infoModel.getAvg_point();
			// The average point arrives as a string and is converted to float for the rating bar,
			// e.g. "4.5" gives 4.5f.
			float fPoint = SDTypeParseUtil.getFloat(point);
			SDViewBinder.setRatingBar(rb_start, fPoint);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ViperApplication.getApplication(),YouHuiListActivity.class);
					intent.putExtra("extra_cate_id", infoModel.getId());
					startActivity(intent);
				}
			});
			// Captured when the data is bound; every refresh attaches new listeners with the
			// current number.
			final String phoneNumber=infoModel.getTel();
			iv_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(phoneNumber)) {
						SDToast.showToast("商家没有配置电话号码!");
					}else {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
						// Sets the new-task flag on the dial intent, which is then started from
						// the host activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					}
				}
			});
			// Clears earlier promotion rows so repeated refreshes do not duplicate them.
			ll_event.removeAllViews();
			if (infoModel.getPromote_list() != null&&infoModel.getPromote_list().size()>0) {
				//有活动内容 显示
				PromoteAdapter adapter=new PromoteAdapter(infoModel.getPromote_list(),getActivity());
				for (int i = 0; i < infoModel.getPromote_list().size(); i++) {
					// The adapter only builds rows here, with no convertView and no parent; each
					// row is added to the LinearLayout because it sits inside the ScrollView.
					View view=adapter.getView(i, null, null);
					ll_event.addView(view);
				}
			}
		}
	}

    private void initPullToRefreshListView() {
        // Only pulling from the top is enabled.
        ptrsv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
              // Repeats the detail request; its onFinish ends the refresh animation.
              requestDetail();
            }
        });
    }
}
