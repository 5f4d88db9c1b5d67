/*
 * Shows coin records fetched with the getCoinsExpire action in a paged list with pull-to-refresh
 * and load-more. requestCoinsExpire posts the current page and pageSize. listResponse replaces the
 * list when page is 1, appends to it otherwise, and advances page only on success. Refresh resets
 * page to 1, while load-more and reload reuse the current value. Error codes 12002 and 12004, and
 * any other failure, choose between an empty view, a no-more-data toast and a failure view.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CoinDetailAdapter;
import com.renrania.reader.bean.CoinDetailBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.List;

public class CoinExpireActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private CoinDetailAdapter adapter;
    private List<CoinDetailBean.DataBean> dataList;
    /**
     * The next 1-based page to request. It is advanced only by a successful reply.
     */
    private int page = 1;
    private int pageSize = 20;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CoinExpireActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_expire);
        init();
        initCoinExpireToolbar();
        initView();
        initData();
        initListener();
    }

    @Override
    public void init() {
        // The adapter is built here, with no data, so that initView can attach it to the
        // RecyclerView; init must therefore run before initView.
        adapter = new CoinDetailAdapter(null, 3);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rlv_coin_expire);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout = (EasyRefreshLayout) findViewById(R.id.erl_coin_expire);
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
    }

    private void initCoinExpireToolbar() {
        SecondaryPageTitleView titleView = this.findViewById(R.id.toolbar);
        titleView.setTitle(R.string.coin_expire);
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The first load asks for page 1.
        requestCoinsExpire();
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // Resets to page 1 so the reply replaces the list instead of appending to it.
                CoinExpireActivity.this.page = 1;
                requestCoinsExpire();
            }

            @Override
            public void onLoadMore() {
                requestCoinsExpire();
            }
        });
    }

    @Override
    public String onPageName() {
        return "myhome_detailslist";
    }

    IDataResponse listResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // The dialog is dismissed before the null check, so it closes even when the method
            // returns early.
            cancelDialog();
            if (refreshLayout == null) {
                return;
            }
            // Both indicators are closed on every reply, whichever gesture started the request.
            refreshLayout.closeLoadView();
            refreshLayout.refreshComplete();
            if (DataRequestTool.noError(CoinExpireActivity.this, response)) {
                dataList = ((CoinDetailBean) response.getData()).getData();
                if (page == 1) {
                    adapter.setNewData(dataList);
                    // With pageSize 20, a first page of 7 items turns load-more off, while a full
                    // 20 keeps it on.
                    if (adapter.getItemCount() < pageSize) {
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    } else {
                        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                    }
                } else {
                    // Later pages are appended without changing the load-more mode; only code
                    // 12004 turns it off.
                    adapter.addData(dataList);
                }
                // After page 1 succeeds, the next load-more asks for page 2.
                page++;
            } else {
                // On failure, page is left unchanged, so the next request retries the same page.
                if (response.getCode() == 12002) {
                    adapter.setEmptyView(noDateView);
                } else if (response.getCode() == 12004) {
                    showToast(R.string.no_more_data);
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    adapter.setEmptyView(failedView);
                }
            }

        }
    };

    private void requestCoinsExpire() {
        // Each request shows the dialog, and listResponse dismisses it.
        this.showDialog();
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.getCoinsExpire());
        apiParams.with("page", page);
        apiParams.with("limit", pageSize);
        ServiceProvider.postAsyn(this, listResponse, apiParams, CoinDetailBean.class, this);
    }

    @Override
    public void reload() {
        requestCoinsExpire();
    }
}
