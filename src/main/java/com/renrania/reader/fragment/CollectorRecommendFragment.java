/*
 * Shows recommended works as a two-column grid inside a pull-to-refresh layout and requests them
 * from the server one page at a time. The refresh and load-more callbacks call
 * requestRecommendList, and DataResponse handles the reply. It stops both spinners, adds items at
 * the top or the bottom depending on loadingMore, advances page on success, and shows empty,
 * no-more or failed states for the other outcomes. The parent pager reads isFirstOpen, getWkParams
 * and the event ids when it reports tabs.
 */
package com.renrania.reader.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CollectorRecommendAdapter;
import com.renrania.reader.adapter.selection.WorksRecyclerItemDecoration;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

public class CollectorRecommendFragment extends BaseFragment implements OnFragmentInteractionListener {

    public View rootView;
    public EasyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public CollectorRecommendAdapter adapter;
    public GridLayoutManager layoutManager;
    public DataResponse dataResponse;
    public LinearLayout errorView;
    public int spanCount = 2;
    /**
     * The next page to request; it starts at 1, is raised only after a successful reply, and goes
     * back to 1 only through reload.
     */
    public int page = 1;
    /**
     * Tells the response handler whether to append new items at the end or insert them at the top.
     */
    public boolean loadingMore = false;
    public boolean isFirstOpen = true;

    /**
     * The same parameters that trackEvent builds: this page name with a fixed resource id.
     */
    public WKParams getWkParams() {
        WKParams params = new WKParams(onPageName());
        params.setResource_id("1030016");
        return params;
    }

    @Override
    public void init() {
        // Both must exist before initView sets the adapter and before any request passes
        // dataResponse to the service.
        adapter = new CollectorRecommendAdapter(getActivity());
        dataResponse = new DataResponse();
    }

    @Override
    public void initView() {
        refreshLayout = rootView.findViewById(R.id.collector_refresh);
        recyclerView = rootView.findViewById(R.id.collector_rlv);
        errorView = rootView.findViewById(R.id.collector_refresh_error);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));

        // The item decoration receives the same spanCount as the layout manager, with 14 dp
        // spacing.
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.addItemDecoration(new WorksRecyclerItemDecoration(DensityUtils.dp2px(14f), spanCount));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                //首页数据加载成功前不加载更多
                if (page != 1) {
                    loadingMore = true;
                    requestRecommendList();
                } else {
                    refreshLayout.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                // Refreshing does not reset page, so it asks for the next page and the handler
                // inserts those items at the top. Example: after one successful load page is 2, so
                // pulling to refresh requests page 2.
                loadingMore = false;
                requestRecommendList();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collector_recommend, container, false);
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void reload() {
        super.reload();
        //从第一页重新请求
        page = 1;
        // Starts again from the first page, while the reply still uses the current loadingMore
        // value to decide where the items go.
        requestRecommendList();
    }

    @Override
    public void initData() {
        requestRecommendList();
    }

    @Override
    public void moveTopTitle(float alpha) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public String onPageName() {
        return "bookshelf_rec";
    }

    @Override
    public String openEventId(){
        return "wxc_bookshelf_rec_open";
    }

    @Override
    public String showEventId(){
        return "wxc_bookshelf_rec_show";
    }

    public final void trackEvent(String eventId) {
        WKParams params = new WKParams(onPageName());
        params.setResource_id("1030016");
        StatisticalUtils.eventValueCount(eventId, params);
    }

    public final void requestRecommendList() {
        trackEvent("wxc_bookshelf_rec__req");
        ApiParams params = new ApiParams()
                .with(Constants.RequestAction.worksRecomBookshelf());
        params.withPage(page);
        // Asynchronous: the reply arrives later in dataResponse, parsed as a WorkListBean.
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, WorkListBean.class, CollectorRecommendFragment.this);
    }

    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            // A null errorView means the view was never built, so the reply is dropped.
            if (errorView == null) {
                return;
            }
            // Both spinners are stopped and any earlier empty or error view is cleared before the
            // outcome is handled.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            errorView.setVisibility(View.GONE);
            errorView.removeAllViews();

            if (DataRequestTool.noError(getActivity(), baseData, false)) {
                trackEvent("wxc_bookshelf_rec__req_succ");
                // A payload that is not a WorkListBean adds nothing and leaves page unchanged.
                if (!(baseData.getData() instanceof WorkListBean)) {
                    return;
                }
                WorkListBean datas = (WorkListBean) baseData.getData();
                if (loadingMore) {
                    adapter.addData(datas.getData());
                } else {
                    // Refresh results go in before the existing items rather than replacing them.
                    adapter.addData(0, datas.getData());
                    adapter.notifyDataSetChanged();
                }
                // The update toast appears only while this page is the one the user sees.
                if (getUserVisibleHint()) {
                    showToast("专属推荐有" + datas.getData().size() + "条更新");
                }
                page++;
            } else if (12002 == baseData.getCode()) {
                trackEvent("wxc_bookshelf_rec__req_succ");
                // Code 12002 is logged as a success. On the first page it clears the list and
                // shows the no-data view if nothing remains, while later pages keep their items.
                if (page == 1) {
                    adapter.setNewData(null);
                    if (adapter.getItemCount() == 0) {
                        errorView.addView(noDateView);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
                showToast("推荐暂时没有更新，一会儿再试试吧");
            } else if (12004 == baseData.getCode()) {
                // Code 12004 turns off load-more and adds the no-more footer, and the footer count
                // check keeps that footer from being added twice.
                trackEvent("wxc_bookshelf_rec__req_succ");
                showToast("推荐暂时没有更新，一会儿再试试吧");
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
                if (adapter.getFooterLayoutCount() == 0) {
                    adapter.addFooterView(noMoreData);
                }
            } else {
                // Any other code logs an error, and the failed view appears only when the list is
                // empty, so earlier results stay visible.
                trackEvent("wxc_bookshelf_rec__req_error");
                if (adapter.getItemCount() == 0) {
                    errorView.addView(failedView);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
