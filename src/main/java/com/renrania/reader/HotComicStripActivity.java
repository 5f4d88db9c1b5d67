/*
 * Hosts one series list. It reads "series_title" and "seriesId" from the launching intent and
 * shows the title with the octicon typeface. It then places a HotTiaomanFragment in
 * fragmentContainerHot, while back closes the screen with a slide-out.
 */
package com.renrania.reader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrania.reader.fragment.HotTiaomanFragment;
import com.renrania.reader.utils.TypefaceUtils;

import roboguice.inject.InjectView;

public class HotComicStripActivity extends BaseActivity
{

	private static final String TAG = "HotComicStripActivity";

	@InjectView(R.id.tvTitle)
	TextView tvTitle;

	@InjectView(R.id.tvBack)
	TextView tvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_comic_strip);

		tvBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
				// Enter animation 0 means the screen underneath appears without animation while
				// this one slides out.
				overridePendingTransition(0, R.anim.out_to_left);
			}
		});

		Intent dataIntent = getIntent();
		if (dataIntent != null)
		{
			String title = dataIntent.getStringExtra("series_title");
			tvTitle.setText(title);

			TypefaceUtils.setOcticons(tvTitle);
			String seriesId = dataIntent.getStringExtra("seriesId");

			HotTiaomanFragment tiaomanFragmentHot = new HotTiaomanFragment();
			// The fragment is built with no arguments, so the series id reaches it only through
			// this static field, which is set before the transaction is committed.
			GlobalParams.seriesId = seriesId;
			Log.i(TAG, "====1===========");
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragmentContainerHot, tiaomanFragmentHot).commitAllowingStateLoss();
			Log.i(TAG, "====2===========");

		}
	}
}
