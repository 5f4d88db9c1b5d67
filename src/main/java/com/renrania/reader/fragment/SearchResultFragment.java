/*
 * Shows paged search results for a keyword, one page of `pageSize` items per request.
 * `getSearchResult` posts the keyword and current `page`, drops replies that no longer match the
 * current keyword and page, and hands the rest to `responseListener`. On success,
 * `responseListener` replaces or extends the adapter list and advances `page`. On failure it shows
 * a footer. The first fetch waits until both `initialized` (set in `initData`) and `visible` (set
 * by `setUserVisibleHint`) are true. After that, load-more and `setKeyword` start further
 * requests.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.adapter.SearchResultAdapter;
import com.renrania.reader.bean.SearchResultBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private EasyRefreshLayout refreshLayout;
    private String keyword;
    /**
     * Next page to request, starting at 1; it advances only after a successful reply and is reset
     * to 1 by `clearData` and `setKeyword`.
     */
    private int page = 1;
    private int pageSize = 20;
    private List<WorkInfoBean> workList;

    private boolean visible = false;
    private boolean initialized = false;


    /**
     * Does nothing before `init` has created the adapter; otherwise it returns to page 1 and drops
     * every row and footer.
     */
    public void clearData() {
        if (adapter == null) return;
        page = 1;
        adapter.setNewData(null);
        if (adapter.getFooterLayoutCount() > 0) {
            adapter.removeAllFooterView();
        }
    }

    public void getSearchResult(final String key) {
        // The page is captured at send time so the reply can be checked against `page` when it
        // arrives. For example, if page 2 for "a" is in flight and `setKeyword("b")` resets `page`
        // to 1, the late reply fails both checks and is ignored.
        final int requestPage = page;
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.search());
        params.put("keyword", key);
        params.put("page", page + "");
        params.put("limit", pageSize+"");
        ServiceProvider.postAsyn(getActivity(), new IDataResponse() {
            @Override
            public void onResponse(BaseData data) {
                // Responses for a keyword or page that is no longer current are dropped.
                if (TextUtils.equals(key, keyword) && requestPage == page) {
                    responseListener.onResponse(data);
                }
            }
        }, params
                , SearchResultBean.class, this);
    }

    @Override
    public void init() {
        adapter = new SearchResultAdapter();
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Asks for whatever `page` holds, which the last successful reply has already
                // advanced to the next page.
                getSearchResult(keyword);
            }

            @Override
            public void onRefreshing() {

            }

        });
    }

    @Override
    public void initData() {
        initialized = true;

        // If the fragment is not yet visible, the first request is left to `setUserVisibleHint`.
        if (visible){
            getSearchResult(keyword);
        }
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.rlv_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout = rootView.findViewById(R.id.rlv_result_list_refresh);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setEnablePullToRefresh(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: `init` creates the adapter that `initView` attaches, and `initListener`
        // needs the `refreshLayout` found by `initView`.
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public String onPageName() {
        return null;
    }

    private IDataResponse responseListener = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {

            // Replies that arrive before the view is built are ignored.
            if(refreshLayout == null){
                return;
            }
            // Both indicators are stopped whatever the outcome, so the spinner never stays up.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(getActivity(), data, false)) {
                SearchResultBean bean = (SearchResultBean) data.getData();

                workList = bean.getData().getSearch();
                if (page == 1) {
                    adapter.setNewData(workList);
                    // A fresh first page turns load-more back on in case an earlier end-of-list
                    // reply set it to NONE.
                    refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                } else {
                    adapter.addData(workList);
                }
                page++;
            } else if (data.getCode() == 41001) {
                // For code 41001, page 1 shows `noDateView` only when the list and footers are
                // empty; a later page adds `noMoreData` once and turns load-more off.
                if (page == 1) {
                    if (adapter.getData().size() == 0 && adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(noDateView);
                    }
                } else {
                    if (adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(noMoreData);
                    }
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
            } else {
                // Other failures show `noNet` only on an empty list without a footer, so results
                // already shown stay visible.
                if (adapter.getItemCount() == 0&& adapter.getFooterLayoutCount() == 0) {
                    adapter.addFooterView(noNet);
                }
            }
        }
    };

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // While hidden, only the keyword is stored; the next visible transition with an empty list
        // fetches it.
        if (visible) {
            page = 1;
            getSearchResult(keyword);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            visible = true;
            // Becoming visible refetches only if the view exists and the list is empty, so
            // returning to a filled tab does not reload.
            if (initialized && adapter.getData().size() == 0) {
                getSearchResult(keyword);
            }
        } else {
            visible = false;
        }
    }

    @Override
    public void moveTopTitle(float alpha) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets list, page and both flags so a recreated view starts the lazy first load again.
        clearData();
        initialized = false;
        visible = false;
    }
}
