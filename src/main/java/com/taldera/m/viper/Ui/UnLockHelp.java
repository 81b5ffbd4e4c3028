/*
 * A fullscreen activity that shows an unlock guide as swipeable pages. There are four image pages
 * followed by a last page with a finish button. A row of dots shows the current page. initData
 * builds both the page list and the dots before initView attaches the adapter and page listener,
 * because both read those arrays.
 */
package com.taldera.m.viper.Ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldera.m.viper.R;

import java.util.ArrayList;

/**
 * 开锁帮助项
 */
public class UnLockHelp extends Activity {
	private ViewPager pager;  
    private ArrayList<View> mPageViews;  
    private MyAdapter adapter;  
    private LinearLayout ll_guide;  
    private ImageView[] mImageViews;  
    private ImageView mImageView;  


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
        // The title is set before setContentView; the fullscreen flag is added afterward to hide
        // the status bar.
        setTitle("开锁");
        setContentView(R.layout.unlock_help);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏。 
        initView();
	}
	
	/**
	 * initData must run before the adapter and listener are created, since getCount reads
	 * mPageViews and onPageSelected reads mImageViews.
	 */
	private void initView() {  
        //实例化关键组件  
        pager = (ViewPager)findViewById(R.id.help_viewpager);  
        ll_guide = (LinearLayout) findViewById(R.id.help_guide);  
          
        //模拟数据源  
        initData();  
        //创建适配器并且和Pager组件绑定  
        adapter = new MyAdapter();  
        pager.setAdapter(adapter);  
        //为Pagerr加入事件监听器  
        //感应ViewPager某一个view显示出来之后，会调用该方法  
        pager.setOnPageChangeListener(new OnPageChangeListener() {  
          
            // Highlights only the dot whose index matches the page; for example, position 2
            // selects dot 2 and clears dots 0, 1, 3 and 4.
            public void onPageSelected(int position) {  
                //更新引导图标被选中位置  
                for(int i=0; i<mImageViews.length;i++) {  
                    if(i == position) {  
                        mImageViews[i].setBackgroundResource(R.drawable.guide_select);  
                    }else {  
                        mImageViews[i].setBackgroundResource(R.drawable.guide_no_select);  
                    }  
                }  
                  
            }  
            //页面滑动过程中调用  
            public void onPageScrolled(int arg0, float arg1, int arg2) {  
            }  
              
            //页面滑动状态改变时调用  
            public void onPageScrollStateChanged(int state) {  
            }  
        });  
          
    }  
    /**
     * Produces five pages: one per drawable in the array below plus the inflated last layout. It
     * also creates one dot per page.
     */
    private void initData() {  
        //模拟数据源  
        mPageViews = new ArrayList<View>();  
        int [] a = {R.drawable.item01,R.drawable.item02,R.drawable.item03,R.drawable.item04};  
        ImageView detail;  
        for(int i=0; i<a.length;i++) {  
            detail =  new ImageView(this);  
            // Each image page fills the pager in both width and height.
            detail.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
            detail.setBackgroundResource(a[i]);  
            mPageViews.add(detail);  
        }  
        
        // Inflated with no parent; the adapter adds it to the pager when the page is needed.
        RelativeLayout last = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.unlock_last, null);
        
        mPageViews.add(last);  
        
        final Button startButton = (Button)last.findViewById(R.id.btn_finish);
        
        // Finishing the activity is the only action on the last page.
        startButton.setOnClickListener(new OnClickListener() {  
              
            public void onClick(View v) {  
            	UnLockHelp.this.finish();
            }  
        });  
          
        //创建一个点点数组  
        mImageViews = new ImageView[mPageViews.size()];  
        //为点点数组填充图标  
        for(int i = 0; i<mImageViews.length;i++ ) {  
            // Each dot is a new ImageView stored in mImageViews, so onPageSelected can later
            // change its background.
            mImageView = new ImageView(this);  
            //给点点图标填充宽高边距  
            mImageView.setLayoutParams(new LayoutParams(20,20));  
            mImageView.setPadding(20, 20, 20, 20);  
              
            // The first dot starts selected to match the pager's initial page 0.
            if(i==0) {  
                mImageView.setBackgroundResource(R.drawable.guide_select);  
            } else {  
                mImageView.setBackgroundResource(R.drawable.guide_no_select);  
            }  
              
            mImageViews[i] = mImageView;  
            //创建动态布局参数  
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));  
            // addView below applies these wrap-content params, replacing the 20x20 params set
            // earlier. Each dot's size therefore comes from its background drawable and its
            // 20-pixel padding on each side, with 5 pixels of margin left and right.
            params.leftMargin = 5;  
            params.rightMargin = 5;  
            ll_guide.addView(mImageViews[i], params);  
        }  
    }  
  
    /** 
     * 定义一个PagerAdapter实现页面展示 
     */  
    private class MyAdapter extends PagerAdapter {  
  
        /**
         * Five pages, which matches the five dots.
         */
        public int getCount() {  
            return mPageViews.size();  
        }  
  
        /**
         * Each page's key object is its view, so identity comparison is enough.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {  
            return arg0 == arg1;  
        }  
  
        /**
         * The removed view stays in mPageViews, so the same instance is added back when the page
         * returns.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {  
            ((ViewPager) container).removeView((View) object);  
        }  
  
        public int getItemPosition(Object object) {  
            return super.getItemPosition(object);  
        }  
  
  
  
        /**
         * Adds the stored view for this position and returns that view as the page's key, in line
         * with isViewFromObject.
         */
        public Object instantiateItem(ViewGroup container, int position) {  
            ((ViewPager) container).addView(mPageViews.get(position));  
            return mPageViews.get(position);  
        }  
    }  
}
