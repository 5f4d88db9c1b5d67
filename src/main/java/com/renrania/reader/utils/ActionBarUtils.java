/*
 * Sets the title text in an activity's action bar and builds a custom ActionBarSherlock bar from
 * the actionbar_no_next layout, with a back image, a title and a right-hand button. Both title
 * paths write to a TextView with id tvTitleActionBar, which is the id that layout uses for its
 * title.
 */
package com.renrania.reader.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.renrania.reader.R;

public class ActionBarUtils {
	public static void setTabHomeTitle(Activity context, int idTitle) {
		// Resolves the string resource and delegates to the CharSequence overload.
		setTabHomeTitle(context, context.getString(idTitle));
	}
	
	public static void setTabHomeTitle(Activity act, CharSequence title) {
		TextView tv1 = (TextView) act.findViewById(R.id.tvTitleActionBar);
		// Does nothing when the activity's current views contain no view with this id.
		if (tv1 != null) {
			tv1.setText(title);
		}
	}
	
	/**
	 * 设置显示自定义view的actionBar
	 * @param ctx 当前activity对象
	 * @param mSherlock 当前的 ActionBar对象
	 * @return
	 */
	@SuppressLint("NewApi")
	public static com.actionbarsherlock.app.ActionBar wrapCustomActionBar(Activity ctx, ActionBar mSherlock, 
			Drawable backBtnRes, CharSequence title, String nextBtnText, Drawable nextBtnRes) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		View aView = inflater.inflate(R.layout.actionbar_no_next, null);
		
		ImageView ivBackActionBar = (ImageView) aView.findViewById(R.id.ivBackActionBar);
		TextView tvTitleActionBar = (TextView) aView.findViewById(R.id.tvTitleActionBar);
		Button ivNextActionBar = (Button) aView.findViewById(R.id.ivNextActionBar);
		
		// The right button is always made visible with the given text; its background is replaced
		// only when a drawable is passed.
		ivNextActionBar.setVisibility(View.VISIBLE);	// 显示右侧 详情按钮
		ivNextActionBar.setText(nextBtnText);			// 设置右侧按钮显示的文字
		if(nextBtnRes != null){
			ivNextActionBar.setBackgroundDrawable(nextBtnRes);	//设置 右侧按钮的图标
		}
		
		if(backBtnRes != null){
			ivBackActionBar.setImageDrawable(backBtnRes); //设置左侧按钮的图标
		}
		
		// The home icon and built-in title are turned off and custom display is turned on, so only
		// the inflated view shows in the bar.
		mSherlock.setDisplayShowHomeEnabled(false);
		/*	这里写 标题  */
		tvTitleActionBar.setText(title);
		mSherlock.setCustomView(aView);
		mSherlock.setDisplayShowTitleEnabled(false);
		mSherlock.setDisplayShowCustomEnabled(true);
		// 如果需要显示其它按钮，修改actionbar_no_next.xml。
		return mSherlock;
	}

}
