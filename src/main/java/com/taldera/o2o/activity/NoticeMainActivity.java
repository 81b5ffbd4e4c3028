/*
 * Shows notices as two swipeable fragment pages under a two-tab bar whose underline slides to the
 * selected tab. initView sizes the underline to half the screen width, binds each tab to its page
 * index and installs MyPageChange. On each page selection MyPageChange disables only the chosen
 * tab and animates the underline from the index held in position to the new one, then stores the
 * new index.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.NoticeAreaFragment;
import com.taldera.o2o.fragment.NoticeTenementFragment;

import java.util.ArrayList;
import java.util.List;

public class NoticeMainActivity extends BaseActivity {

	private ViewPager vp_content;
	private ImageView iv_line;
	private LinearLayout ll_tab;
	private DisplayMetrics dm;
	/**
	 * Last selected index; onPageSelected reads it as the animation's start and overwrites it
	 * afterwards.
	 */
	private int position = 0;
	private TranslateAnimation ta;
	private List<Fragment> list;
	private MyFragmentPagerAdapter adapter;
	/**
	 * Two tabs: it sets the underline to half the screen width and rejects page indices of 2 or
	 * more in onPageSelected.
	 */
	private final int TAB_COOUNT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mIsNeedSlideFinishLayout = false;
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.notice_main);
		mTitle.setMiddleTextTop("公告列表");
		initView();
	}

	private void initView() {
		vp_content = (ViewPager) findViewById(R.id.notice_main_vp);
		vp_content.setOffscreenPageLimit(0);

		iv_line = (ImageView) findViewById(R.id.notice_main_line);
		ll_tab = (LinearLayout) findViewById(R.id.notice_main_tabs);

		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On a 1080px screen with density 2 the underline is 1080/2 = 540px wide and (int)(4 +
		// 0.5) = 4px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / TAB_COOUNT,
				(int) (2 * dm.density + 0.5f));
		iv_line.setLayoutParams(params);

		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			// Tab i selects page i, so the tab order in the layout must follow the order of list.
			ll_tab.getChildAt(i).setOnClickListener(new MyOnClick(i));
		}

		list = new ArrayList<Fragment>();

		list.add(new NoticeTenementFragment());
		list.add(new NoticeAreaFragment());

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
			// Indices outside 0 to TAB_COOUNT - 1 are ignored, so getChildAt below never gets a
			// missing tab.
			if (position >= TAB_COOUNT) {
				return;
			}
			if (position < 0) {
				return;
			}
			// All tabs are re-enabled first so that exactly the selected one ends up disabled.
			for (int i = 0; i < ll_tab.getChildCount(); i++) {
				ll_tab.getChildAt(i).setEnabled(true);

			}
			ll_tab.getChildAt(position).setEnabled(false);
			// Animation
			ta = new TranslateAnimation(NoticeMainActivity.this.position
					* dm.widthPixels / TAB_COOUNT, position * dm.widthPixels
					/ TAB_COOUNT, 0, 0);
			// Without fill-after the underline would snap back to its layout position at the first
			// tab.
			ta.setFillAfter(true);
			ta.setDuration(200);
			iv_line.startAnimation(ta);
			// Updated only after the animation is built, since the constructor needs the old
			// index.
			NoticeMainActivity.this.position = position;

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
