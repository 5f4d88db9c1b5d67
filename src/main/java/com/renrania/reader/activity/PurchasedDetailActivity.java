/*
 * Shows a paged, pull-to-refresh list of comics for one purchased work and opens the reader when a
 * comic is tapped. The caller supplies workId and title as extras; init reads them, initView binds
 * the list and refresh layout, initData sends the first request, and initListener wires refresh,
 * load-more and item clicks. Every fetch goes through requestComicList, which sends page, limit
 * and works_id and passes only the newest response on to responseCallback. The callback advances
 * page after each non-empty success, so page always names the next page to fetch. Refresh and
 * reload reset page to 1, so the next result replaces the list instead of being appended.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.PurchasedDetailAdapter;
import com.renrania.reader.bean.ComicListBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

public class PurchasedDetailActivity extends BaseActivity {

    private EasyRefreshLayout refreshLayout;
    private SecondaryPageTitleView titleView;
    private RecyclerView recyclerView;
    private String workId;
    private String title;
    /**
     * One-based; only responseCallback advances it, and only after a non-empty success.
     */
    private int page = 1;
    /**
     * Also the threshold for removing footers when a first page arrives.
     */
    private int pageSize = 20;
    /** Only the response to the latest request is applied. */
    private int requestSeq = 0;
    private ComicListBean comicList;
    private PurchasedDetailAdapter adapter;

    /**
     * The extra keys must match the ones init reads back.
     */
    public static void startActivity(Context context, String workId, String title) {
        Intent intent = new Intent(context, PurchasedDetailActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_detail);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void init() {
        workId = getIntent().getStringExtra("workId");
        title = getIntent().getStringExtra("title");
        // Created with no data so initView can bind it before the first response arrives.
        adapter = new PurchasedDetailAdapter(null);
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.toolbar);
        titleView.setTitle(title);
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.erl_purchased_detail);
        recyclerView = findViewById(R.id.rlv_purchased_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        recyclerView.setAdapter(adapter);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        // responseCallback sets this mode again on each first-page success, because a code 12004
        // response switches it to NONE.
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);

    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // Resetting page makes the response take the first-page branch and replace the
                // list.
                page = 1;
                requestComicList();
            }

            @Override
            public void onLoadMore() {
                // No reset: page was already advanced by the previous success, so this fetches the
                // following page.
                requestComicList();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is cast to ComicInfoBean; a null item is ignored.
                ComicInfoBean bean = (ComicInfoBean) adapter.getItem(position);
                if (bean != null) {
                    NewReadPageActivity.startActivity(PurchasedDetailActivity.this, bean.getComic_id());
                }
            }
        });
    }

    @Override
    public void initData() {
        requestComicList();
    }

    private void requestComicList() {
        ApiParams mApiParmas = new ApiParams();
        mApiParmas.with(Constants.RequestAction.getPurchasedDetail());
        mApiParmas.withPage(page);
        mApiParmas.withLimit(pageSize);
        mApiParmas.with("works_id", workId);
        // Example: a load-more goes out as seq 2, then a refresh as seq 3; when the seq 2 reply
        // arrives, requestSeq is 3, so it is dropped.
        final int seq = ++requestSeq;
        ServiceProvider.postAsyn(PurchasedDetailActivity.this, new IDataResponse() {
            @Override
            public void onResponse(BaseData response) {
                if (seq == requestSeq) {
                    responseCallback.onResponse(response);
                }
            }
        }, mApiParmas, ComicListBean.class, this);
    }

    private IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // With no refresh layout the response is discarded and no view is touched.
            if (refreshLayout == null) {
                return;
            }
            // Both are ended whichever event started the request, so no spinner is left running.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(PurchasedDetailActivity.this, response)) {
                comicList = (ComicListBean) response.getData();
                // An empty result changes nothing and leaves page as it is, so the next load-more
                // asks for the same page again.
                if (comicList == null || CommonUtils.listIsEmpty(comicList.getData())) {
                } else {
                    if (page == 1) {
                        // Example: with pageSize 20, a first page of 20 items removes the footers,
                        // such as one added after an earlier 12004 response; a page of 15 keeps
                        // them.
                        if (comicList.getData().size() >= pageSize) {
                            adapter.removeAllFooterView();
                        }
                        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                        adapter.setNewData(comicList.getData());
                    } else {
                        adapter.addData(comicList.getData());
                    }
                    // Example: after page 1 succeeds, page becomes 2 for the next load-more.
                    page++;
                }
            } else {
                // Two specific codes get their own handling; every other error shows failedView as
                // the empty view.
                if (response.getCode() == 12002) {
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(noDateView);

                } else if (response.getCode() == 12004) {
                    adapter.setFooterView(getFooterView());
                    // NONE stops further onLoadMore events until a later first-page success
                    // restores the advance mode.
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    adapter.notifyDataSetChanged();
                    adapter.setEmptyView(failedView);
                }
            }
        }

    };

    @Override
    public void reload() {
        super.reload();
        // Same reset as a pull-to-refresh, so the reloaded data replaces the list.
        page = 1;
        requestComicList();
    }

    /**
     * The same noMoreData view is returned each time, with its title cleared before use.
     */
    public View getFooterView() {
        noMoreData.setTitle(null);
        return noMoreData;
    }

    @Override
    public String onPageName() {
        return null;
    }
}
