/*
 * Shows the user's purchased works, fetched from the server page by page into a PurchasedAdapter.
 * Creation builds the adapter, then the views and listeners, then requests page 1. Refresh resets
 * pageIndex to 1 before requesting, and load-more requests the current pageIndex. Every reply goes
 * through responseCallback, which stops the refresh and load-more indicators. It then fills the
 * list and advances pageIndex, or shows an empty, failure or footer view according to the result
 * code.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.activity.PurchasedDetailActivity;
import com.renrania.reader.adapter.PurchasedAdapter;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

public class PurchasedComicFragment extends BaseFragment {
    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Holds the last parsed reply and is overwritten on every successful response.
     */
    private WorkListBean workList;
    private PurchasedAdapter adapter;

    private String title;


    private View rootView;

    /**
     * Returns early while refreshLayout is null, which is before initView has run.
     */
    IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData result) {
            if (refreshLayout == null) {
                return;
            }

            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();

            // A null or empty successful reply changes nothing, including pageIndex. A non-empty
            // page 1 replaces the list and later pages are appended; for example, page 2 with 7
            // items adds them and moves pageIndex to 3.
            if (DataRequestTool.noError(getActivity(), result)) {
                workList = (WorkListBean) result.getData();
                if (workList == null || CommonUtils.listIsEmpty(workList.getData())) {
                    return;
                }

                if (pageIndex == 1) {
                    // With at least pageSize items on the first page the footer is removed,
                    // undoing a no-more-data footer from an earlier 12004 reply.
                    if (workList.getData().size() >= pageSize) {
                        adapter.removeAllFooterView();
                    }

                    // Load-more is switched back on here because code 12004 sets it to NONE.
                    refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                    adapter.setNewData(workList.getData());
                } else {
                    adapter.addData(workList.getData());
                }

                pageIndex++;
            } else if (result.getCode() == 12002) {
                adapter.notifyDataSetChanged();
                adapter.setEmptyView(noDateView);
            } else if (result.getCode() == 12004) {
                adapter.setFooterView(getFooterView());
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            } else {
                adapter.notifyDataSetChanged();
                adapter.setEmptyView(failedView);
            }

        }
    };

    private int pageSize = 20;
    private int pageIndex = 1;

    /**
     * Reuses the noMoreData view with its title cleared.
     */
    public View getFooterView() {
        noMoreData.setTitle(null);
        return noMoreData;
    }


    /**
     * Sends the current pageIndex and pageSize. pageIndex is advanced only when a non-empty page
     * arrives.
     */
    private void requestPurchases() {
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.getPurchased());
        apiParams.withPage(pageIndex);
        apiParams.withLimit(pageSize);
        ServiceProvider.postAsyn(getActivity(), responseCallback, apiParams, WorkListBean.class, this);
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // Resetting to 1 makes responseCallback replace the list rather than append to it.
                pageIndex = 1;
                requestPurchases();
            }

            @Override
            public void onLoadMore() {
                requestPurchases();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The continue button opens the reader with the row's last_read value as a string,
                // after checking that the position holds an item.
                if (view.getId() == R.id.iv_purchased_continue && PurchasedComicFragment.this.adapter != null && PurchasedComicFragment.this.adapter.getItem(position) != null) {
                    NewReadPageActivity.startActivity(getActivity(), String.valueOf(PurchasedComicFragment.this.adapter.getItem(position).getLast_read()));
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Other taps on a row open the purchase detail screen for that work's id and
                // title.
                WorkInfoBean bean = (WorkInfoBean) adapter.getItem(position);
                if (bean != null) {
                    PurchasedDetailActivity.startActivity(getActivity(), bean.getId(), bean.getTitle());
                }
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.erl_purchased);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_purchased);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Binding comes before disableLoadMoreIfNotFullPage, which works on the bound
        // RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        recyclerView.setAdapter(adapter);

        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run first because initView and initListener use the adapter it creates.
        // initData then sends the first request.
        rootView = inflater.inflate(R.layout.fragment_purchased_comic, container, false);
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void moveTopTitle(float offset) {

    }

    @Override
    public void reload() {
        super.reload();
        // Reload restarts paging at page 1.
        pageIndex = 1;
        requestPurchases();
    }

    @Override
    public void init() {
        adapter = new PurchasedAdapter(null);
    }

    @Override
    public void initData() {
        requestPurchases();
    }


}
