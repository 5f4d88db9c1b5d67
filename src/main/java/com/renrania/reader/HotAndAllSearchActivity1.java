/*
 * A keyword search screen. Pressing Enter in the input field posts the trimmed keywords to the
 * "searchPosts" call through Utils, passing SEARCH_POSTS and mHandler. mHandler later receives the
 * response under that same code, parses it into a SearchResult and stores it in
 * GlobalParams.mHotPost. It then swaps an AboutFragment into llContainerFragment. While the
 * request is out, the header switches from the Hot/All tab row to a title showing the query. The
 * tabs only restyle themselves, and the back button, the next button and a tap on the container
 * all close the screen.
 */
package com.renrania.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.renrania.reader.domain.SearchResult;
import com.renrania.reader.fragment.AboutFragment;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.ParseDataUtils;
import com.renrania.reader.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class HotAndAllSearchActivity1 extends RoboSherlockFragmentActivity implements View.OnClickListener
{
	protected static final String TAG = "HotAndAllActivity";

	@InjectView(R.id.tvHot)
	TextView tvHot;

	@InjectView(R.id.llContainerFragment)
	LinearLayout llContainerFragment;

	@InjectView(R.id.tvAll)
	TextView tvAll;

	@InjectView(R.id.tvBack)
	TextView tvBack;

	@InjectView(R.id.etInputWord)
	ClearEditText etInputWord;

	@InjectView(R.id.ivNextActionBar)
	TextView ivNextActionBar;

	@InjectView(R.id.llTitleContainer)
	LinearLayout llTitleContainer;

	@InjectView(R.id.tvTitleResult)
	TextView tvTitleResult;

	private InputMethodManager inputManager;

	/**
	 * The message code passed to the network call and matched in handleMessage, which is how a
	 * response is routed back to this screen.
	 */
	protected static final int SEARCH_POSTS = 1;

	private SearchResult mHotPost;

	/**
	 * Created without a Looper, so it binds to the thread that builds the activity (the main
	 * thread), and handleMessage may touch views and the fragment manager.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SEARCH_POSTS:
				try
				{
					String version = (String) msg.obj;

					// msg.obj is expected to be the response text; if parsing throws, the catch
					// below leaves mHotPost and GlobalParams.mHotPost as they were and no fragment
					// is shown.
					mHotPost = (SearchResult) ParseDataUtils.parseDataToJSONObject((String) msg.obj,
							"SearchResult");

					Log.i(TAG, "Search999:" + mHotPost + "");

					// Published to the shared static field before the fragment is created, because
					// the fragment gets no arguments and this field is the only path the result
					// takes.
					GlobalParams.mHotPost = mHotPost;

					AboutFragment allFragment = new AboutFragment();
					// The response can arrive after the activity has saved its state, where a
					// plain commit would throw IllegalStateException; this form commits anyway, at
					// the cost of the change not surviving a state restore.
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.llContainerFragment, allFragment).commitAllowingStateLoss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_and_all_search1);

		// Initial header state: tab row shown, result title hidden; the Enter handler reverses
		// both.
		llContainerFragment.setVisibility(View.VISIBLE);
		llTitleContainer.setVisibility(View.VISIBLE);
		tvTitleResult.setVisibility(View.GONE);

		tvHot.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		llContainerFragment.setOnClickListener(this);

		tvBack.setOnClickListener(this);
		ivNextActionBar.setOnClickListener(this);

		// Focus and the keyboard are requested on open; the last SHOW_FORCED request comes after
		// the toggle call, so it decides the final keyboard state.
		etInputWord.setFocusable(true);
		etInputWord.setFocusableInTouchMode(true);
		etInputWord.requestFocus();

		inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(etInputWord, 0);

		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		inputManager.showSoftInput(etInputWord, InputMethodManager.SHOW_FORCED);

		Log.i(TAG, "=====1=================activite:" + inputManager.isActive());
		etInputWord.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// onKey fires for both press and release, so checking ACTION_DOWN sends a single
				// request per Enter press.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
				{

					try
					{
						String hotWords = etInputWord.getText().toString().trim();
						// Empty or whitespace-only input returns false, so the Enter key is not
						// consumed and no request is sent.
						if (!TextUtils.isEmpty(hotWords))
						{
							Map<String, String> params = new HashMap<String, String>();
							// The same trimmed text goes to the request and the title, e.g. "  cat
							// " is sent and shown as "cat".
							params.put("keywords", etInputWord.getText().toString().trim());
							
							llTitleContainer.setVisibility(View.GONE);
							tvTitleResult.setVisibility(View.VISIBLE);
							
							tvTitleResult.setText(etInputWord.getText().toString().trim());

							ivNextActionBar.setVisibility(View.GONE);
							Utils.getDataFromNetByPost("searchPosts",
									SEARCH_POSTS, params, mHandler);
						}
						else
						{
							return false;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The Enter key is consumed even when an exception was caught above.
					return true;
				}
				return false;
			}
		});

		Log.i(TAG, "========2==============activite:" + inputManager.isActive());

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v)
	{

		Log.i(TAG, "========3==============activite:" + inputManager.isActive());

		// The Hot and All cases only swap backgrounds and text colors; neither changes the
		// fragment or sends a request.
		switch (v.getId())
		{
		case R.id.tvBack:
			finish();
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			break;
		case R.id.tvHot:
			tvHot.setBackgroundResource(R.drawable.rect_hot_green);
			tvAll.setBackgroundResource(R.drawable.rect_all_white);
			tvHot.setTextColor(this.getResources().getColor(R.color.white));
			tvAll.setTextColor(this.getResources().getColor(R.color.global_green));
			break;
		case R.id.tvAll:
			tvHot.setBackgroundResource(R.drawable.rect_hot_white);
			tvAll.setBackgroundResource(R.drawable.rect_all_green);
			tvHot.setTextColor(this.getResources().getColor(R.color.global_green));
			tvAll.setTextColor(this.getResources().getColor(R.color.white));
			break;
		case R.id.ivNextActionBar:
			finish();
			overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
			break;
		case R.id.llContainerFragment:
			// Unlike the back and next buttons, a tap on the result area closes without the fade
			// transition.
			finish();
			break;
		default:
			break;
		}
		Log.i(TAG, "=======4===============activite:" + inputManager.isActive());
	}
}
