/*
 * Shows the user's events split over four corner tabs, each backed by its own MyEventListFragment.
 * init sets the title, builds all four fragments, then styles the tabs and hands them to an
 * SDViewNavigatorManager. The fragments are created before the tabs are wired, so every fragment
 * field is already set when a tab is selected. A tab click maps the item index to a handler that
 * toggles the matching fragment into ll_content.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.view.View;

import com.taldera.library.customview.SDTabItemCorner;
import com.taldera.library.customview.SDViewAttr;
import com.taldera.library.customview.SDViewBase;
import com.taldera.library.customview.SDViewNavigatorManager;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.MyEventListFragment;
import com.taldera.o2o.utils.ViewInject;

public class MyEventListActivity extends BaseActivity
{
	
	@ViewInject(id=R.id.tab_unused)
	private SDTabItemCorner mTab_unused;
	@ViewInject(id=R.id.tab_will_overdue)
	private SDTabItemCorner mTab_will_overdue;
	@ViewInject(id=R.id.tab_overdue)
	private SDTabItemCorner mTab_overdue;
	@ViewInject(id=R.id.tab_all)
	private SDTabItemCorner mTab_all;
	
	private SDViewNavigatorManager mViewManager = new SDViewNavigatorManager();
	
	/**
	 * One fragment per tab, created once and reused for every later click on that tab.
	 */
	private MyEventListFragment mFragUnused;
	private MyEventListFragment mFragWillOverdue;
	private MyEventListFragment mFragOverdue;
	private MyEventListFragment mFragAll;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_my_event_list);
		init();
	}
	
	private void init()
	{
		initTitle();
		createFragments();
		initTabs();
	}
	
	/**
	 * The argument for each fragment does not follow tab order: the first tab gets 2, the second
	 * 1, the third 3 and the last 0. Moving a tab therefore means moving its argument here too.
	 */
	private void createFragments()
	{
		mFragUnused = MyEventListFragment.newInstance(2);
		mFragWillOverdue = MyEventListFragment.newInstance(1);
		mFragOverdue = MyEventListFragment.newInstance(3);
		mFragAll = MyEventListFragment.newInstance(0);
	}
	
	private void initTabs()
	{	
		// All colours and the stroke are set on the first tab's attribute object, which then
		// serves as the template for the other three tabs.
		mTab_unused.getmAttr().setmBackgroundColorNormalResId(com.taldera.calling.R.color.white);
		mTab_unused.getmAttr().setmBackgroundColorSelectedResId(com.taldera.calling.R.color.main_color);
		mTab_unused.getmAttr().setmTextColorNormalResId(com.taldera.calling.R.color.main_color);
		mTab_unused.getmAttr().setmTextColorSelectedResId(com.taldera.calling.R.color.white);
		mTab_unused.getmAttr().setmStrokeColorResId(com.taldera.calling.R.color.main_color);
		mTab_unused.getmAttr().setmStrokeWidth(SDViewUtil.dp2px(1));
		mTab_unused.setTabName("未使用");
		mTab_unused.setTabTextSizeSp(14);
		mTab_unused.setmPosition(SDViewBase.EnumTabPosition.FIRST);
		
		// The other tabs each receive a clone of that template, so the style is defined once; only
		// the name, text size and position are set per tab.
		mTab_will_overdue.setmAttr((SDViewAttr)(mTab_unused.getmAttr().clone()));
		mTab_will_overdue.setTabName("即将过期");
		mTab_will_overdue.setTabTextSizeSp(14);
		
		mTab_will_overdue.setmPosition(SDViewBase.EnumTabPosition.MIDDLE);
		
		mTab_overdue.setmAttr((SDViewAttr)(mTab_unused.getmAttr().clone()));
		mTab_overdue.setTabName("已失效");
		mTab_overdue.setTabTextSizeSp(14);
		
		mTab_overdue.setmPosition(SDViewBase.EnumTabPosition.MIDDLE);

		mTab_all.setmAttr((SDViewAttr)(mTab_unused.getmAttr().clone()));
		mTab_all.setTabName("全部");
		mTab_all.setTabTextSizeSp(14);
		
		mTab_all.setmPosition(SDViewBase.EnumTabPosition.LAST);
		
		// The order of this array gives the index passed to onItemClick: 0 unused, 1 will overdue,
		// 2 overdue, 3 all. The switch below relies on that order.
		mViewManager.setItems(new SDViewBase[]{mTab_unused,mTab_will_overdue,mTab_overdue,mTab_all});
		mViewManager.setmListener(new SDViewNavigatorManager.SDViewNavigatorManagerListener() {
			
			@Override
			public void onItemClick(View v, int index) {
				 // An index outside 0 to 3 matches no case and does nothing.
				 switch (index) {
		            case 0:
			    		clickUnused();
			    		break;
					case 1:
						clickWillOverdue();
				        break;
					case 2:
						clickOverdue();
			            break;
					case 3:
						clickAll();
						break;
		        }
			}
		});
		// Starts with the first tab, the unused list, selected.
		mViewManager.setSelectIndex(0, mTab_unused, true);
	}
	
	/**
	 * Each click handler hands toggle the instance built in createFragments rather than a new
	 * fragment.
	 */
	protected void clickUnused() 
	{
		getSDFragmentManager().toggle(R.id.ll_content, null, mFragUnused);
	}

	protected void clickWillOverdue() 
	{
		getSDFragmentManager().toggle(R.id.ll_content, null, mFragWillOverdue);
	}

	protected void clickOverdue()
	{
		getSDFragmentManager().toggle(R.id.ll_content, null, mFragOverdue);
	}
	
	protected void clickAll() 
	{
		getSDFragmentManager().toggle(R.id.ll_content, null, mFragAll);
	}
	
	private void initTitle()
	{
		mTitle.setMiddleTextTop("我的活动");
	}
	
}
