/*
 * Shows the hot and newest comments for one comic as two fragment tabs in a ViewPager under a
 * SlidingTabLayout, with the user's avatar and a reply bar. startReplyActivity passes comicid,
 * imgurl and url as extras; onCreate binds views, then initData reads those extras and builds the
 * fragments and pager. Tapping the reply bar sends a user who is not logged in to a login dialog
 * and otherwise opens EditReplyActivity for this comic. onActivityResult reloads the avatar after
 * login or asks both fragments to refresh after result 10012.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.EditCommentBean;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.fragment.ReplyHotFragment;
import com.renrania.reader.fragment.ReplyNewFragment;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReplyMsgActivity extends BaseActivity implements View.OnClickListener {
	private Unbinder unbinder;

	public static final String[] TITLE = new String[]{"最热评论", "最新评论"};
	private int commentCount, replyCount;
	public List<Fragment> fragments = new ArrayList<>();
	private ViewPager viewPager;
	/**
	 * Per instance, so each screen keeps the comicId set by its own initData.
	 */
	private String comicId;
	private Toolbar toolbar;
	private LinearLayout editReplyLayout;
	private ReplyNewFragment newFragment;
	private ReplyHotFragment hotFragment;
	private SlidingTabLayout tabLayout;
	protected SimpleDraweeView sdvAvatar;
	private String imgUrl, url;


	/**
	 * The extra keys set here are the ones initData reads; the open animation pairs with the close
	 * animation in onBackPressed.
	 */
	public static void startReplyActivity(Activity context, String comicId, String imgurl, String url) {
		Intent intent = new Intent(context, ReplyMsgActivity.class);
		intent.putExtra("imgurl", imgurl);
		intent.putExtra("url", url);
		intent.putExtra("comicid", comicId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.activity_open, R.anim.activity_up);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relpy_msg);
		unbinder = ButterKnife.bind(this);
		// initView must run before initData, because initData writes to sdvAvatar and hands the
		// pager to tabLayout.
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		toolbar = (Toolbar) findViewById(R.id.topBar);
		setSupportActionBar(toolbar);
		tabLayout = (SlidingTabLayout) findViewById(R.id.comment_tab);
		sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
		viewPager = (ViewPager) findViewById(R.id.pager);
		editReplyLayout = (LinearLayout) findViewById(R.id.ll_edit_reply);
	}

	@Override
	public void initListener() {
		editReplyLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		comicId = getIntent().getStringExtra("comicid");
		imgUrl = getIntent().getStringExtra("imgurl");
		url = getIntent().getStringExtra("url");
		sdvAvatar.setImageURI(Uri.parse(UserUtils.getAvatar(this)));
		initFragments();
		initViewPager();
	}

	@Override
	public void init() {

	}

	@Override
	public String onPageName() {
		return "条漫评论总页";
	}

	private void initFragments() {
		newFragment = new ReplyNewFragment();
		hotFragment = new ReplyHotFragment();
		// After the activity is recreated the fragment manager already holds restored fragments;
		// reusing them keeps the fields, the adapter list and the displayed pages pointing at the
		// same instances, so later startRefresh and setRefresh calls reach the visible fragments.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof ReplyNewFragment) {
				newFragment = (ReplyNewFragment) f;
			} else if (f instanceof ReplyHotFragment) {
				hotFragment = (ReplyHotFragment) f;
			}
		}
		// Newly created fragments receive this same Bundle instance and the same keys.
		Bundle bundle = new Bundle();
		bundle.putString("comicId", comicId);
		bundle.putString("url", url);
		bundle.putString("imaUrl", imgUrl);
		// Arguments are set only on fragments not yet added, so restored fragments keep the
		// arguments they were saved with.
		if (!newFragment.isAdded()) {
			newFragment.setArguments(bundle);
		}
		if (!hotFragment.isAdded()) {
			hotFragment.setArguments(bundle);
		}
		// Hot goes first so that page 0 lines up with TITLE[0] and page 1 with TITLE[1].
		fragments.add(hotFragment);
		fragments.add(newFragment);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		// With two pages, a limit of one keeps both fragments alive while either is shown.
		viewPager.setOffscreenPageLimit(1);
		ReplyMsgActivity.ReplyPagerAdapter adapter = new ReplyMsgActivity.ReplyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		tabLayout.setViewPager(viewPager, TITLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_news_tab_ll1:
				viewPager.setCurrentItem(0);
				break;
			case R.id.fragment_news_tab_ll2:
				viewPager.setCurrentItem(1);
				break;
			case R.id.iv_back:
				hintKbTwo();
				finish();
				break;
			case R.id.ll_edit_reply:
				MobclickAgent.onEvent(this, "42004");
				// The value 3001 is handed to the login navigator, and the reply screen is not
				// opened in this case.
				if (!UserUtils.getIsLogin(context)) {//需要登录
					Navigator.navigateToLoginDialogActivity(this,3001);
					return;
				}
				// With no comic id from the intent, the tap does nothing beyond the analytics
				// event.
				if (comicId != null) {
					EditCommentBean bean = new EditCommentBean();
					bean.setComic_id(comicId);
					EditCommentEvent event = new EditCommentEvent();
					event.setComment(bean);
					event.setCommentType(EditReplyActivity.COMMUNITY_REPLY);
					EditReplyActivity.startActivity(this, 3, event);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_down, R.anim.activity_close);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
	}

	class ReplyPagerAdapter extends FragmentPagerAdapter {
		public ReplyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the lookup within the two titles for any position.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result matching LoginActivity.resultCode reloads the avatar, whatever the request
		// code; the keyboard is hidden after every result.
		if (resultCode == LoginActivity.resultCode) {
			sdvAvatar.setImageURI(Uri.parse(UserUtils.getAvatar(this)));
		} else if (resultCode == 10012) {
			newFragment.setRefresh(false);
			hotFragment.setRefresh(false);
		}
		hintKbTwo();
	}
	@Override
	public void onResume() {
		hintKbTwo();
		super.onResume();
	}
	/**
	 * On a response that DataRequestTool.noError accepts, both tabs reload and a success toast is
	 * shown; other responses do nothing here.
	 */
	private IDataResponse responseListener = new IDataResponse() {
		@Override
		public void onResponse(BaseData response) {
			if (DataRequestTool.noError(ReplyMsgActivity.this, response, false)) {
				newFragment.startRefresh();
				hotFragment.startRefresh();
				showToast(R.string._send_success);
			}
		}
	};

}
