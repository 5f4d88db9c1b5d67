/*
 * Shows a two-column staggered list of TelfareBean items that loads page by page. pageNumber
 * starts at 1, and the refresh and load-more listeners, created as fields with this fragment,
 * issue requests through loadTelfaresFor and move pageNumber with setPageNumber and
 * nextPageNumber. Each request goes through OkHttpClientManager to a TelfareResponseCallback that
 * carries the fragment and a load flag. The fragment is registered with EventBus from preInit to
 * onDestroy and redraws the list when a REFRESH_TELFARE_EVENT arrives.
 */
package com.renrania.reader.fragment.parentFragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.renrania.reader.R;
import com.renrania.reader.adapter.TelfareAdapter;
import com.renrania.reader.base.BaseFragment;
import com.renrania.reader.bean.TelfareBean;
import com.renrania.reader.eventBus.EventBean;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.views.RecyclerStaggeredRefreshLayout;
import com.renrania.reader.views.Topbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.StartRefreshRunnable;
import unnamed.StopRefreshRunnable;
import unnamed.TelfareLoadListener;
import unnamed.TelfareRefreshListener;
import unnamed.TelfareResponseCallback;

public class TelfareFragment extends BaseFragment {
    private View layoutView;
    private Topbar topBar;
    private RecyclerView recyclerView;
    /**
     * Next page to request; it starts at 1 and changes only through the static setters below.
     */
    private int pageNumber = 1;

    public List<TelfareBean> telfareBeans;
    private TelfareAdapter adapter;
    private RecyclerStaggeredRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new TelfareRefreshListener(this);
    private RecyclerStaggeredRefreshLayout.OnLoadListener loadListener = new TelfareLoadListener(this);

    @Override
    public void preInit() {
        super.preInit();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getEvent() == EventBean.REFRESH_TELFARE_EVENT) {
            // Only redraws the items already held by the adapter; no request is made.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getLayout(LayoutInflater inflater) {
        layoutView = inflater.inflate(R.layout.fragment_telfare, null);
        return layoutView;
    }

    @Override
    public void initView() {
        topBar = (Topbar) layoutView.findViewById(R.id.topBar);
        topBar.justTitle();
        topBar.setTitle(baseActivity.getString(R.string._telfare_service));

        refreshLayout = (RecyclerStaggeredRefreshLayout) layoutView.findViewById(R.id.rrl);
        recyclerView = (RecyclerView) layoutView.findViewById(R.id.rlv_telfare_content);
        // Called after recyclerView is looked up, because setScrollView is given the list view
        // itself.
        initRefreshLayout(refreshLayout);
    }

    private void initRefreshLayout(RecyclerStaggeredRefreshLayout refreshLayout) {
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
        // The adapter and its list are created once; the layout manager and adapter are attached
        // again on every initData, and each call starts a refresh.
        if (adapter == null) {
            telfareBeans = new ArrayList<>();
            adapter = new TelfareAdapter(baseActivity, telfareBeans);
        }
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        startRefresh();
    }

    public void startRefresh() {
        // Posted to the refresh layout's message queue instead of run at once, so the runnable
        // executes after the current UI work.
        refreshLayout.post(new StartRefreshRunnable(this));
    }

    private void finishRefreshDelayed() {
        // The StopRefreshRunnable runs 500 ms after this call.
        refreshLayout.postDelayed(new StopRefreshRunnable(this), 500);
    }

    private void loadTelfares(int pageNumber, int loadFlag) {
        // Passes pageNumber and the fixed values 20 and 0 to the URL builder; the callback
        // receives loadFlag together with the fragment.
        OkHttpClientManager.getAsyn(baseActivity, NetConfig.RequestUrl.telfareLists(pageNumber, 20, 0), new TelfareResponseCallback(this, loadFlag));
    }

    public static int getPageNumber(TelfareFragment fragment) {
        return fragment.pageNumber;
    }

    public static int setPageNumber(TelfareFragment fragment,int pageNumber) {
       return fragment.pageNumber=pageNumber;
    }

    public static void loadTelfaresFor(TelfareFragment fragment,int pageNumber, int loadFlag) {
        fragment.loadTelfares(pageNumber, loadFlag);
    }

    public static int nextPageNumber(TelfareFragment fragment){
        // Post-increment returns the current page and then advances the field, so with pageNumber
        // 1 it returns 1 and leaves 2.
        return fragment.pageNumber++;
    }

    public static RecyclerStaggeredRefreshLayout getRefreshLayout(TelfareFragment fragment) {
        return fragment.refreshLayout;
    }

    public static SwipeRefreshLayout.OnRefreshListener getRefreshListener(TelfareFragment fragment) {
        return fragment.refreshListener;
    }
    public static void stopRefresh(TelfareFragment fragment){
        fragment.finishRefreshDelayed();
    }

    public static RecyclerView getRecyclerView(TelfareFragment fragment){
        return fragment.recyclerView;
    }

    public static TelfareAdapter getAdapter(TelfareFragment fragment) {
        return fragment.adapter;
    }
}
