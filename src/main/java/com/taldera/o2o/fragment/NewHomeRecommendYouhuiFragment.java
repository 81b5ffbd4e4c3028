/*
 * Shows the home page's recommended coupon list as an auto-playing slide view, using the list
 * passed in through setmIndexModel before init runs bindData. Tapping a slide asks
 * Index_indexActModel for an Intent built from the item's type and data. The underlined "all" link
 * opens the full coupon list. Playback runs between onResume and onPause. The file also holds a
 * pager adapter that opens coupon details, and a login-gated request that downloads a coupon by
 * id.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBasePagerAdapter;
import com.taldera.library.adapter.SDSimpleAdvsAdapter;
import com.taldera.library.customview.SDSlidingPlayView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.YouHuiDetailActivity;
import com.taldera.o2o.activity.YouHuiListActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.IndexActAdvsModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.YouhuiModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐 优惠
 */
public class NewHomeRecommendYouhuiFragment extends BaseFragment
{
	/**
	 * Stored in onAttach; the inner adapter uses it to load icons and to start the detail screen.
	 */
	private Activity mActivity;
	/**
	 * Starts as an empty list so that bindData has a non-null list even if no index model was ever
	 * set.
	 */
	private List<IndexActAdvsModel> mListModel = new ArrayList<IndexActAdvsModel>();
	@ViewInject(id = R.id.frag_home_recommend_coupon_ll_all_coupon)
	private TextView mLlAllCoupon;

	@ViewInject(id = R.id.frag_home_recommend_coupon_sv)
	private SDSlidingPlayView svCoupon;

	private Index_indexActModel mIndexModel;

	public void setmIndexModel(Index_indexActModel mIndexModel)
	{
		this.mIndexModel = mIndexModel;
		// A null model leaves the current list unchanged; otherwise the index model's own list is
		// used, not a copy.
		if (mIndexModel != null)
		{
			mListModel = mIndexModel.getYouhui_list();
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return setContentView(R.layout.new_frag_home_recommend_youhui);
	}

	@Override
	protected void init()
	{
		initSlidingPlayView();
		bindData();
		registeClick();
	}

	private void initSlidingPlayView()
	{
		svCoupon.setmImageNormalResId(R.drawable.ic_main_dot2_normal);
		svCoupon.setmImageSelectedResId(R.drawable.ic_main_dot2_foused);
	}

	@Override
	public void onResume()
	{
		// The slides advance automatically only while the fragment is resumed; onPause stops them
		// again.
		if (svCoupon != null)
		{
			svCoupon.startPlay();
		}
		super.onResume();
	}

	@Override
	public void onPause()
	{
		if (svCoupon != null)
		{
			svCoupon.stopPlay();
		}
		super.onPause();
	}

	private void bindData()
	{
		if (!toggleFragmentView(mListModel))
		{
			return;
		}
		// The adapter is final so that the click listener can look up the tapped item by its
		// position.
		final SDSimpleAdvsAdapter<IndexActAdvsModel> mAdapter = new SDSimpleAdvsAdapter<IndexActAdvsModel>(mListModel, getActivity(), false);
		mAdapter.setmView(svCoupon);
		mAdapter.setmListenerOnItemClick(new SDBasePagerAdapter.SDBasePagerAdapterOnItemClickListener()
		{

			@Override
			public void onItemClick(View v, int position)
			{
				IndexActAdvsModel model = mAdapter.getItemModel(position);
				clickAd(model);

			}
		});
		svCoupon.setAdapter(mAdapter);
	}

	/**
	 * A null intent, meaning the type produced no target, does nothing. Any exception from
	 * startActivity, such as no matching activity, is printed instead of crashing.
	 */
	private void clickAd(IndexActAdvsModel model)
	{
		if (model != null)
		{
			Intent intent = Index_indexActModel.createIntentByType(model.getType(), model.getData(), true);
			if (intent != null)
			{
				try
				{
					startActivity(intent);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
	}

	private void registeClick()
	{
		// The fragment itself handles the click, through onClick below.
		mLlAllCoupon.setOnClickListener(this);
		mLlAllCoupon.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}

	/**
	 * Inflates a new view for every position and ignores convertView. Tapping the icon opens
	 * YouHuiDetailActivity with the coupon id in "extra_youhui_id".
	 */
	class HorizontalCouponAdapter extends SDBasePagerAdapter<YouhuiModel>
	{

		public HorizontalCouponAdapter(List<YouhuiModel> listModel, Activity activity)
		{
			super(listModel, activity);
		}

		@Override
		public View getView(View convertView, int position)
		{
			convertView = mInflater.inflate(R.layout.frag_home_coupon_item, null);
			ImageView iv = (ImageView) ViewHolder.get(convertView, R.id.home_coupon_item_iv_bg);
			final YouhuiModel model = getItemModel(position);
			SDViewBinder.setImageView(mActivity, iv, model.getIcon());
			iv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(mActivity, YouHuiDetailActivity.class);
					intent.putExtra("extra_youhui_id", model.getId());
					mActivity.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the all-coupon link is registered with this listener, so every other id falls
		// through to default.
		int id = v.getId();
		switch (id)
		{
		case R.id.frag_home_recommend_coupon_ll_all_coupon:
			clickAllCoupon();
			break;
		default:
			break;
		}
	}

	private void clickAllCoupon()
	{
		Intent intent = new Intent(getActivity(), YouHuiListActivity.class);
		startActivity(intent);
	}

	/**
	 * Users who are not logged in are sent to the login screen, and no request is sent for them.
	 */
	private void clickBuyYouHui(int dataId)
	{
		if (AppHelper.isLogin())
		{
			requestBuyYouHui(dataId);
		} else
		{
			LoginActivity.startActivity(getActivity());
		}
	}

	/**
	 * Calls the youhui/download_youhui interface with the user's parameters and data_id. The
	 * progress dialog opens on start and closes in onFinish. Only status 1 shows the success
	 * toast; a null model or any other status shows nothing.
	 */
	private void requestBuyYouHui(int dataId)
	{
		RequestModel model = new RequestModel();
		model.putCtl("youhui");
		model.putAct("download_youhui");
		model.putUser();
		model.put("data_id", dataId);
		RequestCallBack<String> handler = new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
				SDDialogManager.showProgressDialog("请稍候");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				BaseActModel actModel = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel))
				{
					if (actModel.getStatus() == 1)
					{
						SDToast.showToast("领取成功");
					}
				}

			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}

}
