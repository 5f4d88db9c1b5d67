/*
 * Shows a paged list of works for one category in a pull-to-refresh list. newInstance stores the
 * category and an index in the arguments, and onCreate reads them back and derives a category id
 * string for the adapter. onCreateView registers for bus events, then builds the handler, adapter
 * and layout manager, binds the views and listeners, and requests the first page. Every request
 * goes through getData and every reply lands in WorkListResponse. That handler shares the page
 * counter with the refresh listeners and chooses between filling the list and showing a
 * placeholder.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrania.reader.R;
import com.renrania.reader.adapter.CategoryWorksAdapter;
import com.renrania.reader.bean.CategoryBean;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryWorksFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private CategoryWorksAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View noNetView;
    private View noDataView;
    private WorkListResponse responseHandler;
    private View rootView;

    /**
     * Next page to request. It starts at 1, moves forward only after a successful reply, and
     * pull-to-refresh resets it to 1 so the following reply replaces the list instead of appending
     * to it.
     */
    private int page = 1;
    private int pageSize = 20;

    private static final String ARG_PARAM = "param";
    private static final String ARG_PARAM1 = "param1";

    private CategoryBean.CategoryInfoBean categoryInfo;
    private int index;
    private String categoryId;

    public CategoryWorksFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go into a Bundle rather than fields because the framework re-creates fragments
     * through the empty constructor and restores only their arguments.
     */
    public static CategoryWorksFragment newInstance(CategoryBean.CategoryInfoBean param1, int param2) {
        CategoryWorksFragment fragment = new CategoryWorksFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM, param1);
        args.putInt(ARG_PARAM1,param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryInfo = (CategoryBean.CategoryInfoBean) getArguments().getSerializable(ARG_PARAM);
            index = getArguments().getInt(ARG_PARAM1,0);
            // The sum is computed as an int before the string concatenation, so an index of 2
            // gives "30012", not "300102". All three fields stay unset when no arguments were
            // given.
            categoryId = 30010 + index +"";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_works, container, false);
        // The check keeps a re-created view from registering this fragment twice; unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: initView attaches the adapter and layout manager built in init, and
        // initData runs last because its reply touches the views found in initView.
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void init() {
        responseHandler = new WorkListResponse();
        // categoryId and categoryInfo come from onCreate, which the lifecycle runs before
        // onCreateView.
        adapter = new CategoryWorksAdapter(getActivity(),categoryId,categoryInfo);
        layoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.category_works_rcv);
        refreshLayout = (SuperSwipeRefreshLayout) rootView.findViewById(R.id.category_works_ssrl);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.category_works_ll);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setTargetScrollWithLayout(true);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the counter before fetching makes the reply clear the adapter before
                // it adds page 1.
                page = 1;
                initData();
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetches whatever page the counter holds. After a failed reply that is the same
                // page again, since only a success advances it.
                getData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event){
        List<WorkInfoBean> list = adapter.getWorkInfoBeens();
        for(WorkInfoBean bean : list){
            if(bean.getId().equals(event.getWorkId())){
                bean.setIs_favorite(event.getIs_favorite());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void getData(){
        ApiParams apiParams = new ApiParams();
        // The category type picks both the id parameter name and the request action. A type other
        // than "cate" or "type" sends only the page and limit.
        if("cate".equals(categoryInfo.getType())){
            apiParams.with("cate_id",categoryInfo.getId());
            apiParams.with(Constants.RequestAction.getCategoryInfo());
        }else if("type".equals(categoryInfo.getType())){
            apiParams.with("type_id",categoryInfo.getId());
            apiParams.with(Constants.RequestAction.getCategoryTypeInfo());
        }
        apiParams.withPage(page);
        apiParams.withLimit(pageSize);

        // The reply is parsed as a WorkListBean and delivered to responseHandler.
        ServiceProvider.postAsyn(getActivity(),responseHandler,apiParams, WorkListBean.class,this);
    }

    class WorkListResponse implements IDataResponse{

        @Override
        public void onResponse(BaseData response) {
            // Leaves the views alone when refreshLayout has never been assigned.
            if (null == refreshLayout) {
                return;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);

            // Clearing comes first because the placeholder views are cached and reused, and adding
            // a view that still has a parent throws.
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.GONE);

            if (DataRequestTool.noError(getActivity(), response, false)) {
                WorkListBean workListBean = (WorkListBean) response.getData();
                // On page 1 the old items are dropped, so a refresh replaces the list rather than
                // appending to it.
                if(page ==1){
                    adapter.clearData();
                }
                adapter.addData(workListBean.getData());
                page++;
            }else if (response.getCode() == 12002) {
                adapter.clearData();
                if (noDataView == null) {
                    noDataView = LayoutInflater.from(baseActivity).inflate(R.layout.view_category_no_data, null);

                }
                emptyLayout.addView(noDataView);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (response.getCode() == 12004) {
                showToast(R.string.no_more_data);
            } else if (adapter.getItemCount() == 0) {
                if (noNetView == null) {
                    noNetView = LayoutInflater.from(baseActivity).inflate(R.layout.view_category_no_net, null);
                }
                emptyLayout.addView(noNetView);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void moveTopTitle(float alpha) {

    }
}
