/*
 * Lists comments for one comic in a RecyclerView with pull-to-refresh and load-more, fetching
 * pages from the hot-reply URL. The comic id is read from the fragment arguments in preInit and
 * passed both to the ReplyAdapter and to each request. initData builds the adapter once, attaches
 * it with a new LinearLayoutManager and starts a refresh. The listeners, callback and posted tasks
 * are objects built with a reference to this fragment.
 */
package com.renrania.reader.fragment.childFragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.renrania.reader.R;
import com.renrania.reader.adapter.ReplyAdapter;
import com.renrania.reader.base.BaseFragment;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.views.RecyclerRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReplyDataCallback2;
import unnamed.ReplyFinishTask;
import unnamed.ReplyLoadListener2;
import unnamed.ReplyRefreshListener2;
import unnamed.ReplyRefreshTask2;

public class ReplyHotFragment extends BaseFragment {
	private View rootView;
	public RecyclerRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private String comicId;
	public ReplyAdapter adapter;
	public List<CommentInfoBean> replies;
	public int page = 1;



	@Override
	public void preInit() {
		// Arguments must be set before preInit, since a null bundle throws NullPointerException
		// here. Without a "comicId" key, comicId stays null and null goes into the adapter and the
		// request URL.
		Bundle bundle = this.getArguments();
		if (bundle.containsKey("comicId")) {
			comicId= bundle.getString("comicId");
		}

	}

	@Override
	public View getLayout(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_reply, null);
		return rootView;
	}

	@Override
	public void initView() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_reply);
		refreshLayout = (RecyclerRefreshLayout) rootView.findViewById(R.id.rrl);
		setupRefreshLayout(refreshLayout);
	}

	@Override
	public void initListener() {

	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new ReplyRefreshListener2(this);

	private RecyclerRefreshLayout.OnLoadListener loadListener = new ReplyLoadListener2(this);

	private void setupRefreshLayout(RecyclerRefreshLayout refreshLayout) {
		refreshLayout.setColorSchemeColors(Color.parseColor("#ff3c00"));
		refreshLayout.setScrollView(recyclerView);
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setOnLoadListener(loadListener);
	}

	@Override
	public void initData() {
		if (adapter == null) {
			replies = new ArrayList<>();
			// Adapter type 0 for this comic's id, built once and reused when the view is
			// recreated.
			adapter = new ReplyAdapter(baseActivity, 0, comicId);
			adapter.setData(replies);
		}
		// A RecyclerView lays out nothing without a layout manager, and after recreation the view
		// is new, so one is set each time.
		recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
		recyclerView.setAdapter(adapter);
		startRefresh();
	}

	public void startRefresh() {
		// Posting to the layout queues the refresh task on the main thread, so it runs after the
		// current UI pass.
		refreshLayout.post(new ReplyRefreshTask2(this));
	}

	public void finishLoadingDelayed() {
		// The finish task runs 500 ms later through the layout's message queue.
		refreshLayout.postDelayed(new ReplyFinishTask(this), 500);
	}

	public void getHotReplyData(int requestPage, final int flag) {
		// Page size is fixed at 10. flag is passed only to the callback.
		OkHttpClientManager.getAsyn(baseActivity, NetConfig.RequestUrl.getHotReply(comicId, requestPage, 10, 0), new ReplyDataCallback2(this,flag));
	}

}
