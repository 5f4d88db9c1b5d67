/*
 * Plays short view animations over an activity. setAnimInCenter and setAnim add a fresh
 * transparent full-window layer to the window's decor view through createAnimLayout, put the given
 * view into it and place it with layout margins. They then fade it out over 2000 ms (setAnim also
 * moves it up), showing it when the animation starts and setting it GONE at the end.
 * useAnimationFadeOut and useAnimationFadeIn animate a view where it already sits: a 500 ms fade
 * combined with a vertical slide, ending GONE or VISIBLE.
 */
package com.renrania.reader.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.renrania.reader.GlobalParams;

public class AnimationUtils {
	private static final String TAG = "AnimationUtils";
	
	/**
	 * 在屏幕中显示 view 的动画效果 
	 * @param activity
	 * @param v 要显示并且拥有动画的view
	 */
	public static void setAnimInCenter(final Activity activity, final View v) {
		ViewGroup anim_mask_layout = createAnimLayout(activity);// 动画层; each call adds a new layer to the decor view
		// addView throws if v already has a parent, so the view passed in must be detached. Its
		// position is set after adding, which replaces the default params with LinearLayout ones
		// that carry margins.
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View animView = addViewToAnimLayoutCenter(activity, v);

		AnimationSet set = new AnimationSet(false);
		// 动画的所有效果都结合在 一起，startAnimation(view) 要开始动画 
		Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);// 整个view的透明度
		alphaAnim.setDuration(2000);
		
		
		alphaAnim.setRepeatCount(0);
		alphaAnim.setRepeatMode(Animation.REVERSE);
		
		
		set.addAnimation(alphaAnim);
		set.setFillAfter(true);// 动画结束后保持在末尾
		animView.startAnimation(set);// 开始动画

		// 设置监听，动画开始时显示小球，结束后隐藏
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * 设置view 的位置 
	 * @param activity
	 * @param view
	 * @return
	 */
	private static View addViewToAnimLayoutCenter(final Activity activity, final View view) {
		// 设置位置，大致在屏幕中央
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are pixels from the layer's top-left. With screenWidth 720 and screenHight 1280
		// the view's corner lands at 270, 570, which is 90 px left of and 70 px above the screen
		// centre.
		lp.leftMargin = GlobalParams.screenWidth/2 -90 ; 
		lp.topMargin = GlobalParams.screenHight/2 -70 ;
		Log.i(TAG, "==============leftMargin:"+lp.leftMargin+"   topMargin:"+lp.topMargin +" screenWidth:"+GlobalParams.screenWidth+"  screenWidth/2:"+(GlobalParams.screenWidth/2));
		view.setLayoutParams(lp);
		return view;
	}
	
	/**
	 * 淡出并移动 view 的动画，结束后隐藏 view
	 * @param activity
	 * @param view
	 * @return
	 */
	public static void  useAnimationFadeOut(final Activity activity, final View view, int x, int y) {
		AnimationSet set = new AnimationSet(false);
		// 动画的所有效果都结合在 一起，startAnimation(view) 要开始动画 
		// 透明度，
		Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);// 整个view的透明度
				alphaAnim.setDuration(500);
				alphaAnim.setRepeatCount(0);
				alphaAnim.setRepeatMode(Animation.REVERSE);
		
		// 移动动画表示  
		Animation translateAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, x, 
				TranslateAnimation.ABSOLUTE, y);
				translateAnim.setDuration(500);				
				translateAnim.setRepeatCount(0);
				translateAnim.setRepeatMode(Animation.REVERSE);
				
		set.addAnimation(alphaAnim);
		set.addAnimation(translateAnim);// 结合两个动画效果 
		// Without fillAfter the view's own position and opacity return when the animation ends;
		// the GONE set in the listener is what keeps it hidden.
		view.startAnimation(set);// 开始动画
		// 设置监听，动画结束后隐藏 view
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
	}
	
	public static void  useAnimationFadeIn(final Activity activity, final View view, int x, int y) {
		AnimationSet set = new AnimationSet(false);
		// 动画的所有效果都结合在 一起，startAnimation(view) 要开始动画 
		// 透明度，
		Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);// 整个view的透明度
				alphaAnim.setDuration(500);
				alphaAnim.setRepeatCount(0);
				alphaAnim.setRepeatMode(Animation.REVERSE);
		
		// 移动动画表示  
		Animation translateAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.ABSOLUTE, x, 
				TranslateAnimation.ABSOLUTE, y);
				translateAnim.setDuration(500);				
				translateAnim.setRepeatCount(0);
				translateAnim.setRepeatMode(Animation.REVERSE);
				
		set.addAnimation(alphaAnim);
		set.addAnimation(translateAnim);// 结合两个动画效果 
		view.startAnimation(set);// 开始动画
		// 设置监听，动画结束后显示 view
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 添加小球动画
	 * @param activity
	 * @param shopCart 结束 时候 的view
	 * @param v 要做动画的view
	 * @param start_location 开始状况
	 */
	public static void setAnim(final Activity activity, View shopCart, final View v, int[] start_location) {
		ViewGroup anim_mask_layout = createAnimLayout(activity);// 动画层; each call adds a new layer to the decor view
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		// start_location holds window x and y; addViewToAnimLayout places the view 55 px right of
		// that point and 40 dp above it.
		final View animView = addViewToAnimLayout(activity, v, start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);

		AnimationSet set = new AnimationSet(false);
		// 动画的所有效果都结合在 一起，startAnimation(view) 要开始动画 
		// 透明度，
		Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);// 整个view的透明度
				alphaAnim.setDuration(2000);
				
				alphaAnim.setRepeatCount(0);
				alphaAnim.setRepeatMode(Animation.REVERSE);
		
		// 移动动画表示  
		Animation translateAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, 
				TranslateAnimation.RELATIVE_TO_PARENT, -0.1f);
				translateAnim.setDuration(2000);				
				translateAnim.setRepeatCount(0);
				translateAnim.setRepeatMode(Animation.REVERSE);
				
				//缩放动画
				Animation scaleAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.5f, 
						TranslateAnimation.RELATIVE_TO_PARENT, -0.3f);
				scaleAnim.setDuration(2000);
				scaleAnim.setRepeatCount(0);
				scaleAnim.setRepeatMode(Animation.REVERSE);
				
		set.addAnimation(alphaAnim);
		set.addAnimation(translateAnim);// 结合两个动画效果
		
		
		set.setFillAfter(true);// 动画结束后保持在末尾
		// fillAfter holds the faded, shifted state until the listener sets v GONE.
		animView.startAnimation(set);// 开始动画

		// 设置监听，动画开始时显示小球，结束后隐藏
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * 在activity 添加一个 新的 Layout ，给activity 再添加动画层 
	 * @param activity
	 * @return
	 */
	private static ViewGroup createAnimLayout(Activity activity) {
		// The decor view is the window's root, so the layer covers the whole window and draws
		// above the children added before it.
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		
		// The background is transparent, so the activity stays visible beneath the animating view.
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 动画层 添加 view为动画主体的view
	 */
	private static View addViewToAnimLayout(Activity activity, final View view,
			int[] location) {
		
		// 设置位置
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The layer starts at the window's top-left, so window coordinates map directly onto
		// margins. For example, location {100, 500} gives leftMargin 155 and topMargin 500 minus
		// 40 dp converted to pixels.
		lp.leftMargin = location[0]+55 ; 
		// location 是动画起点的坐标
		lp.topMargin = location[1]-DensityUtil.dip2px(activity, 40);
		view.setLayoutParams(lp);
		return view;
	}
}
