/*
 * Shows paged search results for a keyword, loading them only when the views exist and the
 * fragment is visible, as tracked by isDataInitialized and isUserVisible. initData, setKeyword and
 * setUserVisibleHint can each start getSearchResult. getSearchResult forwards a reply to
 * responseListener only if the reply still matches the current keyword and page. responseListener
 * fills or extends the adapter, advances page, and stops load-more when results run out.
 * Pull-to-refresh is disabled, so further pages come only from load-more.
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
import com.renrania.reader.adapter.book.BookSearchResultAdapter;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelSearchBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;

import java.util.List;

public class BookSearchResultFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    /**
     * Next page to request. clearData resets it to 1, and so does setKeyword when the fragment is
     * visible; each successful reply increments it.
     */
    private int page = 1;
    private int pageSize = 20;
    private String keyword;
    private BookSearchResultAdapter resultAdapter;
    private boolean isUserVisible = false;//用于在你自定义的ViewPager中判断该Fragment是否显示
    private boolean isDataInitialized = false;//用于判断当前Fragment是否预加载过

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void init() {
        resultAdapter = new BookSearchResultAdapter(getActivity());
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.rlv_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(resultAdapter);
        refreshLayout = rootView.findViewById(R.id.rlv_result_list_refresh);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setEnablePullToRefresh(false);
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {}

            @Override
            public void onLoadMore() {
                // While page is still 1, no result page has arrived yet, so load-more only stops
                // its spinner. The first page comes from initData, setKeyword or
                // setUserVisibleHint instead.
                if (page != 1) getSearchResult(keyword);
                else refreshLayout.loadMoreComplete();
            }
        });
    }

    public void getSearchResult(final String key) {
        // This value is compared inside the callback. For example, a reply for page 2 that arrives
        // after setKeyword has reset page to 1 no longer matches, so it is discarded.
        final int requestPage = page;
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.novelSearchIndex());
        apiParams.put("keyword", key);
        apiParams.withPage(page);
        apiParams.withLimit(pageSize);
        ServiceProvider.postAsyn(getActivity(), new IDataResponse() {
            @Override
            public void onResponse(BaseData data) {
                // Responses for a keyword or page that is no longer current are dropped.
                if (TextUtils.equals(key, keyword) && requestPage == page) {
                    responseListener.onResponse(data);
                }
            }
        }, apiParams, NovelSearchBean.class, this);
    }

    /**
     * Returns early if init has not yet created the adapter. Otherwise it empties the rows and
     * footers and resets paging, so the next reply is handled as a first page.
     */
    public void clearData() {
        if (resultAdapter == null) return;
        page = 1;
        if (resultAdapter.getFooterLayoutCount() > 0) resultAdapter.removeAllFooterView();
        resultAdapter.setNewData(null);
    }

    @Override
    public void initData() {
        // Marks the views as ready. If the fragment is not yet visible, the first request waits
        // for setUserVisibleHint.
        isDataInitialized = true;
        if (isUserVisible) {
            getSearchResult(keyword);
        }
    }

    @Override
    public void moveTopTitle(float dy) {

    }

    @Override
    public String onPageName() {
        return "search_keyword102";
    }

    IDataResponse responseListener = new IDataResponse() {
        @Override
        public void onResponse(BaseData baseData) {
            if (refreshLayout == null) return;
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(getActivity(), baseData, false)) {
                if (baseData.getData() instanceof NovelSearchBean) {
                    List<NovelDetailChildBean> list = ((NovelSearchBean) baseData.getData()).getData().getSearch();
                    if (page == 1) {
                        resultAdapter.setNewData(list);
                        // Every first page re-enables load-more, undoing a NONE left over from an
                        // earlier keyword.
                        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                    } else resultAdapter.addData(list);
                    // Fewer results than pageSize means this is the last page. With pageSize 20, a
                    // reply of 13 results adds the noMoreData footer and sets load-more to NONE. A
                    // full reply of 20 leaves load-more on.
                    if (list.size() < pageSize) {
                        if (resultAdapter.getFooterLayoutCount() == 0)
                            resultAdapter.addFooterView(noMoreData);
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    page++;
                }
            } else {
                // Error placeholders are added as footers, and only when there are no rows and no
                // footer yet, so they never cover results already shown.
                if (baseData.getCode() == 12002) {
                    if (resultAdapter.getData().size() == 0 && resultAdapter.getFooterLayoutCount() == 0)
                        resultAdapter.addFooterView(noDateView);
                } else if (baseData.getCode() == 12004) {
                    if(resultAdapter.getFooterLayoutCount()==0) resultAdapter.addFooterView(noMoreData);
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    if (resultAdapter.getData().size() == 0 && resultAdapter.getFooterLayoutCount() == 0)
                        resultAdapter.addFooterView(noNet);
                }
            }
        }
    };

    /**
     * The keyword is always stored. Only a visible fragment resets page and searches at once;
     * otherwise the search waits for setUserVisibleHint.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (isUserVisible) {
            page = 1;
            getSearchResult(keyword);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUserVisible = true;
            // Fetches only if the views exist and nothing has been loaded, so returning to a tab
            // that already has results sends no request.
            if (isDataInitialized && resultAdapter.getData().size() == 0) {
                getSearchResult(keyword);
            }
        } else {
            isUserVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the adapter and both flags, so nothing from this search remains.
        clearData();
        isDataInitialized = false;
        isUserVisible = false;
    }
}
