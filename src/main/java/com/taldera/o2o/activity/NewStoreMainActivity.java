/*
 * Shows a store's detail screen as three swipeable fragment pages under a row of tabs with a
 * sliding underline. initView builds the pager, sizes the underline to one tab's width and wires
 * each tab click to its page. MyPageChange keeps the tabs' enabled states and the underline in
 * step with the selected page, keeping the last index in the shared position field. A broadcast
 * receiver, registered from onCreate until onDestroy, lets any broadcast with TITLE_NAME_ACTION
 * replace the title text.
 */
package com.taldera.o2o.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.NewStoreAboutFragment;
import com.taldera.o2o.fragment.NewStoreClassifyFragment;
import com.taldera.o2o.fragment.NewStoreCommentListFragment;

import java.util.ArrayList;
import java.util.List;

public class NewStoreMainActivity extends BaseActivity {

	/**
	 * Key of the string extra that br reads as the new title; TITLE_NAME_ACTION is the broadcast
	 * action br is registered for.
	 */
	public static String TITLE_NAME = "titleName";
	public static String TITLE_NAME_ACTION = "titleNameAction";

	private ViewPager vp_content;
	private ImageView iv_line;
	private LinearLayout ll_tab;
	private DisplayMetrics dm;
	/**
	 * Index of the tab the underline sits under; it starts at 0, changes only in onPageSelected,
	 * and is where the next animation starts.
	 */
	private int position = 0;
	private TranslateAnimation ta;
	private List<Fragment> list;
	private MyFragmentPagerAdapter adapter;
	/**
	 * Tab and page count: it divides the screen width for the underline's size and offsets, and
	 * bounds the indices onPageSelected accepts.
	 */
	private final int TAB_COOUNT = 3;

	public static final String EXTRA_ID = "extra_id";
	public static final String EXTRA_TYPE = "extra_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mIsNeedSlideFinishLayout = false;
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.new_store_main);
		mTitle.setMiddleTextTop("商店详情");

		IntentFilter filter = new IntentFilter();
		filter.addAction(TITLE_NAME_ACTION);
		// Paired with unregisterReceiver in onDestroy; Android throws IllegalArgumentException
		// when unregistering a receiver that is not registered.
		registerReceiver(br, filter);

		initView();
	}

	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String titleName = intent.getStringExtra(TITLE_NAME);
			// A missing or empty extra leaves the current title unchanged.
			if (!TextUtils.isEmpty(titleName)) {
				mTitle.setMiddleTextTop(titleName);

			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(br);
		super.onDestroy();
	}

	private void initView() {
		vp_content = (ViewPager) findViewById(R.id.new_store_main_vp);
		// A limit of 2 with three pages keeps every fragment alive, so swiping never rebuilds a
		// page.
		vp_content.setOffscreenPageLimit(TAB_COOUNT - 1);

		iv_line = (ImageView) findViewById(R.id.new_store_main_line);
		ll_tab = (LinearLayout) findViewById(R.id.new_store_main_tabs);

		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One tab wide and about 2dp tall, rounded: on a 1080px screen with density 3 that is
		// 1080/3 = 360px by (int)(6 + 0.5) = 6px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / TAB_COOUNT,
				(int) (2 * dm.density + 0.5f));
		iv_line.setLayoutParams(params);

		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			// Child i opens page i, so the tab order in the layout must match the order fragments
			// are added to list.
			ll_tab.getChildAt(i).setOnClickListener(new MyOnClick(i));
		}

		list = new ArrayList<Fragment>();

		list.add(new NewStoreClassifyFragment());
		list.add(new NewStoreAboutFragment());
		list.add(new NewStoreCommentListFragment());

		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
		vp_content.setAdapter(adapter);
		vp_content.setOnPageChangeListener(new MyPageChange());

	}

	class MyOnClick implements View.OnClickListener {

		private int position = -1;

		public MyOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			vp_content.setCurrentItem(position);

		}
	}

	class MyPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position >= TAB_COOUNT) {
				return;
			}
			if (position < 0) {
				return;
			}
			for (int i = 0; i < ll_tab.getChildCount(); i++) {
				ll_tab.getChildAt(i).setEnabled(true);

			}
			ll_tab.getChildAt(position).setEnabled(false);
			// Animation
			ta = new TranslateAnimation(NewStoreMainActivity.this.position
					* dm.widthPixels / TAB_COOUNT, position * dm.widthPixels
					/ TAB_COOUNT, 0, 0);
			// The view's layout position never moves, so without fill-after the line would snap
			// back to the first tab when the animation ends.
			ta.setFillAfter(true);
			ta.setDuration(200);
			iv_line.startAnimation(ta);
			NewStoreMainActivity.this.position = position;

		}

	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int arg0) {
			// FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
			// position, so these prebuilt instances are handed over once.
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}
}
