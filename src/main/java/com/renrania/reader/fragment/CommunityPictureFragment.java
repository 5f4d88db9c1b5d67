/*
 * Shows community picture posts in a two-column staggered grid, loaded page by page from either
 * the whole-gallery action or a tag-filtered action chosen by plateType from the arguments.
 * onCreateView calls init, initData, initView and initListener, then registers with EventBus;
 * onDestroy unregisters. Pull-to-refresh, load-more and successful login events all reload, and
 * refresh and login first reset page to 1. Like events are handed to the adapter and the grid is
 * redrawn. responseHandler stops the spinners, replaces or appends posts and advances page, or
 * shows the no-data or no-network view.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityPictureAdapter;
import com.renrania.reader.bean.CommunityPlateBean;
import com.renrania.reader.bean.childbean.PlateBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 图库
 */
public class CommunityPictureFragment extends BaseFragment {
    /**
     * ARG_PARAM holds plateType, and ARG_PARAM_ID holds the tag id sent as tag_id.
     */
    protected static final String ARG_PARAM = "param";
    protected static final String ARG_PARAM_ID = "paramId";

    /**
     * plateType values that initData and loadData dispatch on; any other value sends no request.
     */
    public final static int COMMUNITY_PLATE = -1;// 整个图库
    public final static int COMMUNITY_TAG_PLATE = -2;// 活动专区图库

    protected View rootView;
    private OnFragmentInteractionListener listener;
    protected SuperSwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected LinearLayout emptyContainer;
    protected StaggeredGridLayoutManager layoutManager;
    protected CommunityPictureAdapter adapter;
    protected String tagId;
    /**
     * Default used when no arguments are set.
     */
    protected int plateType = 1; // COMMUNITY_PLATE 或 COMMUNITY_TAG_PLATE

    public static CommunityPictureFragment newInstance(int id) {
        CommunityPictureFragment fragment = new CommunityPictureFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests the whole gallery using the current page and pageSize as the limit.
     */
    public void communityPicture() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityPostsPlate());
        params.withPage(page);
        params.withLimit(pageSize);
        ServiceProvider.postAsyn(getActivity(), responseHandler, params, CommunityPlateBean.class, this);
    }

    @Override
    public void init() {
        adapter = new CommunityPictureAdapter(getActivity()); // 社区图库适配器
        // Two columns stacked vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initData() {
        // Refresh and load-more both call this, so the current page and plateType decide what is
        // fetched.
        switch (plateType) {
            case COMMUNITY_TAG_PLATE:
                loadTagPlates();
                break;
            case COMMUNITY_PLATE:
                communityPicture();
                break;
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initData();
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initData();
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.community_picture_ssrl);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.community_picture_rcv);
        emptyContainer = (LinearLayout) rootView.findViewById(R.id.community_picture_ll);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setTargetScrollWithLayout(true);
    }

    /**
     * page is the next page to fetch and starts at 1, and pageSize (10) is sent as the limit.
     * offset is reset to 0 whenever a first page arrives.
     */
    protected int page = 1, pageSize = 10, offset = 0;
    /**
     * Holds only the latest reply's items; each success replaces it rather than adding to it.
     */
    protected ArrayList<PlateBean> plates = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void loadTagPlates() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityTagsPlate());
        params.withPage(page);
        params.withLimit(pageSize);
        // tagId comes from ARG_PARAM_ID and is null when newInstance(int) was used.
        params.with("tag_id", tagId);
        ServiceProvider.postAsyn(getActivity(), responseHandler, params, CommunityPlateBean.class, this);
    }

    /**
     * Same dispatch as initData.
     */
    protected void loadData() {
        switch (plateType) {
            case COMMUNITY_TAG_PLATE:
                loadTagPlates();
                break;
            case COMMUNITY_PLATE:
                communityPicture();
                break;
        }
    }

    protected IDataResponse responseHandler = new IDataResponse() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(BaseData baseData) {
            // Returns early until initView has looked up the refresh layout.
            if (refreshLayout == null) return;
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            // Clearing and hiding the container first means each reply shows at most one state
            // view.
            emptyContainer.removeAllViews();
            emptyContainer.setVisibility(View.GONE);

            if (DataRequestTool.noError(getActivity(), baseData, false)) {
                CommunityPlateBean plateBean = (CommunityPlateBean) baseData.getData();
                plates = (ArrayList<PlateBean>) plateBean.getData().getPlate();

                // A null list returns here, after the spinners are stopped, without advancing
                // page.
                if (plates == null) return;

                // Page 1 replaces the grid and later pages append. For example, after a refresh,
                // page 1 clears, adds, and page becomes 2.
                if (page == 1) {
                    adapter.clear();
                    offset = 0;
                }
                adapter.addData(plates);

                page++;

            } else if (baseData.getCode() == 12002) {
                adapter.clear();
                emptyContainer.setVisibility(View.VISIBLE);
                emptyContainer.addView(noDataAndNoButton);

            } else if (baseData.getCode() == 12004) {
                showToast(R.string.no_more_data);

            } else {
                // Other failures show the no-network view only when the grid is empty.
                if (adapter.getItemCount() == 0) {
                    emptyContainer.addView(noNet);
                    emptyContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public CommunityPictureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener, otherwise attaching
        // throws.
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference here turns onButtonPressed into a no-op after detach.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt gives 0 when the key is missing, so arguments without ARG_PARAM match
            // neither plate type.
            plateType = getArguments().getInt(ARG_PARAM);
            tagId = getArguments().getString(ARG_PARAM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_community_picture, container, false);
        init();
        initData();
        initView();
        initListener();
        // The check avoids registering twice when the view is recreated, because unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void moveTopTitle(float offset) {

    }

    /**
     * Use this factory for COMMUNITY_TAG_PLATE, since it also passes the tag id sent as tag_id.
     */
    public static CommunityPictureFragment newInstance(int id, String tagId) {
        CommunityPictureFragment fragment = new CommunityPictureFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, id);
        args.putString(ARG_PARAM_ID, tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String onPageName() {
        // The statistics name is fixed, unlike the list fragment, whose name depends on its type.
        return "shequ_illustration"; // 图库
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event) { //登录事件
        // Only a successful login (state true) reloads from page 1; logout events are ignored.
        if (event.isState()) { //成功了
            page = 1;
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds every row each time the fragment resumes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports page start or end to statistics under the same name as visibility changes.
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityLikeEvent event) {
        // The adapter receives the like event and all rows are rebound so it can be applied.
        adapter.setEvent(event);
        adapter.notifyDataSetChanged();
    }
}
