/*
 * Shows the comic works set to auto-buy in a paged list and lets the user cancel each one. On
 * creation, any works ids kept in the local table are first sent to the server by syncAutoPay. A
 * successful sync clears the table and loadAutoPayList then fetches page 1; otherwise the list is
 * fetched at once. Later pages load when the user pulls up. A cancel click queues the work's id in
 * cancelling and posts the request, and each reply takes the oldest queued id and removes that
 * work's row wherever it now sits.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.AutoTipWorksAdapter;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.dao.AutoTipWorksDao;
import com.renrania.reader.db.entity.AutoTipWorksEntity;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画自动待购列表
 */
public class AutoTipWorksFragment extends BaseFragment {

    public View rootView;
    public RecyclerView recyclerView;
    public AutoTipWorksAdapter adapter;
    public EasyRefreshLayout refreshLayout;
    public TextView hintView;

    public ArrayList<String> worksIds;//自动待购作品ID列表
    public List<AutoTipWorksEntity> entities;//数据库中的数据
    public List<WorkInfoBean> works;//服务器返回的数据

    /**
     * Reads the locally kept auto-buy works; its rows are cleared only after the server accepts a
     * sync.
     */
    public AutoTipWorksDao dao;
    /**
     * Number of the next page to ask for. It starts at 1 and grows by one only after a page
     * arrives with rows, so a failed load asks for the same page again.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * Set on click, and set again when a reply arrives to the current row of the works that reply
     * is for, so each reply removes its own row.
     */
    public int cancelPosition;//取消自动代购的条目位置
    /** The works whose cancel was sent, in the order sent; each reply takes the first. */
    private final List<String> cancelling = new ArrayList<>();

    @Override
    public void init() {
        // Built before initView so the adapter exists when the RecyclerView is given it; the
        // adapter starts with no data.
        dao = new AutoTipWorksDao(getActivity());
        adapter = new AutoTipWorksAdapter(null);
        worksIds = new ArrayList<>();
    }


    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.rlv_auto_tip);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.erl_auto_tip);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setEnablePullToRefresh(false);

        noDateView.setTitle(getResources().getString(R.string.auto_tip_no_data));

        hintView = rootView.findViewById(R.id.tv_auto_tip_hint);
    }

    /**
     * 先从数据库中拿数据，有数据则与服务器同步，否则直接请求列表
     */
    @Override
    public void initData() {
        // A non-null result, even an empty list, takes the sync path; only null goes straight to
        // the list request.
        entities = dao.getAllData();
        if (entities != null) {
            for (AutoTipWorksEntity entity : entities) {
                worksIds.add(entity.getWorksId());
            }
               syncAutoPay();//数据同步
        } else {
            //数据库无数据,直接更新
            loadAutoPayList();
        }
    }

    @Override
    public void initListener() {

        //选择取消自动领币操作
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the cancel button of a row reacts; the size check avoids reading from an
                // empty list.
                if (view.getId() == R.id.tv_auto_tip_cancle) {
                    cancelPosition = position;
                    if (adapter.getData().size() > 0) {
                        cancelAutoPay(((WorkInfoBean) adapter.getData().get(cancelPosition)).getId());
                    }
                }
            }
        });

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                loadAutoPayList();
            }

            @Override
            public void onRefreshing() {

            }
        });
    }

    @Override
    public void moveTopTitle(float from) {

    }

    @Override
    public String onPageName() {
        return "auto_comicbuylist";
    }

    /**
     * 网络请求数据同步
     */
    public IDataResponse syncResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // Clearing the local table here keeps the same ids from being sent again on the next
            // open, and the list load follows.
            if (DataRequestTool.noError(getActivity(), response)) {
                //同步成功，刷新
                dao.deleteAllAutoTipWorks();
                loadAutoPayList();
            } else {
                // A failed sync leaves the local table as it is and shows the failed view instead
                // of the list.
                adapter.notifyDataSetChanged();
                hintView.setVisibility(View.GONE);
                adapter.setEmptyView(failedView);
            }
        }
    };

    /**
     * 网络请求自动待购列表
     */
    public final void loadAutoPayList() {
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.getAutoPayList());
        apiParams.withPage(page);
        apiParams.withLimit(pageSize);
        ServiceProvider.postAsyn(getActivity(), listResponse, apiParams, WorkListBean.class, this);
    }

    public IDataResponse listResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // refreshLayout is set only in initView; a reply seen before that returns without
            // touching the views.
            if (refreshLayout == null) {
                return;
            }
            refreshLayout.closeLoadView();
            if (DataRequestTool.noError(getActivity(), response)) {
                works = ((WorkListBean) response.getData()).getData();

                if (works == null) {
                    return;
                }
                // Rows are always appended, so page 1 fills the list and each later page extends
                // it; for example, two full pages give 40 rows and page becomes 3.
                adapter.addData(works);
                page++;
            } else if (response.getCode() == 12002) {
                adapter.notifyDataSetChanged();
                hintView.setVisibility(View.GONE);
                adapter.setEmptyView(noDateView);
            } else if (response.getCode() == 12004) {
                showToast(R.string.no_more_data);
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            } else {
                adapter.notifyDataSetChanged();
                hintView.setVisibility(View.GONE);
                adapter.setEmptyView(failedView);
            }
        }
    };

    /**
     * 网络请求取消自动待购
     */
    public final void cancelAutoPay(String worksId) {
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.sendAutoPay());
        apiParams.with("works_id", worksId);
        apiParams.with("status", 0);
        // Queued before sending, so the queue holds this id by the time its reply is handled.
        cancelling.add(worksId);
        ServiceProvider.postAsyn(getActivity(), cancelResponse, apiParams, null, this);
    }

    /**
     * Finds a row by work id with a linear scan and returns -1 when no row matches; rows shift as
     * earlier cancels remove rows, so a position saved at click time cannot be reused.
     */
    private int indexOfWorks(String worksId) {
        List<?> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(worksId, ((WorkInfoBean) data.get(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    public IDataResponse cancelResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // The oldest queued id is taken for every reply, success or not, so the pairing holds
            // only if replies arrive in the order sent. For example, with rows A, B, C, cancelling
            // A then C queues [A, C]; after A's reply removes row 0, C's reply finds C at index 1,
            // not its clicked index 2.
            cancelPosition = indexOfWorks(cancelling.remove(0));
            if (DataRequestTool.noError(getActivity(), response)) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.auto_tip_cancle));
                // The bounds check skips removal when the work is no longer listed and the index
                // is -1.
                if (cancelPosition >= 0 && cancelPosition < adapter.getData().size()) {
                    adapter.remove(cancelPosition);
                }
                // Once the last row is gone, the hint is hidden and the no-data view replaces the
                // list.
                if (adapter.getItemCount() == 0) {
                    hintView.setVisibility(View.GONE);
                    adapter.setEmptyView(noDateView);
                }
            } else {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.auto_tip_cancle_failed));
            }
        }
    };

    /**
     * 自动待购作品同步
     */
    public final void syncAutoPay() {
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.syncAutoPay());
        apiParams.with("list", worksIds);
        ServiceProvider.postAsyn(getActivity(), syncResponse, apiParams, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init creates the adapter and dao, and initView needs rootView and attaches the adapter.
        // initData then sends requests whose replies use those views, and initListener wires the
        // clicks last.
        rootView = inflater.inflate(R.layout.fragment_auto_tip_works, container, false);
        init();
        initView();
        initData();
        initListener();
        return rootView;
    }
}
