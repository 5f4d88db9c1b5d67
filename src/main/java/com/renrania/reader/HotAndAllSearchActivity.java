/*
 * Standalone search screen that opens with focus and the soft keyboard on etInputWord. Pressing
 * Enter with non-blank text puts the query in place of the title, hides ivNextActionBar and posts
 * "searchPosts" through Utils. mHandler parses the reply into a SearchResult, stores it in
 * GlobalParams.mHotPost and replaces llContainerFragment with a new AboutFragment. tvBack,
 * ivNextActionBar and a tap on llContainerFragment all close the activity, while tvHot and tvAll
 * only change their own styling.
 */
package com.renrania.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.renrania.reader.domain.SearchResult;
import com.renrania.reader.fragment.AboutFragment;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.ParseDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class HotAndAllSearchActivity extends RoboSherlockFragmentActivity implements OnClickListener{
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
	
	@InjectView(R.id.llTitleContainer)
	LinearLayout llTitleContainer;
	
	@InjectView(R.id.etInputWord)
	EditText etInputWord;
	@InjectView(R.id.tvTitleResult)
	TextView tvTitleResult;
	
	protected static final int SEARCH_POSTS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_and_all_search);
		
		// Starting state: the title row is shown and the result label is hidden until a search
		// runs.
		llContainerFragment.setVisibility(View.VISIBLE);
		llTitleContainer.setVisibility(View.VISIBLE);
		tvTitleResult.setVisibility(View.GONE);
		
		tvHot.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		// A tap on the container closes the activity with no animation override, unlike tvBack and
		// ivNextActionBar.
		llContainerFragment.setOnClickListener(this);
		
		tvBack.setOnClickListener(this);
		ivNextActionBar.setOnClickListener(this);
		
		// The field must be focusable and hold focus before showSoftInput, because the input
		// method only opens for a focused view.
		etInputWord.setFocusable(true);
		etInputWord.setFocusableInTouchMode(true);
		etInputWord.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)etInputWord.getContext()
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(etInputWord, 0);
		inputManager.showSoftInputFromInputMethod(etInputWord.getWindowToken(), 0);
		
		
		
		etInputWord.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the ACTION_DOWN of Enter searches; blank input after trim returns false and
				// leaves the key unconsumed.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {

					try {
						String trim = etInputWord.getText().toString().trim();
						if(TextUtils.isEmpty(trim)){
							return false;
						}
						
						Map<String, String> params = new HashMap<String, String>();
						// Example: "  dog " is sent as keywords "dog", and the same trimmed text
						// becomes the result title.
						String account = etInputWord.getText().toString().trim();
						params.put("keywords", account);
						llTitleContainer.setVisibility(View.GONE);
						tvTitleResult.setVisibility(View.VISIBLE);
						tvTitleResult.setText(etInputWord.getText().toString().trim());
						ivNextActionBar.setVisibility(View.GONE);
						
						
						// mHandler reads the reply as a message with what SEARCH_POSTS and the
						// response string in obj.
						Utils.getDataFromNetByPost("searchPosts", SEARCH_POSTS, params, mHandler);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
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
	 * Bound to the creating thread's Looper, so the fragment replace below runs on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEARCH_POSTS:
				try {
					String json =  (String) msg.obj;
					
					// Any parse error lands in the catch and is only printed, leaving the screen
					// as it was.
					mHotPost = (SearchResult)ParseDataUtils.parseDataToJSONObject((String)msg.obj, "SearchResult");
					Log.i(TAG, "Search999:"+mHotPost);
					
					GlobalParams.mHotPost = mHotPost; 

					// Each successful search replaces the container's content with a new
					// AboutFragment, so earlier results are dropped.
					AboutFragment aboutFragment = new AboutFragment();
					getSupportFragmentManager().beginTransaction().replace(R.id.llContainerFragment, aboutFragment).commitAllowingStateLoss();
					
					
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
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tvBack:
			
			finish();
			// Closes with fade animations; ivNextActionBar does the same.
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			break;
			
		// Here the tabs only swap background and text colour; no fragment is replaced.
		case R.id.tvHot: {
			tvHot.setBackgroundResource(R.drawable.rect_hot_green);
			tvAll.setBackgroundResource(R.drawable.rect_all_white);
			
			tvHot.setTextColor(getResources().getColor(R.color.white));
			tvAll.setTextColor(getResources().getColor(R.color.global_green));
			
			break;
		}
			
		case R.id.tvAll: {
			tvHot.setBackgroundResource(R.drawable.rect_hot_white);
			tvAll.setBackgroundResource(R.drawable.rect_all_green);
			
			tvHot.setTextColor(getResources().getColor(R.color.global_green));
			tvAll.setTextColor(getResources().getColor(R.color.white));

			break;
		}
		
		case R.id.ivNextActionBar: {
			finish();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

			break;
		}
		case R.id.llContainerFragment: {
			finish();
			break;
		}
			
		default:
			break;
		}
	}
	
	
	
	
}
