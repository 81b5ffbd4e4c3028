/*
 * Hosts the share home screen: a title bar with a write icon on the left, "我的" on the right, and
 * two tabs, "最新" and "最热", in the middle. Picking a tab records its index in O2oConfig and shows a
 * PhotosFragment in ll_content; each of the two list fragments is created on its first use and
 * reused after that. Both list fragments report loads through mListener, and a first-page success
 * replaces the advert fragment in ll_advs. The write and "我的" actions require a local user and
 * open login otherwise.
 */
package com.taldera.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldera.library.customview.SDTabItemCorner;
import com.taldera.library.customview.SDViewAttr;
import com.taldera.library.customview.SDViewBase;
import com.taldera.library.customview.SDViewNavigatorManager;
import com.taldera.library.title.TitleItem;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.MineActivity;
import com.taldera.o2o.activity.TakephotosActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.model.SharelistActModel;

/**
 * 首页分享的主页
 */
public class ShareFragment extends BaseFragment
{
	/**
	 * Treats the two tabs as one selection group; index 0 is item1 (new) and index 1 is item2
	 * (hot), following the order passed to setItems.
	 */
	private SDViewNavigatorManager mViewManager = new SDViewNavigatorManager();

	/**
	 * Stays null until its tab is first chosen, then is kept so later switches reuse it.
	 */
	private PhotosFragment mFragNew;
	private PhotosFragment mFragHot;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setmTitleType(Constant.TitleType.TITLE);
		return setContentView(R.layout.frag_share);
	}

	@Override
	protected void init()
	{
		initTab();
		initTitle();
		registeClick();

	}

	private void initTitle()
	{
		mTitle.setLeftImageLeft(R.drawable.ic_write);
		mTitle.removeAllRightItems();
		mTitle.addItemRight_TEXT("我的");
	}

	@Override
	public void onLeftClick_SDTitleListener(TitleItem item)
	{
		//调转拍照页  上传图片
		clickTopLeft();
	}

	@Override
	public void onRightClick_SDTitleListener(TitleItemConfig item, int position, View v)
	{
		clickTopRight();
	}

	
	private void initTab()
	{
		// item2 is configured first because item1 takes a clone of its attributes, so the two tabs
		// share colours and stroke and differ only in name and position.
		SDTabItemCorner item2 = new SDTabItemCorner(getActivity());
		item2.getmAttr().setmBackgroundColorNormalResId(R.color.bg_title_bar);
		item2.getmAttr().setmBackgroundColorSelectedResId(com.taldera.calling.R.color.white);
		item2.getmAttr().setmTextColorNormalResId(com.taldera.calling.R.color.white);
		item2.getmAttr().setmTextColorSelectedResId(R.color.bg_title_bar);
		item2.getmAttr().setmStrokeColorResId(com.taldera.calling.R.color.white);
		item2.getmAttr().setmStrokeWidth(SDViewUtil.dp2px(1));
		item2.setTabName("最热");
		item2.setTabTextSizeSp(14);
		item2.setmPosition(SDViewBase.EnumTabPosition.LAST);

		SDTabItemCorner item1 = new SDTabItemCorner(getActivity());
		item1.setmAttr((SDViewAttr) item2.getmAttr().clone());
		item1.setTabName("最新");
		item1.setTabTextSizeSp(14);
		item1.setmPosition(SDViewBase.EnumTabPosition.FIRST);

		mTitle.mLlMiddle.removeAllViews();
		mTitle.mLlMiddle.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 with weight 1 splits the 120 dp middle area evenly, giving each tab 60 dp.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		mTitle.mLlMiddle.addView(item1, params);
		mTitle.mLlMiddle.addView(item2, params);

		SDViewUtil.setViewHeight(mTitle.mLlMiddle, SDViewUtil.dp2px(35));
		SDViewUtil.setViewWidth(mTitle.mLlMiddle, SDViewUtil.dp2px(120));

		mViewManager.setItems(new SDViewBase[] { item1, item2 });
		mViewManager.setmListener(new SDViewNavigatorManager.SDViewNavigatorManagerListener() {
			@Override
			public void onItemClick(View v, int index)
			{
				// Storing the index before switching lets initTab reopen the same tab next time.
				O2oConfig.setLastshareIndex(index);
				switch (index)
				{
				case 0:
					clickNew();
					break;
				case 1:
					clickHot();
					break;

				default:
					break;
				}

			}
		});
		// Reselects the stored tab, so the screen returns to the list that was last viewed.
		mViewManager.setSelectIndex(O2oConfig.getLastshareIndex(), item2, true);

	}

	protected void clickHot()
	{
		// Created and added to ll_content only once; toggle runs on every click, including for a
		// fragment created earlier.
		if (mFragHot == null)
		{
			mFragHot = new PhotosFragment();
			mFragHot.setIs_hot(1);
			mFragHot.setmListener(mListener);
			getSDFragmentManager().add(R.id.ll_content, mFragHot);
		}
		getSDFragmentManager().toggle(null, mFragHot);

	}

	protected void clickNew()
	{
		if (mFragNew == null)
		{
			mFragNew = new PhotosFragment();
			mFragNew.setIs_new(1);
			mFragNew.setmListener(mListener);
			getSDFragmentManager().add(R.id.ll_content, mFragNew);
		}
		getSDFragmentManager().toggle(null, mFragNew);
	}

	private void clickTopLeft()
	{
		// Without a local user, the login screen opens instead of the photo page.
		if (AppHelper.getLocalUser() != null)
		{
			Intent intent = new Intent(getActivity(), TakephotosActivity.class);
			startActivity(intent);
		} else
		{
			LoginActivity.startActivity(getActivity());
		}
	}

	private void clickTopRight()
	{
		if (AppHelper.getLocalUser() != null)
		{
			Intent intent = new Intent(getActivity(), MineActivity.class);
			startActivity(intent);		
		} else
		{
			LoginActivity.startActivity(getActivity());
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * A new HomeAdvsFragment replaces whatever was in ll_advs on each call.
	 */
	private void bindAdvImages(SharelistActModel actModel){
		HomeAdvsFragment fragment = new HomeAdvsFragment();
		fragment.setListIndexActAdvsModel(actModel.getAdvs());
		getSDFragmentManager().replace(R.id.ll_advs, fragment);
	}
	
	/**
	 * Shared by both list fragments; only non-load-more results rebuild the adverts, so paging
	 * through more items leaves the banner unchanged.
	 */
	private PhotosFragment.PhotosFragmentListener mListener = new PhotosFragment.PhotosFragmentListener(){

		@Override
		public void onSuccess(SharelistActModel actModel, boolean isloadMore)
		{
			if (!isloadMore)
			{
				bindAdvImages(actModel);
			}
		}
		
	};

	private void registeClick()
	{

	}
}
