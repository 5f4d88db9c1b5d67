/*
 * Shows the user's favorited night-car posts in a pull-to-refresh list, fetched ten at a time. The
 * host activity must implement OnFragmentInteractionListener, which onAttach enforces and
 * onButtonPressed forwards to. onCreateView builds the adapter, binds the views and listeners,
 * starts the first request, and then registers for like events, which the adapter applies.
 * Requests go through loadFavoriteList and replies land in DataResponse, which shares the page
 * counter with the refresh listeners. Visibility changes report page start and end under the name
 * from onPageName.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityCarAdapter;
import com.renrania.reader.bean.CarDataListBean;
import com.renrania.reader.bean.childbean.NightCarBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 收藏夜车
public class CommunityCarFragment extends BaseFragment {
    private SuperSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private LinearLayoutManager layoutManager;
    private CommunityCarAdapter adapter;
    private DataResponse responseHandler;
    private View rootView;
    /**
     * Next page to request. It starts at 1, moves forward only after a successful reply with a
     * body, and pull-to-refresh resets it to 1.
     */
    private int page = 1;
    private int pageSize = 10;

    private OnFragmentInteractionListener listener;

    public CommunityCarFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_community_car, container, false);
        init();
        initView();
        initListener();
        initData();
        // The check keeps a re-created view from registering this fragment twice; unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityLikeEvent event){
        adapter.setEvent(event);
        adapter.notifyDataSetChanged();
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void init() {
        responseHandler = new DataResponse();
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new CommunityCarAdapter(getActivity());
    }

    @Override
    public void initData() {
        loadFavoriteList();
    }

    @Override
    public void initView() {
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.community_car_ssrl);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.community_car_rcv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.community_car_ll);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setTargetScrollWithLayout(true);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadFavoriteList();
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFavoriteList();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException that names the context.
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
        // Cleared so that onButtonPressed does nothing once the fragment is detached.
        listener = null;
    }

    private void loadFavoriteList(){
        // Pull-to-refresh and load-more both come here, and the page fetched depends only on the
        // shared counter.
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.communityNightCarFavoriteList());
        apiParams.withPage(page);
        apiParams.withLimit(pageSize);
        ServiceProvider.postAsyn(getActivity(),responseHandler,apiParams, CarDataListBean.class,this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change reports the start or end of this page to StatisticalTools under
        // the name from onPageName.
        if (isVisibleToUser){
            StatisticalTools.onPageStart(onPageName());
        }else{
            StatisticalTools.onPageEnd(onPageName());
        }
    }

    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            if (null == refreshLayout) {
                return;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);

            // The container is cleared first because its placeholder views may be added again, and
            // a view that still has a parent cannot be added a second time.
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.GONE);

            if (DataRequestTool.noError(getActivity(), response, false)) {
                CarDataListBean carDataListBean = (CarDataListBean) response.getData();
                // A successful reply without a body ends here with the placeholder hidden and the
                // counter unchanged, so the next load asks for the same page.
                if (carDataListBean == null || carDataListBean.getData() == null) {
                    return;
                }

                List<NightCarBean> list  = new ArrayList<NightCarBean>();
                // A missing night-car list becomes an empty one, so the page still counts as
                // loaded and the counter moves on.
                if (carDataListBean.getData().getNight_car() != null){
                    list = carDataListBean.getData().getNight_car();
                }

                // On page 1 the old items are dropped, so a refresh replaces the list rather than
                // appending to it.
                if (page == 1) {
                    adapter.clearData();
                }
                adapter.addItemData(list);
                page++;
            } else if (response.getCode() == 12002) {
                adapter.clearData();
                emptyLayout.setVisibility(View.VISIBLE);
                emptyLayout.addView(noDataAndNoButton);
            } else if (response.getCode() == 12004) {
                showToast(R.string.no_more_data);
            } else if (adapter.getItemCount() == 0) {
                emptyLayout.addView(noNet);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void moveTopTitle(float alpha) {

    }
    @Override
    public String onPageName() {
        // This is the name reported by the visibility tracking in setUserVisibleHint.
        return "收藏的动态-夜车tab";
    }
}
