/*
 * Shows a paged ranking list in a RecyclerView, with pull-to-refresh and push-to-load-more.
 * onCreate reads the arguments, and onCreateView builds the views, sends the first request and
 * then wires the listeners. Each request posts the ranking action, type, page and limit, and the
 * answer arrives in responseCallback. On success the callback fills the adapter and moves page
 * forward; on error it shows an empty or failed view in container. The page field is shared:
 * pull-to-refresh resets it to 1 and every successful response increments it.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.HotRankingAdapter;
import com.renrania.reader.bean.HotRankingListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

public class HotRankingFragment extends BaseFragment {

    public View rootView;
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String firstParam;
    public String secondParam;

    public OnFragmentInteractionListener listener;
    public HotRankingAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Ranking type sent with each request and passed to the adapter; it stays 0 if no arguments
     * were set.
     */
    public int type;
    public SuperSwipeRefreshLayout refreshLayout;
    public LinearLayout container;

    /**
     * Next page to request, starting at 1; limit is the page size sent alongside it.
     */
    public int page = 1;
    public int limit = 20;
    public HotRankingFragment() {
    }

    @Override
    public String onPageName() {
        return "comic_top";
    }

    @Override
    public void init() {
    }

    @Override
    public void reload() {
        requestRankList();
    }

    public static HotRankingFragment newInstance(int type) {
        HotRankingFragment fragment = new HotRankingFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public static HotRankingFragment newInstance(String param1, String param2) {
        HotRankingFragment fragment = new HotRankingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
            // Defaults to 1 when the key is absent, so an instance built by the two-string factory
            // requests type 1.
            type = getArguments().getInt("type", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_hot_ranking, container, false);
        // initView must run before initData and initListener, since both use adapter and
        // refreshLayout, which it creates or finds.
        initView();
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void moveTopTitle(float height) {
    }

    @Override
    public void initData() {
        requestRankList();
    }

    /**
     * @description 请求排行榜数据
     */
    public final void requestRankList() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getRankList());
        params.with("type",type);
        params.withPage(page);
        params.withLimit(limit);
        // The answer comes back through responseCallback.
        ServiceProvider.postAsyn(getActivity(), responseCallback, params, HotRankingListBean.class,this);
    }
    public IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            // A response can arrive before the views exist or after they are gone; without views
            // there is nothing to update.
            if (refreshLayout == null) return;
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            // Drops any empty or failed view left by an earlier response, so that at most one of
            // them is shown.
            container.removeAllViews();
            container.setVisibility(View.GONE);
            if (DataRequestTool.noError(getActivity(), data,false)) {
                HotRankingListBean hotRankingListBean = (HotRankingListBean) data.getData();
                if (hotRankingListBean == null || hotRankingListBean.getData() == null) {
                    return;
                }
                // Page 1 means a first load or a refresh, so the new list replaces the old rows
                // instead of being appended.
                if (page == 1) {
                    adapter.clearData();
                }
                if (hotRankingListBean.getData().getList().size() != 0) {
                    adapter.addBeanList(hotRankingListBean.getData().getList());
                }
                // Advances even when the returned list is empty: after the first load page is 2,
                // so the next load-more asks for page 2.
                page++;
            } else {
                if (data.getCode() == 12002) {
                    //没有任何数据
                    adapter.clearData();
                    container.addView(noDataAndNoButton);
                    container.setVisibility(View.VISIBLE);
                } else if (data.getCode() == 12004) {
                    //上拉没有更多的数据了
                    showToast(R.string.hot_raking_no_more_data);
                } else {
                    //请求失败并且之前没有数据
                    if (adapter.getItemCount() == 0) {
                        container.addView(failedView);
                        container.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public void initView() {
        // The adapter is kept when the view is recreated, so rows already loaded survive, and its
        // type is fixed at first creation.
        if (adapter == null) {
            adapter = new HotRankingAdapter(getActivity(), type);
        }
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.ssrl_hot_ranking);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_hot_ranking);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setTargetScrollWithLayout(true);
        container = (LinearLayout) rootView.findViewById(R.id.hot_ranking_ll);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response clear the adapter before adding the fresh
                // first page.
                page = 1;
                requestRankList();
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the current page value, which the last successful response has already
                // advanced.
                requestRankList();
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching throws and the fragment cannot
        // be shown.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference so that onButtonPressed does nothing after detach.
        listener = null;
    }


}
