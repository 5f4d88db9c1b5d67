/*
 * Shows a paged list of system notices: whenever the fragment resumes, is shown again or is pulled
 * down, it reloads from page 1, and reaching the end of the list loads the next page of PAGE_SIZE
 * items. requestNews sends the current page and swaps in a fresh DataResponse. That callback
 * clears the error area, sets the footer and the armed state in footerState, advances page and
 * appends the items. Views must be bound and init must run before initView, because initView reads
 * swipeRefreshLayout and attaches headerFooterAdapter. The host activity must implement
 * OnFragmentInteractionListener and must be a BaseActivity for the callback.
 */
package com.renrania.reader.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.SystemNewsAdater;
import com.renrania.reader.bean.SystemNewsBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.loadingmore.HeaderAndFooterRecyclerViewAdapter;
import com.renrania.reader.views.loadingmore.LoadingFooter;
import com.renrania.reader.views.loadingmore.OnListLoadNextPageListener;
import com.renrania.reader.views.loadingmore.RecyclerViewStateUtils;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;
import com.renrania.reader.views.pulltorefreshview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SystemNewsFragment extends BaseFragment{

    public static final int PAGE_SIZE=20;
    /**
     * Set to Loading only after a full page arrives, and reset to Normal by every handled
     * response; the next-page listener requests more only while it is Loading.
     */
    public LoadingFooter.State footerState;
    @BindView(R.id.swipeRefreshLayout)
    public PullToRefreshLayout swipeRefreshLayout;
    @BindView(R.id.community_ll)
    public LinearLayout linearLayout;
    public PullableRecyclerView recyclerView;
    /**
     * Next page to request, counted from 1; startRefresh resets it to 1 and each successful
     * response adds 1, so after two pages it is 3.
     */
    public int page=1;
    public HeaderAndFooterRecyclerViewAdapter headerFooterAdapter=null;
    public SystemNewsAdater newsAdapter;
    public LinearLayoutManager layoutManager;
    public View unData;
    public View unLoginNews;
    /**
     * Replaced by requestNews for every request; onResponse compares itself with this field.
     */
    public DataResponse dataResponse;
    public boolean hasNextPage=false;//会否有下一页
    public OnFragmentInteractionListener listener;
    public List<SystemNewsBean> newsList=new ArrayList<>();

    @Override
    public void init() {
        dataResponse=new DataResponse();
        newsAdapter=new SystemNewsAdater(getActivity());
        // Created here because initView installs it on the recycler view, so init must run first.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(newsAdapter,getActivity());
    }

    @Override
    public void initView() {
        unData= LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data_news,null);
        unLoginNews=LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_login_news,null);
        unLoginNews.findViewById(R.id.btn_un_login_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToLoginActivity(getActivity());
            }
        });
        // Pull-up is switched off; further pages come from the recycler view's next-page listener
        // instead.
        swipeRefreshLayout.setPullUpEnable(false);
        swipeRefreshLayout.setOnPullListener(pullListener);
        recyclerView=(PullableRecyclerView)swipeRefreshLayout.getPullableView();
        recyclerView.setAdapter(headerFooterAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNextPageListener(new OnListLoadNextPageListener() {
            @Override
            public void onLoadNextPage(View view) {

                //底部FootView状态加载中
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // A footer that is already loading means a request is in flight, so another scroll
                // event sends nothing.
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // The footer is set to Loading before the request, so repeated end-of-list events
                // stop at the check above.
                if (footerState == LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
                    requestNews();
                }
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * 停止刷新
     */
    public final void finishRefresh()
    {
        // Null until the views are bound, so the call is skipped then.
        if(null!=swipeRefreshLayout)
            swipeRefreshLayout.refreshFinish(0);
    }

    /**
     * 网络请求
     */
    public final void requestNews()
    {
        ApiParams params=new ApiParams();
        params.with(Constants.RequestAction.pushCastList());
        params.withPage(page+"");
        params.withLimit(PAGE_SIZE+"");
        // A new callback per request makes the response to any earlier request stale.
        dataResponse=new DataResponse();
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, SystemNewsBean.class,this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement the listener fails at once with a
        // RuntimeException.
        if (activity instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_news, container, false);
        // Fills swipeRefreshLayout and linearLayout before initView reads them.
        bindView(this,view);
        init();
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hasNextPage=false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void moveTopTitle(float upY) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding ends the statistics page; showing starts it again and, through onResume, reloads
        // from page 1.
        if(hidden)
            onPause();
        else
            onResume();
    }

    @Override
    public String onPageName()
    {
        return "notice_system";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticalUtils.onPageEnd(onPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticalUtils.onPageStart(onPageName());
        aCache.put("news_sys","0");
        startRefresh();
    }

    /**
     * 开始刷新
     */
    public final void startRefresh()
    {
        // With page reset to 1, the response handler clears the adapter before adding the first
        // page.
        page=1;
        requestNews();
    }

    public class DataResponse implements IDataResponse
    {

        @Override
        public void onResponse(BaseData data) {
            // Only the response to the latest request is handled.
            if(this!=dataResponse)
                return;
            hasNextPage=false;
            // Once the view or activity is gone, the response is ignored and page stays unchanged.
            if(recyclerView==null||getActivity()==null)
                return;
            //隐藏网络异常提示布局
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.GONE);
            // Disarms further loading until this response shows a full page.
            footerState=LoadingFooter.State.Normal;
            ((BaseActivity)getActivity()).cancelDialog();
            finishRefresh();
            if (DataRequestTool.noError(getActivity(), data, false)) {
                List<SystemNewsBean.DataBean>list=((SystemNewsBean)data.getData()).getData();
                if(page==1)
                    newsAdapter.clear();
                // With PAGE_SIZE 20, a first page of 7 keeps the Normal footer and stays disarmed,
                // and a later page of 7 shows TheEnd. Exactly 20 arms footerState, so the next
                // scroll loads page+1. A list longer than 20 matches no branch and leaves loading
                // disarmed.
                if(list.size()<PAGE_SIZE&&page==1)
                {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.Normal, null);
                }else if(list.size()<PAGE_SIZE&&page!=1){
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                } else if(list.size() == PAGE_SIZE) {
                    hasNextPage = true;
                    footerState = LoadingFooter.State.Loading;
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.Normal, null);
                }
                // page advances on every successful response, even a short one.
                page++;
                newsAdapter.addAll(list);
            }else
            {
                //根据Code判断是否显示无通知提示
                if(12004==data.getCode()||12002==data.getCode())
                {
                    // On page 1 the list is empty, so the unData view takes the error area; on a
                    // later page the items stay and only the footer changes to TheEnd.
                    if(page==1) {
                        linearLayout.setVisibility(View.VISIBLE);
                        linearLayout.addView(unData);
                    }else
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd,null);
                }else{
                    // Any other failure shows noNet only when the list has no items, so a failed
                    // refresh keeps the items already shown.
                    if(newsAdapter.getItemCount() == 0){
                        linearLayout.addView(noNet);
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /**
     * 下拉刷新监听
     */
    public PullToRefreshLayout.OnPullListener pullListener = new PullToRefreshLayout.OnPullListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Pull-down reloads from page 1.
            startRefresh();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    };

}
