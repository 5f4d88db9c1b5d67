/*
 * Hot/all tab screen with search built in. The tab fragments are created once and reused on each
 * switch. Touching etInputWord shows the flContainerFragment overlay, which stands for "keyboard
 * open". Enter with non-blank text logs an analytics event, hides the keyboard and posts
 * "searchPosts" through Utils with mHandler. mHandler parses the reply into a SearchResult, stores
 * it in GlobalParams.mHotPost and shows an AboutFragment in flShowGrayView. A non-null
 * aboutFragment marks the results state, which the back key and tvBack undo one step at a time:
 * results first, then the overlay, then the activity.
 */
package com.renrania.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.renrania.reader.domain.SearchResult;
import com.renrania.reader.fragment.AboutFragment;
import com.renrania.reader.fragment.AllFragment;
import com.renrania.reader.fragment.HotFragment;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.ParseDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class HotAndAllActivity1 extends RoboSherlockFragmentActivity implements OnClickListener{
	protected static final String TAG = "HotAndAllActivity";
	@InjectView(R.id.tvBack)
	TextView tvBack;
	@InjectView(R.id.tvHot)
	TextView tvHot;
	@InjectView(R.id.tvAll)
	TextView tvAll;
	
	@InjectView(R.id.ivNextActionBar)
	TextView ivNextActionBar;
	@InjectView(R.id.llContainerFragment)
	LinearLayout llContainerFragment;
	
	@InjectView(R.id.flContainerFragment)
	RelativeLayout flContainerFragment;
	
	@InjectView(R.id.flShowGrayView)
	FrameLayout flShowGrayView;
	
	@InjectView(R.id.etInputWord)
	EditText etInputWord;
	
	@InjectView(R.id.tvTitleResult)
	TextView tvTitleResult;

	@InjectView(R.id.llTitleContainer)
	LinearLayout llTitleContainer;
	
	@InjectView(R.id.llSearchContainer)
	LinearLayout llSearchContainer;

	/**
	 * Held as fields so tab clicks replace the container with the same two instances instead of
	 * new ones.
	 */
	private HotFragment hotFragment;
	private AllFragment allFragment;
	/**
	 * Non-null only while search results are shown: mHandler sets it, and the back key and tvBack
	 * set it to null.
	 */
	private AboutFragment aboutFragment;
	
	protected static final int SEARCH_POSTS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_and_all1);
		
		hotFragment = new HotFragment();
		allFragment = new AllFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.llContainerFragment, hotFragment).commitAllowingStateLoss();
		
		
		ivNextActionBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hiding the search bar also removes a shown result fragment and closes the
				// overlay; showing it does nothing more.
				if(llSearchContainer.getVisibility() == View.VISIBLE){
					llSearchContainer.setVisibility(View.GONE);
					if(aboutFragment != null){
						getSupportFragmentManager().beginTransaction().remove(aboutFragment).commitAllowingStateLoss();
					}
					flContainerFragment.setVisibility(View.GONE);
				}else{
					llSearchContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tvHot.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		
		flContainerFragment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the visible overlay closes it and hides the keyboard, so the two stay
				// in step.
				if(flContainerFragment.getVisibility() == View.VISIBLE){
					//隐藏输入法
					flContainerFragment.setVisibility(View.GONE);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etInputWord.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Log.i(TAG, "====隐藏输入法 1=============");
					
				}else{
					flContainerFragment.setVisibility(View.VISIBLE);
				}
			}
		});

		// Returning false lets the touch continue to the EditText, so it still takes focus and
		// brings up the keyboard; this only marks the overlay visible.
		etInputWord.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "=============3:摸=======================");
				flContainerFragment.setVisibility(View.VISIBLE);
				return false;
			}
		});
		
		etInputWord.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "=============1：点=======================");
			}
		});
		
		etInputWord.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.i(TAG, "============2：点=======================");
				// Only the ACTION_DOWN of Enter starts a search; the matching ACTION_UP and all
				// other keys return false and get default handling.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {

					try {
						flContainerFragment.setVisibility(View.VISIBLE);
						
						String trim = etInputWord.getText().toString().trim();
						// Blank input, such as "   ", returns false without searching, so Enter is
						// not consumed.
						if(TextUtils.isEmpty(trim)){
							return false;
						}
						
						// The trimmed text, for example "cat" from "  cat ", goes under "keywords"
						// and is used both for the "search" analytics event and for the POST.
						Map<String, String> params = new HashMap<String, String>();
						String account = etInputWord.getText().toString().trim();
						params.put("keywords", account);
						llTitleContainer.setVisibility(View.GONE);
						tvTitleResult.setVisibility(View.VISIBLE);
						
						//统计集成: ---------------------------------------- 
						MobclickAgent.onEvent(HotAndAllActivity1.this, "search", params);
						
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etInputWord.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						Log.i(TAG, "====隐藏输入法2=============");
						
						tvTitleResult.setText(etInputWord.getText().toString().trim());
						// mHandler handles the message whose what is SEARCH_POSTS and reads its
						// obj as the response string.
						Utils.getDataFromNetByPost("searchPosts", SEARCH_POSTS, params, mHandler);
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning true consumes the Enter press once a search has been attempted,
					// even if an exception was caught above.
					return true;
				}
				return false;
			}
		});
		
	}
	
	
	
	/**
	 * 返回数据
	 */
	private com.renrania.reader.domain.SearchResult mHotPost;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * handleMessage runs there and can change views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEARCH_POSTS:
				try {
					String json =  (String) msg.obj;
					
					// A parse failure, or a SearchResult whose posts are null, throws into the
					// catch below. The stack trace is printed and the screen keeps its current
					// state.
					mHotPost = (SearchResult)ParseDataUtils.parseDataToJSONObject((String)msg.obj, "SearchResult");
					Log.i(TAG, "Search999:"+mHotPost);

					Log.i(TAG, "getPicture_books:"+mHotPost.getPosts().getPicture_books());
					Log.i(TAG, "getSpecial_topics:"+mHotPost.getPosts().getSpecial_topics());
					
					// The result is shared through a static field; AboutFragment is created with
					// no arguments, so the result is not passed to it in a bundle.
					GlobalParams.mHotPost = mHotPost; 

					// Switches to the results state: the overlay and search bar are hidden, and
					// flShowGrayView shows the new AboutFragment.
					aboutFragment = new AboutFragment();
					flContainerFragment.setVisibility(View.GONE);
					flShowGrayView.setVisibility(View.VISIBLE);
					
					ivNextActionBar.setVisibility(View.GONE);
					llSearchContainer.setVisibility(View.GONE);
					
					getSupportFragmentManager().beginTransaction().replace(R.id.flShowGrayView, aboutFragment).commitAllowingStateLoss();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	


	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Applies one visibility to both containers and keeps it in flag.
	 */
	protected void setVisi(boolean ret) {
		
		if(ret){//展示
			flag = View.VISIBLE;
			
		}else{//不显示
			flag = View.GONE;
		}
		
		llContainerFragment.setVisibility(flag);
		flContainerFragment.setVisibility(flag);
	}



	private int flag;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held back key act only once.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			//首先将键盘回收,再关闭Activity;
			//判断是搜索状态还是空闲状态
			
			if(aboutFragment != null){
				getSupportFragmentManager().beginTransaction().remove(aboutFragment).commitAllowingStateLoss();
				
				Log.i(TAG, "===========1=onKeyDown=============");
				flContainerFragment.setVisibility(View.GONE);
				flShowGrayView.setVisibility(View.GONE);
				Log.i(TAG, "===========2==onKeyDown============");
				
				ivNextActionBar.setVisibility(View.VISIBLE);
				aboutFragment = null;
				
				llTitleContainer.setVisibility(View.VISIBLE);
				tvTitleResult.setVisibility(View.GONE);
				etInputWord.setText("");
				
				return true;
			}else{
				if(flContainerFragment.getVisibility() == View.VISIBLE){//键盘在显示,应该关闭键盘;
					flContainerFragment.setVisibility(View.GONE);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Same step-back order as the back key. When nothing is left to close it finishes with the
		// out_to_left exit animation.
		case R.id.tvBack:
			
			if(aboutFragment != null){
				getSupportFragmentManager().beginTransaction().remove(aboutFragment).commitAllowingStateLoss();
				
				flContainerFragment.setVisibility(View.GONE);
				flShowGrayView.setVisibility(View.GONE);
				aboutFragment = null;
				
				llTitleContainer.setVisibility(View.VISIBLE);
				tvTitleResult.setVisibility(View.GONE);
				
				ivNextActionBar.setVisibility(View.VISIBLE);
				
				etInputWord.setText("");
			}else{
				if(flContainerFragment.getVisibility() == View.VISIBLE){
					flContainerFragment.setVisibility(View.GONE);
				}else{
					finish();
					this.overridePendingTransition(0, R.anim.out_to_left);
				}
			}
			break;
			
		case R.id.tvHot: {
			tvHot.setBackgroundResource(R.drawable.rect_hot_green);
			tvAll.setBackgroundResource(R.drawable.rect_all_white);
			
			tvHot.setTextColor(getResources().getColor(R.color.white));
			tvAll.setTextColor(getResources().getColor(R.color.global_green));
			
			// Reuses the instance built in onCreate; the tvAll case does the same with
			// allFragment.
			getSupportFragmentManager().beginTransaction().replace(R.id.llContainerFragment, hotFragment).commitAllowingStateLoss();
			
			break;
		}
			
		case R.id.tvAll: {
			tvHot.setBackgroundResource(R.drawable.rect_hot_white);
			tvAll.setBackgroundResource(R.drawable.rect_all_green);
			
			tvHot.setTextColor(getResources().getColor(R.color.global_green));
			tvAll.setTextColor(getResources().getColor(R.color.white));
			
			
			getSupportFragmentManager().beginTransaction().replace(R.id.llContainerFragment, allFragment).commitAllowingStateLoss();
			
			
			break;
		}

		default:
			break;
		}
	}
	
	
	
	
}
