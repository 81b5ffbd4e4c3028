/*
 * Builds a home screen from a collapsing app bar and a four-page ViewPager of child fragments. The
 * app bar holds the area title, an air-quality button and two rows of tabs: a large row shown
 * while the bar is expanded and a small row shown once it has collapsed. Clicks in either row go
 * through BAR_PAGE_MAP to choose a page, and choiceTab keeps both rows highlighted alike.
 * Call-control methods from the host are passed on to the unlock page. Title changes reach the UI
 * through a Handler, and air-quality data is reloaded from cache when an index-update event
 * arrives.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.utils.LogUtil;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.activity.BindAreaListActivity;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.common.ChangeTitle;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.dialog.QualityPopuwindow;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.AirModel;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.sunday.eventbus.SDBaseEvent;

import java.util.ArrayList;

public class Main_HomeFragment extends BaseFragment implements ChangeTitle {
    private static final String TAG = "Main_HomeFragment";
    /**
     * Maps a tab index to a ViewPager page index in list: tab 0 goes to page 0 (unlock), tab 1 to
     * page 2 (video), tab 2 to page 3 (smart) and tab 3 to page 1 (call). Tab clicks look this
     * table up by the child index of the view in the tab row.
     */
    private static final int[] BAR_PAGE_MAP = new int[]{0, 2, 3, 1};
    /**
     * Static and shared by all instances: set to 1 by loadDataFromCache when the cached model has
     * air data, otherwise 0.
     */
    public static int type = 0;
    private View titleBar = null;
    private LinearLayout smallTabs = null;
    private ViewPager vp_content;
    private ArrayList<Fragment> list;
    private AppBarLayout titleRoot;
    /**
     * Index into list of the page treated as current; onPageSelected uses it to pause the old page
     * and resume the new one.
     */
    private int lastPosition = 0;
    /**
     * Same instance as list.get(0); it stays null until initViewPager runs and is set back to null
     * by destroy, which is why the call-forwarding methods check it.
     */
    private Main_HomeUnlockFragment unlockFragment;
    private LinearLayout title, tabs, llUnlock, llSmallUnlock, llMonitor, llSmallMonitor, llSmart, llSmlltSmart, llCall, llSmallCall, quality;
    private TextView textView, textQuality;
    private View homeRefresh;
    /**
     * elapsedRealtime of the last onResume that got past the 900 ms repeat check; it starts at 0.
     */
    private long lastEnterTime = 0;
    private CoordinatorLayout rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and so its fields, across activity re-creation, while
        // onCreateView and onViewCreated still run again for the new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        rootView=(CoordinatorLayout)inflater.inflate(R.layout.activity_scrolling, container, false);
        return  rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes hidden-state changes on to the unlock page, because the ViewPager's child
        // fragments are not hidden along with this fragment.
        unlockFragment.onHiddenChanged(hidden);
        Log.i(TAG, "onHiddenChanged hidden:" + hidden);
    }

    public void answerCall(Activity mActivity, Intent intent) {
        // An incoming call is shown on the unlock page, so the pager is moved there first, without
        // animation, and tab 0 is highlighted.
        if (lastPosition != 0) {
            vp_content.setCurrentItem(BAR_PAGE_MAP[0], false);
            choiceTab(0);
        }
        if (unlockFragment != null) {
            unlockFragment.answerCall(mActivity, intent);
        }
    }

    public void pauseCall() {
        if (unlockFragment != null) {
            unlockFragment.pauseCall();
        }
    }

    public void stopCall() {
        if (unlockFragment != null) {
            unlockFragment.stopCall();
        }
    }

    /**
     * Does its work only once: the first call tears down the unlock page's call and clears the
     * pages, and after that unlockFragment is null, so later calls do nothing.
     */
    public void destroy() {
        if (unlockFragment != null) {
            unlockFragment.destroyCall();
            list.clear();
            vp_content.removeAllViews();
            unlockFragment = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach this fragment and are handed on only to the unlock page.
        if (unlockFragment != null) {
            unlockFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the ChangeTitle target on both child fragment classes through
        // static setters, so changeTitle below is called whenever they switch title.
        Main_HomeUnlockFragment.setChangeTitle(this);
        Main_HomeVideoFragment.setChangeTitle(this);
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.toolbar_layout);
        toolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.colorAccent));

        titleBar = view.findViewById(R.id.title_bar);
        smallTabs = (LinearLayout) view.findViewById(R.id.small_tabs);

        vp_content = (ViewPager) view.findViewById(R.id.vp_body);
        titleRoot = (AppBarLayout)view.findViewById(R.id.app_bar);
        title = (LinearLayout) view.findViewById(R.id.blue_main_title);
        quality = (LinearLayout) view.findViewById(R.id.blue_main_right);
        textQuality = (TextView) view.findViewById(R.id.blue_main_quality);
        textView = (TextView) view.findViewById(R.id.blue_main_title_area);
        tabs = (LinearLayout) view.findViewById(R.id.blue_main_home_tabs);
        homeRefresh = view.findViewById(R.id.smart_main_refresh);
        llUnlock = (LinearLayout) view.findViewById(com.taldera.calling.R.id.ll_unlock);
        llSmallUnlock = (LinearLayout) view.findViewById(R.id.ll_small_unlock);
        llMonitor = (LinearLayout) view.findViewById(R.id.ll_monitor);
        llSmallMonitor = (LinearLayout) view.findViewById(R.id.ll_small_video);
        llSmart = (LinearLayout) view.findViewById(R.id.ll_smart);
        llSmlltSmart = (LinearLayout) view.findViewById(R.id.ll_small_smart);
        llCall = (LinearLayout) view.findViewById(R.id.ll_call);
        llSmallCall = (LinearLayout) view.findViewById(R.id.ll_small_call);
        // initTabs must run after every findViewById above, because it attaches listeners to
        // title, tabs, smallTabs and quality.
        initTabs();
        // 根据折叠程度切换标题栏与小标签栏
        titleRoot.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses.
                if(verticalOffset == 0) {//列表顶部
                    titleBar.setVisibility(View.VISIBLE);
                    smallTabs.setVisibility(View.GONE);
                    setToolbar1Alpha(255);
                } else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//列表底部
                    titleBar.setVisibility(View.GONE);
                    smallTabs.setVisibility(View.VISIBLE);
                } else {
                    // The title text fades over the first 255 px of collapse: an offset of -100
                    // gives alpha 155, while -300 gives -45, which is below 0, so the small tabs
                    // take over before the bar is fully collapsed.
                    int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        titleBar.setVisibility(View.GONE);
                        smallTabs.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.VISIBLE);
                        smallTabs.setVisibility(View.GONE);
                        setToolbar1Alpha(alpha);
                    }
                }
            }
        });
        // Runs last, because initViewPager attaches a listener to homeRefresh and isLoad uses the
        // tab views, all of which were looked up above.
        initViewPager();

    }

    public void setToolbar1Alpha(int alpha) {
        // Changes only the alpha of the white title text; the RGB stays 255,255,255.
        textView.setTextColor(Color.argb(alpha, 255, 255, 255));
    }

    public void initViewPager() {
        Log.i(TAG, "initViewPager |" + "isLoadKs :" + BlueMainActivity.isLoadKs
                 + " |isLoadJk :" + BlueMainActivity.isLoadJk+ " |isLoadJj :" + BlueMainActivity.isLoadJj
                 + " |isLoadHj :" + BlueMainActivity.isLoadHj + " |isLoadSq :" + BlueMainActivity.isLoadSq + " |isLoadWy :" + BlueMainActivity.isLoadWy);
        list = new ArrayList<>();

        // The order of the adds fixes the page indices that BAR_PAGE_MAP and onPageSelected rely
        // on: 0 unlock, 1 call, 2 video, 3 smart.
        unlockFragment = new Main_HomeUnlockFragment();
        list.add(unlockFragment);
        list.add(new Main_HomeCallFragment());
        list.add(new Main_HomeVideoFragment());
        Main_SmartFragment main_smartFragment = new Main_SmartFragment();
        // The shared refresh view in the app bar is wired to the smart page's own click listener,
        // which is why it is only shown while page 3 is selected.
        homeRefresh.setOnClickListener(main_smartFragment.smRefreshClicked);
        list.add(main_smartFragment);
        isLoad();
        LocalFragmentPagerAdapter adapter = new LocalFragmentPagerAdapter(getChildFragmentManager());
        // A limit of 4 is at least pages minus one (3), so no page is torn down when the user
        // swipes between pages.
        vp_content.setOffscreenPageLimit(4);
        vp_content.setAdapter(adapter);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected lastPosition:" + lastPosition + ",position:" + position);
                // The pages' onPause and onResume are called by hand here so that only the
                // selected page behaves as active, since all pages stay attached.
                if (lastPosition != position) {
                    list.get(lastPosition).onPause();
                    list.get(position).onResume();
                    lastPosition = position;
                }
                //刷新
                if (position == 3) {
                    homeRefresh.setVisibility(View.VISIBLE);
                } else {
                    homeRefresh.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // 根据已加载的模块显示或隐藏各标签
    public void isLoad() {
        // Leaves early if the views are not yet bound, so calling it before onViewCreated does
        // nothing.
        if (llCall == null || llMonitor == null || llSmart == null) {
            return;
        }

        // Unlock tabs are hidden when isLoadKs is false. If it is true but isLoadJj, isLoadJk and
        // isLoadHj are all false, the whole large tab row is hidden as well; in the first case the
        // row's visibility is left as it was.
        if (!BlueMainActivity.isLoadKs) {
            llUnlock.setVisibility(View.GONE);
            llSmallUnlock.setVisibility(View.GONE);
        } else if(!BlueMainActivity.isLoadJj &&!BlueMainActivity.isLoadJk && !BlueMainActivity.isLoadHj) {
            llUnlock.setVisibility(View.GONE);
            llSmallUnlock.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
        } else {
            llUnlock.setVisibility(View.VISIBLE);
            llSmallUnlock.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
        }

        // Each of the other three tab pairs (large and small) is shown or hidden by one flag on
        // its own.
        if (!BlueMainActivity.isLoadHj) {
            llCall.setVisibility(View.GONE);
            llSmallCall.setVisibility(View.GONE);
        } else {
            llCall.setVisibility(View.VISIBLE);
            llSmallCall.setVisibility(View.VISIBLE);
        }
        if (!BlueMainActivity.isLoadJk) {
            llMonitor.setVisibility(View.GONE);
            llSmallMonitor.setVisibility(View.GONE);
        } else {
            llMonitor.setVisibility(View.VISIBLE);
            llSmallMonitor.setVisibility(View.VISIBLE);
        }

        if (!BlueMainActivity.isLoadJj) {
            llSmlltSmart.setVisibility(View.GONE);
            llSmart.setVisibility(View.GONE);
        } else {
            llSmlltSmart.setVisibility(View.VISIBLE);
            llSmart.setVisibility(View.VISIBLE);
        }

    }

    //初始化
    private void initTabs() {
        Log.i(TAG, "initTabs");

        // Guests are sent to login, and everyone else is sent to the area list.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (O2oConfig.isGuest()) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), BindAreaListActivity.class);
                    // Guests are sent to login instead. Everyone else picks an area, with the
                    // result returned under ACTION_CHANGE_AREA.
                    startActivityForResult(intent, BlueMainActivity.ACTION_CHANGE_AREA);
                }
            }
        });
        // Shows the title saved in O2oConfig, so a name saved by changeTitle while the view was
        // not resumed still appears when the view is built again.
        textView.setText(O2oConfig.getCurrentTitleName());

        // 点击子tab
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each listener stores the child index i, which MyOnClick passes through BAR_PAGE_MAP
            // and choiceTab. The large row and the small row are numbered the same way, so child i
            // in either row picks the same page.
            tabs.getChildAt(i).setOnClickListener(new MyOnClick(i));
        }
        for (int i = 0; i < smallTabs.getChildCount(); i++) {
            smallTabs.getChildAt(i).setOnClickListener(new MyOnClick(i));
        }
        //查询质量
        quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the cached unlock data again on every click rather than keeping the model
                // loaded by loadDataFromCache.
                CommonHttpUtil.getInstance().getUnlockCacheData(new CommonHttpUtil.OnRequestHttpDataListener() {
                    @Override
                    public void onSuccess(MainUnlockModel model) {
                        if (null != model && null != model.getAir_data()) {
                            // The popup is half of the screen width less 20 dp and a third of the
                            // screen height: on a 1080 px wide screen at 3x density, width = (1080
                            // - 60) / 2 = 510 px.
                            int width = SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(20.0F);
                            int height = SDViewUtil.getScreenHeight();
                            final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_popu_quality, rootView, false);
                            TextView tv_quality_pm = (TextView) view.findViewById(R.id.tv_quality_pm);
                            TextView tv_quality_co2 = (TextView) view.findViewById(R.id.tv_quality_co2);
                            TextView tv_quality_sd = (TextView) view.findViewById(R.id.tv_quality_sd);
                            TextView tv_quality_temp = (TextView) view.findViewById(R.id.tv_quality_temp);
                            final AirModel airModel = model.getAir_data();
                            if (null != airModel) {
                                tv_quality_pm.setText("PM2.5 : " +airModel.getPm25());
                                tv_quality_co2.setText("CO2 : " +airModel.getCo2());
                                tv_quality_sd.setText("湿度 : " +airModel.getSd());
                                tv_quality_temp.setText("温度 : " +airModel.getTemp());
                            }
                            // Anchored under the air-quality label at no offset. Nothing is shown
                            // when the model or its air data is missing, or when the request
                            // fails.
                            new QualityPopuwindow.PopupWindowBuilder(getContext())
                                    .setView(view)
                                    .size(width/2, height/3)
                                    .create()
                                    .showAsDropDown(textQuality, 0, 0);
                        }

                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        Log.i(TAG, "app start mMain_homeFragment onResume:" + System.currentTimeMillis());
        super.onResume();
        // A resume within 900 ms of the last one that counted is logged and returns early, and
        // lastEnterTime is not moved forward. So a series of quick resumes is measured from the
        // first one, not from each one.
        if (Math.abs(SystemClock.elapsedRealtime() - lastEnterTime) < 900) {
            TkNetSocketOpt.ViperLogI(TAG, "onResume 0.9秒内重复进入");
            return;
        }

        lastEnterTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        super.onEventMainThread(event);
        // Only MESSAGE_INDEX_DATA_UPDATE is acted on here; every other tag is left to the base
        // class.
        EnumEventTag tag = EnumEventTag.valueOf(event.getTagInt());
        if (tag == EnumEventTag.MESSAGE_INDEX_DATA_UPDATE) {
            loadDataFromCache();
        }
    }

    /**
     * 加载数据
     */
    private void loadDataFromCache() {
            // With air data, the quality button is shown with the AQI text and type becomes 1.
            // With no model or no air data, the button is hidden and type becomes 0. On failure
            // both are left as they were.
            CommonHttpUtil.getInstance().getUnlockCacheData(new CommonHttpUtil.OnRequestHttpDataListener() {
                @Override
                public void onSuccess(MainUnlockModel model) {
                    if (null != model && null != model.getAir_data()) {
                        type = 1;
                        quality.setVisibility(View.VISIBLE);
                        String aqi = "空气质量 : " + model.getAir_data().getAqi();
                        textQuality.setText(aqi);
                    } else {
                        type = 0;
                        quality.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
    }

    @Override
    public void changeTitle(String name) {
        // The name is saved before the UI update is posted, so it survives even if the handler
        // drops the message.
        O2oConfig.setCurrentTitleName(name);
        Log.i(TAG, "changeTitle, title:" + name + ",thread:" + Thread.currentThread().getName());
        // The UI change goes through the handler, not a direct setText, and the thread name is
        // logged because this can be called from outside the main thread.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = name;
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * Looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "isDetached:" + isDetached() + ",isResumed:" + isResumed());
            // Messages that arrive while detached or not resumed are dropped, not queued. The
            // saved title is picked up the next time initTabs runs.
            if (isDetached() || (!isResumed())) {
                Log.i(TAG, "is isDetached from Activity");
                return;
            }
            switch (msg.what) {
                case 0:
                    String name = (String) msg.obj;
                    textView.setText(name);
                    // Clears every child from the title's parent and adds the title view back, so
                    // afterwards the parent holds only textView.
                    ViewGroup viewGroup = (ViewGroup) textView.getParent();
                    if (null != viewGroup) {
                        viewGroup.removeAllViews();
                        viewGroup.addView(textView);
                    }
                    break;
            }
        }
    };

    /**
     * Handles a click for one fixed tab index, shared by the large and small tab rows.
     */
    class MyOnClick implements View.OnClickListener {
        private int position = 0;

        MyOnClick(int position) {
            Log.i(TAG, "MyOnClick position:" + position);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick position:" + position);
            // Tab clicks are ignored until a current area model is set.
            if (AppRuntimeWorker.getCurrentAreaModel() == null) {
                return;
            }
            if (O2oConfig.isGuest()) {
                // Guests may open tabs 0 and 1 (pages 0 and 2). Tabs 2 and 3, which map to pages 3
                // and 1, send them to login instead.
                if (position == 2 || position == 3) {
                    LoginActivity.startActivity(mActivity);
                    return;
                }
            }
            // setCurrentItem also fires onPageSelected when the page changes, and that is where
            // the pages are paused and resumed.
            vp_content.setCurrentItem(BAR_PAGE_MAP[position], false);
            choiceTab(position);
        }
    }

    private void choiceTab(int position) {
        // The selected tab gets the pressed colour and is made non-clickable so it cannot be
        // chosen again; every other tab is made clickable and transparent. Both rows are updated
        // so they agree whichever row the user sees.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (i == position) {
                tabs.getChildAt(position).setClickable(false);
                tabs.getChildAt(position).setBackgroundColor(getResources().getColor(com.taldera.calling.R.color.main_color_press));
            } else {
                tabs.getChildAt(i).setClickable(true);
                tabs.getChildAt(i).setBackgroundColor(getResources().getColor(com.taldera.calling.R.color.transparent));
            }
        }
        for (int i = 0; i < smallTabs.getChildCount(); i++) {
            if (i == position) {
                smallTabs.getChildAt(position).setClickable(false);
                smallTabs.getChildAt(position).setBackgroundColor(getResources().getColor(com.taldera.calling.R.color.main_color_press));
            } else {
                smallTabs.getChildAt(i).setClickable(true);
                smallTabs.getChildAt(i).setBackgroundColor(getResources().getColor(com.taldera.calling.R.color.transparent));
            }
        }
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        LogUtil.e("onConfigurationChanged()==========" + newConfig.orientation);
        // Portrait brings the app bar back to wrap_content height and makes it visible. Landscape
        // shrinks it to height 0 without changing its visibility, so the pager takes the whole
        // screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) titleRoot.getLayoutParams();
            params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
            titleRoot.setLayoutParams(params);
            titleRoot.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) titleRoot.getLayoutParams();
            params.height = 0;
            titleRoot.setLayoutParams(params);
        }
    }

    /**
     * Serves the fragments that already exist in list rather than creating new ones. The page
     * count follows list, so after destroy clears it the count is 0.
     */
    class LocalFragmentPagerAdapter extends FragmentPagerAdapter {
        LocalFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the shared instance, so unlockFragment and the adapter's page 0 are the same
            // object.
            return list.get(position);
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
