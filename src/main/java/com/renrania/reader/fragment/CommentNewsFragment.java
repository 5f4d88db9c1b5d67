/*
 * Shows the signed-in user's comment notifications as a paged list that can be pulled to refresh
 * or scrolled to load more. onCreateView runs init, which builds the response handler and the
 * adapter, and then initView, which inflates the placeholder views and wires the refresh and
 * load-more callbacks. Every load goes through startRefresh, which sends a request only when the
 * user is logged in. The page counter is shared between the callbacks and DataResponse: refresh
 * and onResume reset it to 1, and each successful response increments it. onHiddenChanged maps
 * hide and show to onPause and onResume, so page statistics are paired and the list reloads when
 * the fragment is shown.
 */
package com.renrania.reader.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.CommentNewsAdapter;
import com.renrania.reader.bean.CommentNewsBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.List;

public class CommentNewsFragment extends BaseFragment {
    /**
     * Sent as the request limit and compared with each response's size. A page shorter than 20
     * items is treated as the last one.
     */
    public static final int PAGE_SIZE = 20;
    public View rootView;
    public RecyclerView recyclerView;
    public EasyRefreshLayout refreshLayout;
    public DataResponse dataResponse;
    public CommentNewsAdapter adapter;
    /**
     * One-based number of the next page to request. It is reset to 1 by refresh and resume, and
     * incremented by each successful response.
     */
    public int page = 1;
    public View unData, unLoginNews;
    public OnFragmentInteractionListener listener;

    public CommentNewsFragment() {
        // Required empty public constructor
    }

    /**
     * Page and limit are sent as strings. The result arrives asynchronously in
     * dataResponse.onResponse, not as a return value.
     */
    public final void requestCommentList() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.pushMessageList());
        params.withPage(page + "");
        params.withLimit(PAGE_SIZE + "");
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommentNewsBean.class, this);
    }

    @Override
    public void init() {
        dataResponse = new DataResponse();
        // Built in init so that it already exists when initView attaches it to the RecyclerView.
        adapter = new CommentNewsAdapter(getActivity());

    }

    @Override
    public void initView() {
        // Both placeholders are inflated without a parent and are later handed to the adapter as
        // empty views.
        unData = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data_news, null);
        unLoginNews = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_login_news, null);
        unLoginNews.findViewById(R.id.btn_un_login_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToLoginActivity(getActivity());
            }
        });
        refreshLayout = rootView.findViewById(R.id.erl_comment_news);
        recyclerView = rootView.findViewById(R.id.rlv_comment_news);
        recyclerView.setAdapter(adapter);

        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // Resetting to 1 makes the response handler clear the old items instead of
                // appending to them.
                page = 1;
                startRefresh();
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps the page number left by the last successful response, so it
                // fetches the following page.
                startRefresh();
            }
        });
    }

    @Override
    public void initData() {
        startRefresh();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void moveTopTitle(float distance) {

    }

    @Override
    public String onPageName() {
        return "notice_comiccmt";
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_comment_news, container, false);
        init();
        initView();
        return rootView;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the listener fails at once with an
        // exception.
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
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show are routed through the pause and resume logic, so a shown fragment ends or
        // starts its statistics page and reloads.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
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
        // Writes "0" under "news_comment" in aCache on every resume, whether or not the user is
        // logged in.
        aCache.put("news_comment", "0");
        if (!UserUtils.getIsLogin(getActivity())) {
            // When logged out, only the login prompt is set and no request is made.
            adapter.setEmptyView(unLoginNews);
        } else {
            page = 1;
            startRefresh();
        }
    }

    /**
     * Requests the current page. When logged out, both the refresh and load-more indicators are
     * completed so neither keeps spinning.
     */
    public final void startRefresh() {
        if (UserUtils.getIsLogin(getActivity())) requestCommentList();
        else {
            refreshLayout.loadMoreComplete();
            refreshLayout.refreshComplete();
        }
    }

    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            // Returns early when the view or the host activity is gone, because the response can
            // arrive after either has been destroyed.
            if (refreshLayout == null | getActivity() == null) return;
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            ((BaseActivity) getActivity()).cancelDialog();
            if (DataRequestTool.noError(getActivity(), response, false)) {
                CommentNewsBean bean = (CommentNewsBean) response.getData();
                List<CommentNewsBean.CommentNews> list = bean.getData();
                // On the first page the old items are cleared, so a refresh replaces the list
                // instead of extending it.
                if (page == 1) adapter.setNewData(null);
                // For example, 20 items leave load-more enabled, while 7 items switch it off and
                // set the no-data placeholder as the empty view.
                if (list.size() < PAGE_SIZE) {
                    adapter.setEmptyView(unData);
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else if (list.size() >= PAGE_SIZE)
                    refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                // Incremented before the items are added. After the first page arrives, the next
                // load-more asks for page 2.
                page++;
                adapter.addData(list);
            } else {
                // For codes 12004 or 12002, the first page shows the no-data placeholder, while
                // later pages only stop load-more.
                if (response.getCode() == 12004 | response.getCode() == 12002) {
                    if (page == 1) {
                        adapter.setEmptyView(unData);
                    } else refreshLayout.setLoadMoreModel(LoadModel.NONE);
                } else {
                    // Any other failure shows noNet only when nothing is listed yet, so items
                    // already loaded stay on screen.
                    if (adapter.getItemCount() == 0) adapter.setEmptyView(noNet);
                }
            }
        }
    }
}
