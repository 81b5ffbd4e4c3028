/*
 * Plays an entrance animation for an advertisement image inside a LinearLayout container. The
 * constructor refills the shared static animation list. StartAnimation empties the container,
 * builds a fresh image view through AdvertismentView, adds that view and starts an animation
 * picked at random from the list.
 */
package com.taldera.m.viper.Ui.Advertisement;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;

public class AdvAnimation {
	/**
	 * Shared by every instance. Each constructor call rebuilds the three entries, so the list
	 * always holds three.
	 */
	private static ArrayList<Animation> anims = new ArrayList<Animation>();
	private LinearLayout ll_adv;

	public AdvAnimation(LinearLayout ll_adv) {
		createAnimation();
		this.ll_adv = ll_adv;
	}
	
	/**
	 * Emptying the container first means it only holds the newest advertisement view; advResID is
	 * a drawable resource that becomes the image's background.
	 */
	public void StartAnimation(int advResID){
		/*将广告控件从窗口删除，然后创建一个广告View，设置图片后添加到
		 * 广告容器，并启动随机动画
		 */
        ll_adv.refreshDrawableState();
        ll_adv.setAlwaysDrawnWithCacheEnabled(true);
        ll_adv.clearFocus();
        ll_adv.clearDisappearingChildren();
        ll_adv.removeAllViews();
        
		View AdvView = new AdvertismentView(ll_adv).setAdvInfo(advResID);
		ll_adv.addView(AdvView);
	    AdvView.startAnimation(getAnimation());
	}
	
	/**功能：获取随机动画
	 */
	public Animation getAnimation(){
		  Random rand = new Random();
		  // A new Random on each call gives each of the three entries an equal chance. nextInt
		  // needs a size above zero, which the constructor's refill provides.
		  int index = rand.nextInt(anims.size());		  
	      return anims.get(index);
	}
	
	public  static void createAnimation() {
		anims.clear();
		// 左右移动
		TranslateAnimation Marquee_LeftToRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f);
		// Offsets are fractions of the parent's width. This animation starts one full width to the
		// left (-1f) and ends in place (0f) with no vertical move, taking 1000 ms and slowing near
		// the end.
		Marquee_LeftToRight.setDuration(1000);
		Marquee_LeftToRight.setInterpolator(new DecelerateInterpolator());
		anims.add(Marquee_LeftToRight);

		// This is the mirror of the first animation, starting one parent width to the right.
		TranslateAnimation Marquee_RightToLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0f);
		Marquee_RightToLeft.setDuration(1000);
		Marquee_RightToLeft.setInterpolator(new DecelerateInterpolator());
		anims.add(Marquee_RightToLeft);
		
		AlphaAnimation  Alpha_ShowAnimal = new AlphaAnimation(0.0f , 1.0f);
		Alpha_ShowAnimal.setDuration(1000);
		Alpha_ShowAnimal.setInterpolator(new DecelerateInterpolator());
		anims.add(Alpha_ShowAnimal);		
	}
}
