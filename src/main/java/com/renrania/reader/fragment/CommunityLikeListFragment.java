/*
 * Shows a list of users fetched from one of two server actions, chosen by the type string passed
 * to newInstance and read back in onCreate. onCreateView calls init, initView, initListener and
 * initData in that order. initView attaches the adapter and layout manager that init creates, and
 * initListener needs the refresh layout that initView looks up. Pull-to-refresh resets page to 1
 * and reloads, while load-more reloads with the stored page. Every reply goes to the inner
 * DataResponse, which stops the spinners and then fills or clears the adapter and advances page,
 * or shows an empty or no-network view.
 */
package com.renrania.reader.fragment;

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

import com.renrania.reader.R;
import com.renrania.reader.activity.CommunityLikeListActivity;
import com.renrania.reader.adapter.CommunityLikeListAdapter;
import com.renrania.reader.bean.UserListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

/**
 * @description 点赞列表
 */
public class CommunityLikeListFragment extends BaseFragment {

    /**
     * Values compared against listType throughout. Any other value, including null, creates no
     * adapter, sends no request and leaves load-more unset.
     */
    public final static String TYPE_RECOMMEND = "0";//推荐
    public final static String TYPE_FOCUS = "1";//关注
    public CommunityLikeListActivity.OnClick clickListener;
    public CommunityLikeListAdapter adapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 by pull-to-refresh and is increased by
     * DataResponse after each successful reply. Only the focus request sends it.
     */
    public int page = 1;
    public int pageSize = 10;
    public String listType;
    public String extraParam;
    public View noDataView;
    public SuperSwipeRefreshLayout refreshLayout;
    public LinearLayout emptyContainer;
    public RecyclerView recyclerView;
    /**
     * One handler instance shared by both list requests.
     */
    public DataResponse dataResponse;
    public LinearLayoutManager layoutManager;
    private View rootView;

    /**
     * param1 becomes listType (TYPE_RECOMMEND or TYPE_FOCUS) and param2 becomes extraParam;
     * onCreate reads both back from the arguments.
     */
    public static CommunityLikeListFragment newInstance(String param1, String param2) {
        CommunityLikeListFragment fragment = new CommunityLikeListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        dataResponse = new DataResponse();
        layoutManager = new LinearLayoutManager(getActivity());
        // The list type also picks the adapter's item view type: TYPE_HEAD for recommendations and
        // TYPE_CONTENT for followed users.
        if (TYPE_RECOMMEND.equals(listType)) {
            adapter = new CommunityLikeListAdapter(getActivity(), CommunityLikeListAdapter.TYPE_HEAD);//推荐的adapter
        } else if (TYPE_FOCUS.equals(listType)) {
            adapter = new CommunityLikeListAdapter(getActivity(), CommunityLikeListAdapter.TYPE_CONTENT);//关注的adapter
        }
    }

    @Override
    public void initData() {
        if (TYPE_RECOMMEND.equals(listType)) {
            loadRecommendList();//推荐
        } else if (TYPE_FOCUS.equals(listType)) {
            loadFocusList();//我关注的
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
                // Load-more leaves page unchanged and requests the value stored by the last
                // success. For example, after the first page succeeds, page is 2.
                initData();
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.community_live_list_ssrl);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.community_live_list_rcv);
        emptyContainer = (LinearLayout) rootView.findViewById(R.id.community_live_list_ll);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setTargetScrollWithLayout(true);
        // Only the focus request carries a page number, so load-more is switched off for the
        // recommend list.
        if (TYPE_RECOMMEND.equals(listType)) { //推荐
            refreshLayout.setCanLoadMore(false);
        } else if (TYPE_FOCUS.equals(listType)) { //关注
            refreshLayout.setCanLoadMore(true);
        }
    }

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener listener;

    public CommunityLikeListFragment() {
        // Required empty public constructor
    }

    @SuppressWarnings("unchecked")
    private void loadFocusList() { //关注列表

        ApiParams params = new ApiParams().with(Constants.RequestAction.communityFocusList());
        params.withPage(page);
        // The reply is parsed as UserListBean and delivered to the shared dataResponse.
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, UserListBean.class, this);
    }

    private void loadRecommendList() { //推荐列表

        ApiParams params = new ApiParams().with(Constants.RequestAction.communityUserRecomList());
        // No page is sent, so every recommend load, including a refresh, asks for the same list.
        ServiceProvider.postAsyn(getActivity(), dataResponse, params, UserListBean.class, this);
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
            listType = getArguments().getString(ARG_PARAM1);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public String onPageName() {
        // Statistics name depends on the list type. For any other type, whatever pageName already
        // held is returned.
        if (TYPE_RECOMMEND.equals(listType)) { // 推荐
            pageName = "shequ_list1001";
        } else if (TYPE_FOCUS.equals(listType)) { // 关注
            pageName = "shequ_list1002";
        }
        return pageName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_community_live_list, container, false);
        // Order matters: initView needs the adapter from init, and initListener needs
        // refreshLayout from initView.
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public void moveTopTitle(float offset) {

    }

    @SuppressWarnings("all")
    class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            // Returns early if the views have not been looked up.
            if (refreshLayout == null) {
                return;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            // Clearing and hiding the container first means each reply shows at most one state
            // view.
            emptyContainer.removeAllViews();
            emptyContainer.setVisibility(View.GONE);

            if (DataRequestTool.noError(getActivity(), baseData, false)) {
                UserListBean mData = (UserListBean) baseData.getData();
                // An empty or missing list leaves the adapter unchanged, but page still advances
                // below.
                if (mData != null && mData.getData() != null && mData.getData().size() > 0) {
                    // Page 1 replaces the list and later pages append. For example, a refresh sets
                    // page to 1, the reply clears and adds, and page becomes 2.
                    if (page == 1) {
                        adapter.clearData();
                    }
                    adapter.addData(mData.getData());//请求回来的所有数据添加到列表中
                }
                page++;
            } else if (baseData.getCode() == 12002) {//请求数据为空
                adapter.clearData();
                // The placeholder is built once and reused. Its button is shown only for the focus
                // list, and a click forwards to the callback given to setOnClick.
                if (noDataView == null) { //关注提倡关注
                    noDataView = View.inflate(getActivity(), R.layout.view_no_data, null);
                    TextView tvNoDataText = (TextView) noDataView.findViewById(R.id.view_no_data_text);
                    tvNoDataText.setText("还没有关注人哦，快去关注有趣的大大吧~！");
                    TextView tvNoDataBtn = (TextView) noDataView.findViewById(R.id.view_no_data_btn);
                    if (TYPE_RECOMMEND.equals(listType)) { //推荐
                        tvNoDataBtn.setVisibility(View.GONE);
                    } else if (TYPE_FOCUS.equals(listType)) { //关注
                        tvNoDataBtn.setVisibility(View.VISIBLE);
                    }
                    tvNoDataBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick();
                        }
                    });
                }
                emptyContainer.setVisibility(View.VISIBLE);
                // The removeAllViews call at the top detaches this view from the previous reply,
                // so it can be added again here.
                emptyContainer.addView(noDataView);
            } else if (baseData.getCode() == 12004) {//没有更多数据
                showToast(R.string.no_more_data);

            } else {
                // Other failures show the no-network view only when the list is empty, so already
                // loaded rows stay visible.
                if (adapter.getItemCount() == 0) {
                    emptyContainer.addView(noNet);
                    emptyContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stores the callback run by the empty-state button.
     */
    public void setOnClick(CommunityLikeListActivity.OnClick clickListener) {
        this.clickListener = clickListener;
    }

}
