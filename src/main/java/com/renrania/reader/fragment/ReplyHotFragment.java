/*
 * Shows a comic's hot comments as a paged list that reloads on resume and on pull-down, and
 * appends further pages when the list is scrolled to its footer. onCreateView reads the arguments,
 * then builds the views and the adapter that wraps the shared comments list. startRefresh resets
 * page to 1 and posts a request. responseCallback replaces or extends comments, advances page and
 * sets loadState. The next-page listener reads loadState to decide whether to post the request for
 * the following page, so page must be advanced only in the callback.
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

/**
 * 描述说明:评论详情
 */
public class ReplyHotFragment extends BaseFragment {
    private View rootView;

    private String url;
    private String imgUrl;
    private String comicId;

    /**
     * Passed to ReplyAdapter; 0 here, while the new-comments fragment passes 1.
     */
    private int adapterType=0;
    private ReplyAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter footerAdapter = null;
    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    /**
     * Sent as the request's limit and compared with each reply's size to tell a full page from the
     * last one.
     */
    private static final int PAGE_SIZE = 10;
    private OnFragmentInteractionListener interactionListener;
    //请求当前的page
    private int page = 1;
    private int totalCount;
    /**
     * Gate read by the next-page listener: only Loading lets it request another page.
     */
    private LoadingFooter.State loadState;
    /**
     * Same list instance the adapter renders, so it is cleared and appended in place instead of
     * replaced.
     */
    private List<CommentInfoBean> comments;
    @Override
    public void init() {

    }

    @Override
    public void moveTopTitle(float y) {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reply, null);
        Bundle arguments=getArguments();
        // getArguments() must return a Bundle here; comicId from it is sent with every request and
        // given to the adapter.
        if(arguments.containsKey("comicId")){
            comicId=arguments.getString("comicId");
        }
        if(arguments.containsKey("url")){
            url=arguments.getString("url");
        }
        if(arguments.containsKey("imgUrl")){
            imgUrl=arguments.getString("imgUrl");
        }
        // initView must run before initData, which uses recyclerView.
        initView();
        initData();
        initListener();
        return rootView;
    }
    /**
     * 获取热度评论
     */
    public void getHotReplyData(){
        Map<String,Object> params = new HashMap<String,Object>();
        params.put(Constants.APIKEY, Constants.RequestAction.getHotComment());
        params.put("comic_id", comicId);
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(PAGE_SIZE));
        // Asynchronous; the reply reaches responseCallback, which reads page at that time.
        ServiceProvider.postAsyn(getActivity(), responseCallback, params, CommentListBean.class, this);
    }
    /**
     * 完成刷新
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshFinish(0);
        }
    }
    private IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData result) {
            // Drops replies that arrive after the view or activity is gone, before any view is
            // touched.
            if (recyclerView == null || getActivity() == null) {
                return;
            }
            finishRefresh();
            ((BaseActivity) getActivity()).cancelDialog();
            // Clears any empty-state or error header left by an earlier reply before the new
            // result is shown.
            RecyclerViewUtils.removeHeaderView(recyclerView);
            // On success the page size chooses the footer state; a failure shows a header or end
            // footer instead.
            if (DataRequestTool.noError(getActivity(), result, false)) {
                CommentListBean data = (CommentListBean) result.getData();
                // Page 1 means a refresh, so old comments are discarded before the new ones are
                // added.
                if (page == 1) {
                    comments.clear();
                }
                // E.g. page 1 with 4 comments: footer Normal and loadState Normal, so scrolling
                // asks for nothing more.
                if (data.getData().getComments().size() < PAGE_SIZE && page == 1) {
                    loadState = LoadingFooter.State.Normal;
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.Normal, null);

                } else if (data.getData().getComments().size() < PAGE_SIZE && page != 1) {
                    loadState = LoadingFooter.State.TheEnd;
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                } else if (data.getData().getComments().size() == PAGE_SIZE) {
                    loadState = LoadingFooter.State.Loading;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }
                // Advanced after every successful reply, so page always names the next page to ask
                // for.
                page++;
                comments.addAll(data.getData().getComments());
                adapter.notifyDataSetChanged();
            } else {
                // For either of these two codes, page 1 shows an empty-list header and later pages
                // show the end footer.
                if (12004 == result.getCode() || 12002 == result.getCode()) {
                    if (page == 1) {
                        RecyclerViewUtils.setAdapterHeaderState(noDataAndNoButton, recyclerView, getActivity(), PAGE_SIZE);
                    } else {
                        loadState = LoadingFooter.State.TheEnd;
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    // Any other failure shows the noNet header, whatever page was requested.
                    RecyclerViewUtils.setAdapterHeaderState(noNet, recyclerView, getActivity(), PAGE_SIZE);
                }
            }

        }
    };
    /**
     * setRefresh(false) skips exactly one resume refresh; onResume then restores true.
     */
    private boolean autoRefresh=true;
    @Override
    public void onResume()    {
        super.onResume();
        if (autoRefresh) {
            startRefresh();
        } else {
            autoRefresh = true;
        }
    }
    // 刷新方法
    public void startRefresh(){
        // Restarting at page 1 makes the callback clear the list before adding.
        page=1;
        getHotReplyData();
    }
    /**
     * Pull-down reloads from page 1; pull-up is disabled, so onLoadMore stays empty.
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
    public void initView() {
        recyclerView= (PullableRecyclerView) rootView.findViewById(R.id.rv_reply);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.rrl);
        // More pages come from the list footer, not from pulling up.
        refreshLayout.setPullUpEnable(false);
        refreshLayout.setOnPullListener(pullListener);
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
    public void initData(){
        // Adapter and list survive view recreation; only the wrapping adapter and layout manager
        // are rebuilt.
        if(adapter==null){
            comments=new ArrayList<>();
            adapter=new ReplyAdapter(getActivity(),adapterType,comicId);
            adapter.setData(comments);
        }
        // Wraps adapter so the list can carry the header and footer views that the state utilities
        // change.
        footerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter,getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(footerAdapter);

        recyclerView.setNextPageListener(new OnListLoadNextPageListener() {
            @Override
            public void onLoadNextPage(View view) {

                // A footer already in Loading means a request is in flight, so a second scroll
                // event posts nothing.
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                    return;
                }
                // The footer is switched to Loading before posting, which the check above relies
                // on.
                if (loadState == LoadingFooter.State.Loading) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
                    //这里获取下页数据
                      getHotReplyData();
                }

            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public String onPageName() {
        return  null;
    }

    /**
     * Call before the fragment resumes to skip that one refresh.
     */
    public void setRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
