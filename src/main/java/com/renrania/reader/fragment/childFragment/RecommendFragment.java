/*
 * Loads pages of ItemComicBean items from the recommend item-comic URL into a sticky-header list
 * with pull-to-refresh and load-more. Unlike the attention list, there is no login check.
 * getLayout must run before initView, and initView before initData, because each uses views the
 * previous one set. The refresh and load listeners, the network callback and the posted tasks are
 * objects built with a reference to this fragment. EventBus is used only to refresh the adapter's
 * header ids.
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
import com.renrania.reader.views.StickyRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.RecommendDataCallback;
import unnamed.RecommendFinishTask;
import unnamed.RecommendLoadListener;
import unnamed.RecommendRefreshListener;
import unnamed.RecommendRefreshTask;

public class RecommendFragment extends BaseFragment {
	private View rootView;
	public StickyRefreshLayout refreshLayout;
	private StickyListHeadersListView listView;
	public ItemComicAdapter adapter;
	public List<ItemComicBean> dataList;
	private int count;
	/**
	 * Starts at 1.
	 */
	public int page = 1;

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
	 * Only REFRESH_ITEM_COMIC_EVENT is acted on; other codes are ignored.
	 */
	public void onEventMainThread(EventBean event) {
		if (EventBean.REFRESH_ITEM_COMIC_EVENT==event.getEvent()){
			adapter.refreshHeaderId();
		}

	}
	@Override
	public View getLayout(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_recommend, null);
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

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new RecommendRefreshListener(this);

	private StickyRefreshLayout.OnLoadListener loadListener = new RecommendLoadListener(this);

	@Override
	public void initListener() {}
	/**
	 * Compares year, month and day of month in the default time zone. So 23:59 and 00:01 of the
	 * next day give false, while 00:01 and 23:59 of the same date give true. Either argument null
	 * gives false.
	 */
	public static boolean isSameDay(Date date, Date date1) {
		if(date != null && date1 != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date1);
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTime(date);
			return calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH);
		} else {
			return false;
		}
	}



	@Override
	public void initData() {
		// The adapter and list are created once and reused across view recreation. This list uses
		// view type 1, where the attention list uses 0.
		if (adapter == null) {
			dataList = new ArrayList<>();
			adapter = new ItemComicAdapter(baseActivity);
			adapter.setViewType(1);
			adapter.setDatas(dataList);
		}
		listView.setAdapter(adapter);
		// A refresh starts each time initData runs, even when the adapter already holds data.
		startRefresh();
	}

	public void initRecommendData(int requestPage, final int flag){
		// Page size is fixed at 20. flag is passed only to the callback, not into the URL.
		OkHttpClientManager.getAsyn(baseActivity, NetConfig.RequestUrl.getRecommendItemComicUrl(requestPage, 20, 0),
				new RecommendDataCallback(this,flag));
	}
	private void startRefresh() {
		// Posting to the layout queues the refresh task on the main thread, so it runs after the
		// current UI pass.
		refreshLayout.post(new RecommendRefreshTask(this));
	}

	public void finishLoadingDelayed() {
		// The finish task runs 500 ms later through the layout's message queue.
		refreshLayout.postDelayed(new RecommendFinishTask(this), 500);
	}
	public void ScrollTop(){
		// listView stays null until initView has run, so earlier calls do nothing.
		if (listView!=null)
		listView.setSelection(0);
	}

}
