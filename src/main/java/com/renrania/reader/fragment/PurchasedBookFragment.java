/*
 * Shows the user's purchased novels in a paged list fed by a server request. onCreateView builds
 * the adapter, then the views and listeners, and fires the first request. Pull-to-refresh resets
 * pageIndex to 1 and load-more reuses the current pageIndex, and both go through requestOrders.
 * The shared responseCallback stops the refresh and load-more indicators. It then either replaces
 * or appends the page and advances pageIndex, or shows an empty, failure or no-more-data view
 * according to the result code.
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
import com.renrania.reader.activity.book.BookPurchassChapterActivity;
import com.renrania.reader.activity.book.NovelReadActivity;
import com.renrania.reader.adapter.book.BookPurchasedAdapter;
import com.renrania.reader.bean.book.NovelOrderListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

public class PurchasedBookFragment extends BaseFragment {
    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BookPurchasedAdapter adapter;

    private String title;


    private View rootView;

    /**
     * Runs for every page request. It returns at once if refreshLayout is still null, because
     * initView has not run yet and nothing can be updated.
     */
    IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData result) {
            if (refreshLayout == null) {
                return;
            }

            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();

            // On success a null or empty page is ignored: the list keeps its items and pageIndex
            // does not move. Otherwise page 1 replaces the list and later pages append, so after a
            // refresh returning 20 items the list holds those 20 and pageIndex becomes 2.
            if (DataRequestTool.noError(getActivity(), result)) {
                NovelOrderListBean listData = (NovelOrderListBean) result.getData();
                if (listData == null || CommonUtils.listIsEmpty(listData.getData())) {
                    return;
                }

                if (pageIndex == 1) {
                    // A full first page removes any footer, such as the no-more-data view added
                    // after code 12004, so load-more can show again.
                    if (listData.getData().size() >= pageSize) {
                        adapter.removeAllFooterView();
                    }

                    // Restores advance load-more with argument 2, which the 12004 branch switches
                    // off.
                    refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                    adapter.setNewData(listData.getData());
                } else {
                    adapter.addData(listData.getData());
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
     * Clears the title of the shared noMoreData view and returns it for use as the list footer.
     */
    public View getFooterView() {
        noMoreData.setTitle(null);
        return noMoreData;
    }


    /**
     * Posts one request for page pageIndex with pageSize items. The reply comes back in
     * responseCallback, and pageIndex is only advanced there.
     */
    private void requestOrders() {
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.novelUserOrderNovelList());
        apiParams.withPage(pageIndex);
        apiParams.withLimit(pageSize);
        ServiceProvider.postAsyn(getActivity(), responseCallback, apiParams, NovelOrderListBean.class, this);
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // Refresh starts again from page 1, so the reply replaces the list instead of
                // appending to it.
                pageIndex = 1;
                requestOrders();
            }

            @Override
            public void onLoadMore() {
                requestOrders();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Continue reading needs a last chapter with a non-zero id; otherwise the tap does
                // nothing.
                if (view.getId() == R.id.iv_purchased_continue && PurchasedBookFragment.this.adapter != null && PurchasedBookFragment.this.adapter.getItem(position) != null) {

                    NovelOrderListBean.NovelBean bean = PurchasedBookFragment.this.adapter.getData().get(position);
                    if (bean.getLast_chapter() == null || bean.getLast_chapter().getId() == 0) {
                        return;
                    }
                    NovelReadActivity.startActivity(getActivity(), String.valueOf(bean.getNovel_id()), bean.getLast_chapter().getId());
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap elsewhere on the row opens the purchased chapter list for that novel.
                NovelOrderListBean.NovelBean bean = (NovelOrderListBean.NovelBean) adapter.getItem(position);
                if (bean != null) {
                    BookPurchassChapterActivity.startActivity(getActivity(), bean.getNovel_id(), bean.getTitle());
                }
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.erl_purchased);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_purchased);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // disableLoadMoreIfNotFullPage works on the bound RecyclerView, so binding has to come
        // first.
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
        // The order matters: init creates the adapter that initView binds and initListener uses.
        // initData sends the first request only once the views exist.
        rootView = inflater.inflate(R.layout.fragment_purchased_book, container, false);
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
        // Reload resets paging to page 1 so the next reply replaces the list.
        pageIndex = 1;
        requestOrders();
    }

    @Override
    public void init() {
        // Starts with no data; the list is filled only by responseCallback.
        adapter = new BookPurchasedAdapter(null);
    }

    @Override
    public void initData() {
        requestOrders();
    }


}
