/*
 * Shows a paged list of new replies for one comic in a RecyclerView inside a refresh layout that
 * supports both pull-to-refresh and loading more. preInit reads the comic id and getLayout keeps
 * the root view that initView searches. initData builds the adapter once and starts a refresh. The
 * request sent by getNewReplyData reports back through a callback that is told whether it was a
 * pull or a load.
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

import unnamed.ReplyDataCallback;
import unnamed.ReplyEndLoadingTask;
import unnamed.ReplyLoadListener;
import unnamed.ReplyRefreshListener;
import unnamed.ReplyRefreshTask;

public class ReplyNewFragment extends BaseFragment {
    /**
     * Starts at 1; public like the list, adapter and layout, so the helper objects given this
     * fragment can reach them.
     */
    public int page = 1;
    private String comicId;
    public List<CommentInfoBean> replyList;
    public ReplyAdapter adapter;
    public RecyclerRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new ReplyRefreshListener(this);
    private RecyclerRefreshLayout.OnLoadListener loadListener = new ReplyLoadListener(this);
    private View rootView;

    @Override
    public void preInit() {
        Bundle arguments = getArguments();
        // When the key is absent comicId stays null, and that null flows into the adapter and the
        // request URL.
        if (arguments.containsKey("comicId"))  comicId = arguments.getString("comicId");

    }

    @Override
    public View getLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_reply,null);
        return rootView;
    }

    @Override
    public void initView() {
        // Needs getLayout to have set rootView first.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_reply);
        refreshLayout = (RecyclerRefreshLayout) rootView.findViewById(R.id.rrl);
        setupRefreshLayout(refreshLayout);
    }

    private void setupRefreshLayout(RecyclerRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff3c00"));
        refreshLayout.setScrollView(recyclerView);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadListener(loadListener);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // The adapter and its list are built once per fragment instance; if the view is rebuilt,
        // the same adapter is attached to the new RecyclerView.
        if (adapter == null){
            replyList = new ArrayList<>();
            adapter = new ReplyAdapter(baseActivity, 1, comicId);
            adapter.setData(replyList);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerView.setAdapter(adapter);
        startRefresh();

    }

    public void startRefresh() {
        // Posting runs the refresh task from the layout's message queue, after the current layout
        // work rather than inside it.
        refreshLayout.post(new ReplyRefreshTask(this)) ;
    }

    public void endLoadingDelayed() {
        refreshLayout.postDelayed(new ReplyEndLoadingTask(this),500);
    }

    public void getNewReplyData(int page,int pullLoad) {
        // The page argument, not the page field, goes into the URL with a page size of 10.
        OkHttpClientManager.getAsyn(baseActivity, NetConfig.RequestUrl.getNewReply(comicId, page, 10, 0), new ReplyDataCallback(this,pullLoad));

    }



}
