/*
 * Hosts a two-tab list screen with "hot" and "all" tabs. On creation it loads a HotFragment into
 * llContainerFragment. Clicks on tvHot or tvAll restyle the pair and swap in a newly built
 * HotFragment or AllFragment. ivNextActionBar shows or hides the search bar, and tapping the input
 * field opens HotAndAllSearchActivity1 instead of taking text here. onResume and onPause report
 * the activity to MobclickAgent analytics as a pair.
 */
package com.renrania.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.renrania.reader.fragment.AllFragment;
import com.renrania.reader.fragment.HotFragment;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

public class HotAndAllActivity extends RoboSherlockFragmentActivity implements OnClickListener{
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
	@InjectView(R.id.llSearchContainer)
	LinearLayout llSearchContainer;
	
	@InjectView(R.id.etInputWord)
	TextView etInputWord;
	
	
	protected static final int SEARCH_POSTS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_and_all);
		
		// The hot tab is the starting tab. commitAllowingStateLoss lets the replace go through
		// even after state has been saved, though the change can then be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.llContainerFragment, new HotFragment()).commitAllowingStateLoss();
		
		
		ivNextActionBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the search bar on each click: VISIBLE becomes GONE, and any other state
				// (GONE or INVISIBLE) becomes VISIBLE.
				if(llSearchContainer.getVisibility() == View.VISIBLE){
					llSearchContainer.setVisibility(View.GONE);
				}else{
					llSearchContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tvHot.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		
		// The field works as a button: a tap launches the search activity, so no query is typed or
		// sent from this screen.
		etInputWord.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotAndAllActivity.this, HotAndAllSearchActivity1.class);
				startActivity(intent);
			}
		});
		
	}
	
	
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
		// One listener serves tvBack, tvHot and tvAll, dispatched by view id; other ids fall to
		// default and do nothing.
		switch (v.getId()) {
		
		case R.id.tvBack:
			finish();
			break;
			
		case R.id.tvHot: {
			// The selected tab gets a green background with white text and the other gets white
			// with green text; the tvAll case mirrors this.
			tvHot.setBackgroundResource(R.drawable.rect_hot_green);
			tvAll.setBackgroundResource(R.drawable.rect_all_white);
			
			tvHot.setTextColor(getResources().getColor(R.color.white));
			tvAll.setTextColor(getResources().getColor(R.color.global_green));
			
			// A new HotFragment is built on every click, so state from the previous tab instance
			// is not carried over.
			getSupportFragmentManager().beginTransaction().replace(R.id.llContainerFragment, new HotFragment()).commitAllowingStateLoss();
			
			break;
		}
			
		case R.id.tvAll: {
			tvHot.setBackgroundResource(R.drawable.rect_hot_white);
			tvAll.setBackgroundResource(R.drawable.rect_all_green);
			
			tvHot.setTextColor(getResources().getColor(R.color.global_green));
			tvAll.setTextColor(getResources().getColor(R.color.white));
			
			
			getSupportFragmentManager().beginTransaction().replace(R.id.llContainerFragment, new AllFragment()).commitAllowingStateLoss();
			
			
			break;
		}

		default:
			break;
		}
	}
	
	
	
	
}
