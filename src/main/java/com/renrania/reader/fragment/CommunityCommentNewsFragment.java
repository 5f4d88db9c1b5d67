/*
 * Shows community comment notifications for one of two types, normal or night, in a paged
 * pull-to-refresh list. newInstance stores the type in the arguments, and onCreate copies it into
 * communityType. Then onCreateView runs init, initView and initListener in that order, so the
 * adapter and the request both see the chosen type. onResume resets the list to page 1 and reloads
 * it when the user is logged in; otherwise it shows a login prompt. Refresh and load-more send
 * requests only when logged in. DataResponse replaces the list on page 1 and appends otherwise. It
 * handles codes 12002 and 12004 and other failures separately.
 */
package com.renrania.reader.fragment;

import android.content.Context;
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
import com.renrania.reader.adapter.CommunityCommentNewsAdapter;
import com.renrania.reader.bean.CommunityCommentNewsBean;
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

public class CommunityCommentNewsFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the type and onCreate reads it back.
     */
    public static final String ARG_TYPE = "param";
    /**
     * The two communityType values. Each one selects the request's "type" value ("1" or "2"), the
     * statistics page name and the aCache key that is cleared on resume.
     */
    public static final int COMMUNITY_NORMAL = 0;
    public static final int COMMUNITY_NIGHT = 1;
    public View rootView;
    public RecyclerView recyclerView;
    public EasyRefreshLayout refreshLayout;
    public CommunityCommentNewsAdapter adapter;
    public OnFragmentInteractionListener listener;
    public DataResponse dataResponse;
    public View unData, noLoginView;
    /**
     * communityType keeps its default 0, which equals COMMUNITY_NORMAL, when no arguments were
     * set.
     */
    public int communityType, page = 1;

    public CommunityCommentNewsFragment() {
    }

    /**
     * Passing the type through the arguments Bundle rather than a field lets it survive fragment
     * recreation, because the framework restores arguments.
     */
    public static CommunityCommentNewsFragment newInstance(int type) {
        CommunityCommentNewsFragment fragment = new CommunityCommentNewsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        dataResponse = new DataResponse();
    }


    @Override
    public void initView() {
        unData = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data_news, null);
        noLoginView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_login_news, null);
        noLoginView.findViewById(R.id.btn_un_login_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToLoginActivity(getActivity());
            }
        });
        recyclerView = rootView.findViewById(R.id.community_rcv);
        refreshLayout = rootView.findViewById(R.id.community_ssrl);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created here rather than in init because it needs communityType, which onCreate has
        // already set by this point.
        adapter = new CommunityCommentNewsAdapter(getActivity(), communityType);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Left empty because the first load is triggered by onResume.
     */
    @Override
    public void initData() {
    }

    /**
     * Unlike the comment list, no limit is sent; the page is passed as an int. A communityType
     * other than 0 or 1 sends no "type" value.
     */
    public final void requestCommentList() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityMessageList());
        params.withPage(page);
        if (communityType == COMMUNITY_NORMAL) {
            params.with("type", "1");
        } else if (communityType == COMMUNITY_NIGHT) {
            params.with("type", "2");
        }
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, CommunityCommentNewsBean.class, this);
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Requests the current page. When logged out, both indicators are completed so
                // neither keeps spinning.
                if (UserUtils.getIsLogin(getActivity())) requestCommentList();
                else {
                    refreshLayout.loadMoreComplete();
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public void onRefreshing() {
                // Reset before the request so the response handler clears the existing items.
                page = 1;
                if (UserUtils.getIsLogin(getActivity())) requestCommentList();
                else {
                    refreshLayout.loadMoreComplete();
                    refreshLayout.refreshComplete();
                }
            }
        });
    }

    @Override
    public void moveTopTitle(float distance) {
    }

    @Override
    public String onPageName() {
        if (communityType == COMMUNITY_NORMAL) {
            return "notice_shequcmt";
        } else if (communityType == COMMUNITY_NIGHT) {
            return "我的消息-夜车评论tab";
        }
        // Reached only for an unknown type, and the null result is then passed to the statistics
        // calls.
        return null;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so initView and requestCommentList see the chosen type.
        if (getArguments() != null) {
            communityType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_community_comment_news, container, false);
        init();
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the listener throws immediately.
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
        // Hide and show are routed through the pause and resume logic, so showing the tab reloads
        // page 1 and hiding it ends the statistics page.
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
        // Writes "0" under the key for this type. An unknown type writes nothing.
        if (communityType == COMMUNITY_NORMAL) {
            aCache.put("news_community_comment", "0");
        } else if (communityType == COMMUNITY_NIGHT) {
            aCache.put("news_community_car_comment", "0");
        }
        // Logged in, this requests the first page again. Otherwise it shows the login prompt.
        if (UserUtils.getIsLogin(getActivity())) {
            page = 1;
            requestCommentList();
        } else adapter.setEmptyView(noLoginView);
    }

    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            // Only the layout is checked, so a response that arrives before initView or after the
            // view is gone is ignored.
            if (refreshLayout == null) return;
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(getActivity(), response, false)) {
                CommunityCommentNewsBean bean = (CommunityCommentNewsBean) response.getData();
                // A missing body or list returns after the indicators stop, leaving both the items
                // and page unchanged.
                if (bean == null || bean.getData() == null) return;
                List<CommunityCommentNewsBean.CommunityCommentNews> list = bean.getData();
                if (page == 1) adapter.setNewData(null);
                // Load-more is re-enabled after every success whatever the list size. The response
                // size never ends paging here; only code 12002 or another failure on an empty list
                // switches it off.
                refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                adapter.addData(list);
                // Incremented after the items are added. A successful page 1 sets page to 2 for
                // the next load-more.
                page++;
            } else if (response.getCode() == 12002) {
                // Code 12002 clears all items on any page, shows the no-data placeholder and
                // disables load-more.
                adapter.setNewData(null);
                adapter.setEmptyView(unData);
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            } else if (response.getCode() == 12004) {
                // Code 12004 only shows a toast. The items, page and load-more mode stay as they
                // were.
                showToast(R.string.no_more_data);
            } else {
                // Other failures replace the list with noNet and stop load-more only when it is
                // empty. Otherwise the loaded items stay visible.
                if (adapter.getItemCount() == 0) {
                    adapter.setEmptyView(noNet);
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                }
            }
        }
    }
}
