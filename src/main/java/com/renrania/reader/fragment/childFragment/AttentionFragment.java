/*
 * Loads pages of ItemComicBean items from the attention item-comic URL into a sticky-header list
 * with pull-to-refresh and load-more, but only while UserUtils reports a login; otherwise the
 * adapter is set to type 0. getLayout must run before initView, and initView before initData,
 * because each uses views the previous one set. The refresh and load listeners, the network
 * callback and the posted tasks are separate objects built with a reference to this fragment.
 * EventBus events keep the adapter in step with login changes.
 */
package com.renrania.reader.fragment.childFragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.renrania.reader.R;
import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.base.BaseFragment;
import com.renrania.reader.bean.ItemComicBean;
import com.renrania.reader.eventBus.EventBean;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.StickyRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.AttentionDataCallback2;
import unnamed.AttentionFinishTask;
import unnamed.AttentionLoadListener;
import unnamed.AttentionRefreshListener;
import unnamed.AttentionRefreshTask;

public class AttentionFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	public StickyRefreshLayout refreshLayout;
	private StickyListHeadersListView listView;
	public ItemComicAdapter adapter;
	public List<ItemComicBean>	dataList;
	public int page;

	@Override
	public void preInit() {
		super.preInit();
		// Registered here and unregistered in onDestroy, so EventBean posts reach
		// onEventMainThread on the main thread for the fragment's lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The checks are separate ifs, but each event has one code, so at most one branch runs.
	 * REFRESH_USERINFO_EVENT reloads when logged in and otherwise resets the adapter to type 0.
	 * The NOT_REFRESH variant only resets it.
	 */
	public void onEventMainThread(EventBean event) {
		if (EventBean.REFRESH_ITEM_COMIC_EVENT == event.getEvent()) {
			adapter.refreshHeaderId();
		}

		if (event.getEvent() == EventBean.REFRESH_USERINFO_EVENT) {
			if (UserUtils.getIsLogin(baseActivity)) {
				startRefresh();
			} else {
				adapter.setType(0);
			}
		}
		if (event.getEvent() == EventBean.REFRESH_USERINFO_EVENT_NOT_REFRESH) {
			adapter.setType(0);
		}
	}

	@Override
	public View getLayout(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_attention, null);
		return rootView;
	}

	@Override
	public void initView() {
		listView = (StickyListHeadersListView) rootView.findViewById(R.id.slv_list);
		refreshLayout = (StickyRefreshLayout) rootView.findViewById(R.id.rfl_content);
		setupRefreshLayout(refreshLayout);
	}

	private void setupRefreshLayout(StickyRefreshLayout refreshLayout) {
		refreshLayout.setColorSchemeColors(Color.parseColor("#ff3c00"));
		refreshLayout.setScrollView(listView);
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setOnLoadListener(loadListener);
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new AttentionRefreshListener(this);



	private StickyRefreshLayout.OnLoadListener loadListener = new AttentionLoadListener(this);



	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// The adapter and list are built once, so a second initData after view recreation reuses
		// them and only binds them to the new list view.
		if (adapter == null) {
			dataList =new ArrayList<>();
			adapter = new ItemComicAdapter(baseActivity);
			adapter.setViewType(0);
			adapter.setDatas(dataList);
		}
		listView.setAdapter(adapter);
		// Same login gate as the REFRESH_USERINFO_EVENT handler.
		if (UserUtils.getIsLogin(baseActivity)) {
			startRefresh();
		} else {

			adapter.setType(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	public  void initAttentionData(int requestPage, final int flag ){
		// Page size is fixed at 10. requestPage goes into the URL, while flag is passed only to the
		// callback.
		OkHttpClientManager.getAsyn(baseActivity, NetConfig.RequestUrl.getAttentionItemComicUrl(requestPage, 10, 0), new AttentionDataCallback2(this,flag));
	}
	private void startRefresh() {
		// Posting to the layout queues the refresh task on the main thread, so it runs after the
		// current UI pass.
		refreshLayout.post(new AttentionRefreshTask(this));
	}

	public void finishLoadingDelayed() {
		// The finish task runs 500 ms later through the layout's message queue.
		refreshLayout.postDelayed(new AttentionFinishTask(this), 500);
	}
	public void ScrollTop(){
		// listView stays null until initView has run, so earlier calls do nothing.
		if (listView!=null){
			listView.setSelection(0);
		}

	}
}
