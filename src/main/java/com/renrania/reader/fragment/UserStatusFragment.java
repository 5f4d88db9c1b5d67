/*
 * Lists a user's posts with load-more paging. setDate stores the user, shows the posts it carries
 * as the first page and sets page to 2. Each load-more calls requestPosts, whose shared
 * dataResponse clears loading, ends the refresh indicators, appends the returned posts and
 * advances page. loading and hasMore gate requests, and setDate must supply userInfo before any
 * request. The fragment registers with EventBus when its view is created, unregisters in onDestroy
 * and passes each CommunityLikeEvent to the adapter.
 */
package com.renrania.reader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityHotBottomAdapter;
import com.renrania.reader.bean.PostsListBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class UserStatusFragment extends BaseFragment {

    public RecyclerView rlvUserHomeStatus;
    public CommunityHotBottomAdapter adapter;
    public LinearLayoutManager layoutManager;
    public View rootView;
    public EasyRefreshLayout refreshLayout;

    public int page = 1;
    public int pageSize = 10;
    /**
     * True from requestPosts until its response arrives; onLoadMore sends nothing while it is set.
     */
    public boolean loading;
    public boolean hasMore = true;

    public UserInfoBean userInfo;
    public LinearLayout statusContainer;

    public View emptyView;

    public OnFragmentInteractionListener listener;

    public IDataResponse dataResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {

            // statusContainer is set in initView, so a response that arrives before the view
            // exists changes nothing.
            if (statusContainer == null) return;

            loading = false;
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            //判断网络是否成功
            if (DataRequestTool.noError(getActivity(), data, false)) {
                List<PostsBean> beans = ((PostsListBean) data.getData()).getData();
                adapter.addItemData(beans);

                //判断下页面上是否有数据
                if(beans != null && beans.size() != 0) {
                    hasMore = true;
                    page++;
                }
            } else if(12004 == data.getCode()) {
                hasMore = false;

                if(page != 1)
                    showToast(R.string.no_more_data);
            }

            // Runs for every response that passes the null check, whether it succeeded or not.
            adapter.setShowBottom(false);
        }
    };

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        rlvUserHomeStatus = (RecyclerView)rootView.findViewById(R.id.rlv_user_home_status);
        statusContainer = (LinearLayout)rootView.findViewById(R.id.ll_user_home_status);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvUserHomeStatus.setLayoutManager(layoutManager);
        adapter = new CommunityHotBottomAdapter(getActivity(), 0);
        rlvUserHomeStatus.setAdapter(adapter);

        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.user_info_list_ssrl);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setEnablePullToRefresh(false);
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

                // Requests only when more pages remain and none is in flight. Otherwise the
                // indicators are closed, load-more is switched off with LoadModel.NONE and a toast
                // is shown, which also happens while loading is still true.
                if(hasMore && !loading && adapter != null) {

                    requestPosts();

                } else {
                    refreshLayout.refreshComplete();
                    refreshLayout.loadMoreComplete();
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    showToast(R.string.no_more_data);
                }
            }

            @Override
            public void onRefreshing() {

            }
        });
    }

    @Override
    public void initData() {

    }

    public final void requestPosts() {

        // Set before sending, so a second load-more during this request is refused.
        loading = true;
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getUserPosts());
        params.withPage(page);
        params.withLimit(pageSize);
        // userInfo is set only by setDate, so calling this before setDate throws
        // NullPointerException.
        params.with("user_id", userInfo.getId());
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, PostsListBean.class, false);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @SuppressLint("ValidFragment")
    public UserStatusFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's own layout parameters are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_user_status,null);
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initListener();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    @Override
    public void moveTopTitle(float upY) {

    }

    @Override
    public String onPageName()
    {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityLikeEvent event) {

        // Runs on the main thread, so the adapter can be notified directly.
        adapter.setEvent(event);
        adapter.notifyDataSetChanged();
    }



    public void setDate(UserInfoBean userInfo) {
        // userInfo is kept even when the view is not ready, so later requests can still use it;
        // the list is filled only once statusContainer exists.
        this.userInfo = userInfo;

        if(statusContainer == null) return;
        //动态
        statusContainer.removeAllViews();
        statusContainer.setVisibility(View.GONE);
        // With no posts, the shared noDataText view shows the message. Otherwise the posts become
        // page 1, page is set to 2 so the next request fetches the page after them, and load-more
        // is re-enabled.
        if (userInfo.getPosts().size() == 0) {
            statusContainer.addView(noDataText);
            ((TextView)noDataText.findViewById(R.id.view_no_data_text)).setText("Ta 还没有发布动态欸 _(:з」∠)_");
            statusContainer.setVisibility(View.VISIBLE);
        } else {
            this.page = 2;
            this.hasMore = true;
            adapter.clearData();
            adapter.addItemData(userInfo.getPosts());
            refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL,2);
        }
    }

}
