/*
 * Shows one ranking list of novels in a paged, pull-to-refresh RecyclerView and opens a book's
 * detail screen when a row is tapped. newInstance stores the ranking type in the fragment
 * arguments, onCreate reads it back, and novelRankList sends it with every request. Replies from
 * the first load, refresh, load-more and reload all go through one RankingResponseHandler. That
 * handler fills or extends the adapter, advances page, and decides whether load-more stays
 * enabled.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.book.BookRankingAdapter;
import com.renrania.reader.bean.book.NovelRankingBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.List;

public class BookRankingFragment extends BaseFragment {

    public static final String PARAM_KEY = "param";
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private LinearLayout errorView;

    /**
     * Next page to request. Refresh and reload reset it to 1, and it is incremented only after a
     * successful reply, so a failed request leaves the same page to be asked for again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Sent as the "type" parameter; it stays 0 if the fragment was created without arguments.
     */
    private int rankingType;
    private BookRankingAdapter rankingAdapter;
    private View rootView;
    private RankingResponseHandler responseHandler;

    /**
     * Putting the type in the arguments bundle lets the system restore it when it recreates the
     * fragment.
     */
    public static BookRankingFragment newInstance(int type) {
        BookRankingFragment bookRankingFragment = new BookRankingFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_KEY, type);
        bookRankingFragment.setArguments(args);
        return bookRankingFragment;
    }

    @Override
    public void init() {
        // This must run before initView, which attaches this adapter to the RecyclerView.
        rankingAdapter = new BookRankingAdapter(getActivity());
        responseHandler = new RankingResponseHandler();
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                novelRankList();
            }

            @Override
            public void onRefreshing() {
                // Resetting to page 1 makes the handler replace the list rather than append to it.
                // Load-more is turned back on in case an earlier short page switched it to NONE.
                page = 1;
                refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                novelRankList();
            }
        });
        rankingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped adapter item is cast to a ranking entry. Its novel id both opens the
                // detail screen and goes into the statistics event.
                NovelRankingBean.DataBean.RankingsList rankings = (NovelRankingBean.DataBean.RankingsList) adapter.getData().get(position);
                Navigator.navigateToBookDetailActivity(getActivity(), rankings.getNovel().getId());
                // 统计
                WKParams params = new WKParams(onEventName()).setNovel_id(String.valueOf(rankings.getNovel().getId()))
                        .setResource_id("1030001");
                StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onEventName()), params);
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.book_ranking_rlv);
        refreshLayout = rootView.findViewById(R.id.book_ranking_refresh);
        errorView = rootView.findViewById(R.id.error_view);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(rankingAdapter);
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
    }

    @Override
    public void initData() {
        novelRankList();
    }

    /**
     * Posts one asynchronous request for page, pageSize and rankingType. The result reaches the UI
     * only through responseHandler.
     */
    public void novelRankList() {
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.novelRankList());
        apiParams.withPage(page);
        apiParams.withLimit(pageSize);
        apiParams.with("type", rankingType);
        ServiceProvider.postAsyn(getActivity(), responseHandler, apiParams, NovelRankingBean.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView sends the first request, so that request already carries
        // the right type.
        if (getArguments() != null) {
            rankingType = getArguments().getInt(PARAM_KEY);
        }
    }

    @Override
    public String onPageName() {
        return "novel_top";
    }

    @Override
    public String onEventName() {
        return "novel_top";
    }

    @Override
    public void moveTopTitle(float dy) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The four steps depend on one another in this order: init creates the adapter and
        // handler, initView binds the views and attaches the adapter, initListener hooks events
        // onto those views, and initData sends the first request.
        rootView = inflater.inflate(R.layout.fragment_book_ranking, container, false);
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void reload() {
        page = 1;
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
        novelRankList();
    }

    private class RankingResponseHandler implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            // A reply that arrives before the views are bound is ignored, and page is left
            // unchanged.
            if (refreshLayout == null) {
                return;
            }
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            // Any earlier error view is cleared first, so at most one is shown at a time.
            errorView.removeAllViews();
            errorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(getActivity(), baseData, false)) {
                if (baseData.getData() instanceof NovelRankingBean) {
                    List<NovelRankingBean.DataBean.RankingsList> list = ((NovelRankingBean) baseData.getData()).getData().getList();
                    if (page == 1) {
                        rankingAdapter.setNewData(list);
                    } else {
                        rankingAdapter.addData(list);
                    }

                    // A page with fewer than 10 entries is treated as the last one. For example,
                    // 20 entries move page from 1 to 2 and keep load-more on. Seven entries add a
                    // single footer, guarded by the footer count, and set load-more to NONE.
                    if (list.size() < 10) {
                        if (rankingAdapter.getFooterLayoutCount() == 0) {
                            rankingAdapter.addFooterView(getFooterView(recyclerView, "", ""));
                        }
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    }
                    page++;
                }
            } else {
                // Code 12002 shows noDateView only over an empty list, so rows already loaded stay
                // visible.
                if (baseData.getCode() == 12002) {
                    if (rankingAdapter.getItemCount() == 0) {
                        errorView.addView(noDateView);
                        errorView.setVisibility(View.VISIBLE);
                    }
                } else if (baseData.getCode() == 12004) {
                    // Code 12004 ends paging the same way a short page does, but uses the
                    // noMoreData footer.
                    if (rankingAdapter.getFooterLayoutCount() == 0) {
                        rankingAdapter.addFooterView(noMoreData);
                    }
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    // Any other failure shows failedView only when the list is empty. Because page
                    // is not advanced, the next load-more requests the same page again.
                    if (rankingAdapter.getItemCount() == 0) {
                        errorView.addView(failedView);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
