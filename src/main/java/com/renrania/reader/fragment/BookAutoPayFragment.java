/*
 * Shows the novels set to auto-buy in a paged list and lets the user cancel each one. There is no
 * local table: initData loads page 1 at once and pull-up loads later pages. Page 1 replaces the
 * adapter's data, while later pages are appended. Cancel requests go through NovelAutoPayResponse,
 * which answers through deleteSuccess or deleteFail. The clicked bean is queued in cancelling so
 * each reply removes the row of its own novel.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.book.AutoTipWorksAdapter;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.NovelAutoPayResponse;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说自动待购列表
 */
public class BookAutoPayFragment extends BaseFragment {

    public View rootView;
    public RecyclerView recyclerView;
    public AutoTipWorksAdapter adapter;
    public EasyRefreshLayout refreshLayout;
    public TextView hintView;

    public int page = 1;
    public int pageSize = 20;
    public int cancelPosition;//取消自动代购的条目位置
    /** The novels whose cancel was sent, in the order sent; each reply takes the first. */
    private final List<NovelDetailChildBean> cancelling = new ArrayList<>();
    /**
     * Sends the cancel requests and calls back the listener set in initListener.
     */
    public NovelAutoPayResponse autoPayResponse;

    @Override
    public void init() {
        adapter = new AutoTipWorksAdapter(null);
        // Created in init so initListener can attach its listener before any click.
        autoPayResponse = new NovelAutoPayResponse(getActivity());

    }

    @Override
    public void initData() {
           // page is 1 here, so this first reply replaces the adapter data.
           loadAutoPayList();
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.rlv_auto_tip);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.erl_auto_tip);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setEnablePullToRefresh(false);

        noDateView.setTitle(getResources().getString(R.string.auto_tip_no_data));

        hintView = rootView.findViewById(R.id.tv_auto_tip_hint);
    }

    @Override
    public void initListener() {
        autoPayResponse.setOnDeleteListener(new NovelAutoPayResponse.OnDeleteListener() {
            @Override
            public void deleteSuccess() {
                // Removes the row of the novel this reply is for, wherever it is now.
                int index = adapter.getData().indexOf(cancelling.remove(0));
                // indexOf compares with equals, and the queued bean is the one taken from the
                // adapter at click time, so it is found while still listed. -1 means it is gone,
                // and nothing is removed.
                if (index >= 0) {
                    adapter.remove(index);
                }
                if (adapter.getItemCount() == 0) {
                    hintView.setVisibility(View.GONE);
                    adapter.setEmptyView(noDateView);
                }
            }

            @Override
            public void deleteFail() {
                // A failed cancel still takes its entry so the next reply matches the next queued
                // novel.
                cancelling.remove(0);
            }
        });
        //选择取消自动领币操作
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_auto_tip_cancle) {
                    cancelPosition = position;
                    // The bean is queued before the request is sent, so its reply finds it in
                    // order at the head of the queue.
                    if (adapter.getData().size() > 0) {
                        NovelDetailChildBean novelDetailChildBean = (NovelDetailChildBean) adapter.getData().get(cancelPosition);
                        cancelling.add(novelDetailChildBean);
                        autoPayResponse.autoPay(novelDetailChildBean.getId(), 0);
                    }
                }
            }
        });

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                loadAutoPayList();
            }

            @Override
            public void onRefreshing() {

            }
        });
    }

    @Override
    public void moveTopTitle(float from) {

    }

    @Override
    public String onPageName() {
        return "auto_novelbuylist";
    }

    public IDataResponse listResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // Skips a reply that arrives before initView has set refreshLayout.
            if (refreshLayout == null) {
                return;
            }
            refreshLayout.closeLoadView();
            if (DataRequestTool.noError(getActivity(), response)) {

                // The type check guards the cast; any other data is ignored and page stays the
                // same.
                if (!(response.getData() instanceof NovelListBean)) {
                    return;
                }
                NovelListBean novels = (NovelListBean) response.getData();
                if (novels.getData() == null) {
                    return;
                }

                // Example: a first reply with 20 novels sets the list to them and page becomes 2;
                // the next reply appends, making 40 rows and page 3.
                if (page == 1) {
                    adapter.setNewData(novels.getData());
                } else {
                    adapter.addData(novels.getData());
                }
                page++;

            } else if (response.getCode() == 12002) {
                adapter.notifyDataSetChanged();
                hintView.setVisibility(View.GONE);
                adapter.setEmptyView(noDateView);
            } else if (response.getCode() == 12004) {
                showToast(R.string.no_more_data);
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            } else {
                adapter.notifyDataSetChanged();
                hintView.setVisibility(View.GONE);
                adapter.setEmptyView(failedView);
            }
        }
    };

    /**
     * 网络请求自动待购列表
     */
    public final void loadAutoPayList() {
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.novelUserAutoPayList());
        apiParams.withPage(page);
        apiParams.withLimit(pageSize);
        ServiceProvider.postAsyn(getActivity(), listResponse, apiParams, NovelListBean.class, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run first so initView can attach the adapter; initData then requests page 1,
        // and initListener wires clicks and load-more last.
        rootView = inflater.inflate(R.layout.fragment_auto_tip_works, container, false);
        init();
        initView();
        initData();
        initListener();
        return rootView;
    }
}
