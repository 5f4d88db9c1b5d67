/*
 * Shows a comic's newest comments in a paged list, using the same refresh, paging and footer flow
 * as the hot list. onCreateView reads the arguments, builds the views, then wraps the shared
 * comments list in the adapter. onResume stores "0" under "news_comment" in aCache and usually
 * calls startRefresh, which resets page to 1 and posts the request. responseCallback clears or
 * extends comments, advances page and sets loadState. The next-page listener posts another request
 * only while loadState is Loading, so only a full page keeps paging open. Hiding and showing the
 * fragment forward to onPause and onResume, so showing it reloads as well.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.ReplyAdapter;
import com.renrania.reader.bean.CommentListBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.loadingmore.HeaderAndFooterRecyclerViewAdapter;
import com.renrania.reader.views.loadingmore.LoadingFooter;
import com.renrania.reader.views.loadingmore.OnListLoadNextPageListener;
import com.renrania.reader.views.loadingmore.RecyclerViewStateUtils;
import com.renrania.reader.views.loadingmore.RecyclerViewUtils;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;
import com.renrania.reader.views.pulltorefreshview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyNewFragment extends BaseFragment {
    private View rootView;

    private String url;
    private String imgUrl;
    private String comicId;

    /**
     * Next page to request; reset to 1 by startRefresh and incremented only after a successful
     * reply.
     */
    private int page = 1;
    private int totalCount;

    private List<CommentInfoBean> comments;

    private ReplyAdapter adapter;

    private PullableRecyclerView recyclerView;

    private PullToRefreshLayout refreshLayout;

    /**
     * Sent as limit and compared with the reply's size: exactly 10 means more may follow.
     */
    private static final int PAGE_SIZE=10;

    private HeaderAndFooterRecyclerViewAdapter footerAdapter;//header 和 footer 的adapter

    /**
     * Gate for the next-page listener; here a short page or an end reply sets it to null, which
     * blocks paging just as any state other than Loading does.
     */
    private LoadingFooter.State loadState;

    private IDataResponse responseCallback=new IDataResponse() {
        @Override
        public void onResponse(BaseData result) {
            // Replies that arrive after the view or activity is gone are ignored before any view
            // is used.
            if(recyclerView==null||getActivity()==null){
                return;
            }
            finishRefresh();
            ((BaseActivity) getActivity()).cancelDialog();
            // Removes an earlier empty or error header so it does not stay above fresh data.
            RecyclerViewUtils.removeHeaderView(recyclerView);
            if (DataRequestTool.noError(getActivity(), result, false)) {
                CommentListBean data = (CommentListBean) result.getData();
                // A page-1 reply replaces the list; later pages append to it.
                if (page == 1) {
                    comments.clear();
                }
                // E.g. 7 comments on page 1: normal footer, loadState null, no further request.
                if (data.getData().getComments().size() < PAGE_SIZE && page == 1) {
                    loadState = null;
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.Normal, null);

                } else if (data.getData().getComments().size() < PAGE_SIZE && page != 1) {
                    loadState = null;
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                } else if (data.getData().getComments().size() == PAGE_SIZE) {
                    loadState = LoadingFooter.State.Loading;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }

                // Advanced after every successful reply; e.g. a full page 1 leaves page at 2 for
                // the next scroll.
                page++;
                comments.addAll(data.getData().getComments());
                adapter.notifyDataSetChanged();
            } else {
                // For either code, page 1 shows an empty header; a later page shows the end footer
                // and stops paging.
                if (12004 == result.getCode() || 12002 == result.getCode()) {
                    if (page == 1) {
                        RecyclerViewUtils.setAdapterHeaderState(noDataAndNoButton, recyclerView, getActivity(), PAGE_SIZE);
                    } else {
                        loadState = null;
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                    }

                } else {
                    // Any other failure shows the noNet header.
                    RecyclerViewUtils.setAdapterHeaderState(noNet, recyclerView, getActivity(), PAGE_SIZE);
                }
            }
        }


    } ;

    /**
     * 完成刷新
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshFinish(0);
        }
    }

    /**
     * Public and passed to ReplyAdapter; must be set before initData builds the adapter.
     */
    public int adapterType=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_reply,null);
        Bundle bundle=getArguments();
        // Assumes getArguments() is non-null; comicId goes into every request and into the
        // adapter.
        if(bundle.containsKey("comicId")){
             comicId=bundle.getString("comicId");

        }
        if(bundle.containsKey("url")){
            url=bundle.getString("url");
        }
        if(bundle.containsKey("imgUrl")){
            imgUrl=bundle.getString("imgUrl");
        }
        // initView first, since initData needs recyclerView.
        initView();
        initData();
        initListener();
        return rootView;
    }

    /**
     * Forwarding to onPause and onResume means showing the fragment again runs the resume refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    public void getNewReplyData(){
        Map<String,Object> params=new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.getNewComment());
        params.put("comic_id",comicId);
        params.put("page", String.valueOf(page));
        params.put("limit",String.valueOf(PAGE_SIZE));
        // Asynchronous; responseCallback later reads page, which must not change before the reply.
        ServiceProvider.postAsyn(getActivity(),responseCallback,params,CommentListBean.class,this);
    }

    @Override
    public void init() {

    }

    @Override
    public void moveTopTitle(float y) {

    }
    @Override
    public void initView() {
        recyclerView= (PullableRecyclerView) rootView.findViewById(R.id.rv_reply);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.rrl);
        refreshLayout.setPullUpEnable(false);
        refreshLayout.setOnPullListener(pullListener);
    }
    private boolean autoRefresh=true;

    @Override
    public void onResume()    {
        super.onResume();
        // Written on every resume, before the refresh decision, even when the refresh is skipped.
        aCache.put("news_comment","0");
        // setRefresh(false) skips one resume refresh, then auto refresh turns back on.
        if (autoRefresh) {
            startRefresh();
        } else {
            autoRefresh = true;
        }
    }

    // 刷新方法
    public void startRefresh(){
        // Page 1 makes the callback clear old comments first.
        page=1;
        getNewReplyData();
    }


    /**
     * Pull-down restarts from page 1; onLoadMore is empty since pull-up is disabled in initView.
     */
    private PullToRefreshLayout.OnPullListener pullListener = new PullToRefreshLayout.OnPullListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            startRefresh();
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        }
    };


    @Override
    public void initData(){
        // Adapter and comments are kept when the view is recreated; the view is rebound to them
        // below.
        if(adapter==null){
            comments=new ArrayList<CommentInfoBean>();
            adapter=new ReplyAdapter(getActivity(),adapterType,comicId);
            adapter.setData(comments);
        }
        // A new header/footer wrapper for each new view, so header and footer states apply to the
        // current list.
        footerAdapter=new HeaderAndFooterRecyclerViewAdapter(adapter,getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(footerAdapter);
        recyclerView.setNextPageListener(new OnListLoadNextPageListener() {
            @Override
            public void onLoadNextPage(View view) {
                // Footer already Loading means a page request is pending; skipping avoids a
                // duplicate request.
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                    return;
                }

                // Only a previous full page sets Loading, so short pages and end replies stop
                // paging here.
                if (loadState == LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
                    //这里获取下页数据
                      getNewReplyData();
                }

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String onPageName() {
        return null;
    }

    /**
     * Takes effect at the next onResume, which resets it to true.
     */
    public void setRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
