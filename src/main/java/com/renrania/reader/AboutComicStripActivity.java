/*
 * Shows one comic-strip post's title and hosts an AboutTiaomanFragment for it. The title and post
 * id come from the launching intent's "series_title" and "postId" extras. The id is stored in the
 * static GlobalParams.postId before the fragment is placed into fragmentContainerHot.
 */
package com.renrania.reader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrania.reader.fragment.AboutTiaomanFragment;
import com.renrania.reader.utils.TypefaceUtils;

import roboguice.inject.InjectView;

public class AboutComicStripActivity extends BaseActivity{

	private static final String TAG = "AboutComicStripActivity";
	
	@InjectView(R.id.tvBack)
	TextView tvBack;
	@InjectView(R.id.tvTitle)
	TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_comic_strip);
		
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent dataIntent = getIntent();
		// Without an intent, the title stays as laid out and no fragment is added.
		if(null != dataIntent){
			tvTitle.setText(dataIntent.getStringExtra("series_title"));
			TypefaceUtils.setOcticons(tvTitle);
			String postId = dataIntent.getStringExtra("postId");
			AboutTiaomanFragment tiaomanFragmentHot = new AboutTiaomanFragment();
			// Written before the transaction is committed, so the shared value already holds this
			// post's id when the fragment is attached.
			GlobalParams.postId  = postId;
		
			Log.i(TAG,"====1===========");
			// commitAllowingStateLoss also commits after the activity state has been saved; the
			// transaction may then be lost if the activity is later restored.
			getSupportFragmentManager().beginTransaction().
					replace(R.id.fragmentContainerHot, tiaomanFragmentHot).commitAllowingStateLoss();
			Log.i(TAG,"====2===========");
		}
	
	}


}
