/*
 * Shows a paged list of night car entries that can be pulled to refresh and pushed to load more.
 * page is the shared cursor. A refresh or a result of 103 resets it to 1, each request sends it
 * with a page size of 10, and DataResponse advances it only after a successful load, so page 1
 * replaces the list and later pages append. Response codes choose between an empty-state view, a
 * no-more-data toast, opening NightCatNoDataActivity with timing data, or a no-network view. Like
 * events from the EventBus reach the adapter while the page is alive.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityCarAdapter;
import com.renrania.reader.bean.CarDataListBean;
import com.renrania.reader.bean.childbean.CarTimeBean;
import com.renrania.reader.bean.childbean.NightCarBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.StringConverter;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区夜车
 */
public class CommunityCarActivity extends BaseActivity {
    private SuperSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommunityCarAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Next page to request; starts at 1 and is advanced only by a successful response.
     */
    private int page = 1;
    private int pageSize = 10;
    private LinearLayout emptyContainer;
    private DataResponse dataResponse;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CommunityCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_car);
        // Registered here and unregistered in onDestroy, so like events only reach a live page.
        EventBus.getDefault().register(this);
        // init must run first because it creates the adapter and layout manager that initView
        // attaches. initData comes last, so the first request starts after the listeners are in
        // place.
        init();
        initView();
        initToolbar();
        initListener();
        initData();
    }

    private void initToolbar() {
        SecondaryPageTitleView toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.community_car);
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityCarActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Delivered on the main thread because it changes the adapter; the adapter takes the event and
     * the whole list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityLikeEvent event) {
        adapter.setEvent(event);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void init() {
        dataResponse = new DataResponse();
        layoutManager = new LinearLayoutManager(this);
        adapter = new CommunityCarAdapter(this);
    }

    @Override
    public void initData() {
        loadCarList();
    }

    @Override
    public void initView() {
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.community_car_ssrl);
        recyclerView = (RecyclerView) findViewById(R.id.community_car_rcv);
        emptyContainer = (LinearLayout) findViewById(R.id.community_car_ll);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setTargetScrollWithLayout(true);

    }

    @Override
    public void initListener() {


        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next response clear the adapter before adding, so the
                // list is replaced rather than extended.
                page = 1;
                loadCarList();

            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the current page, which the last successful response has already advanced.
                loadCarList();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 101 with result 102 closes this page; with result 103 it reloads from the
        // first page.
        if (requestCode == 101 && resultCode == 102) {

            finish();
        } else if (requestCode == 101 && resultCode == 103) {
            page = 1;
            loadCarList();
        }
    }

    private void loadCarList() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityNightCarList());
        params.withPage(page);
        params.withLimit(pageSize);
        ServiceProvider.postAsyn(this, dataResponse, params, CarDataListBean.class, this);
    }

    @Override
    public String onPageName() {
        return "夜车动态列表页";
    }

    /**
     * A non-static inner class, so it can reach the activity's views, adapter and page.
     */
    public class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            if (refreshLayout == null) return;
            // Both spinners stop and any earlier placeholder is removed before the response is
            // handled, so placeholders do not pile up across responses.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            emptyContainer.removeAllViews();
            emptyContainer.setVisibility(View.GONE);
            if (DataRequestTool.noError(CommunityCarActivity.this, response, false)) {
                StatisticalTools.eventCount(CommunityCarActivity.this, "100017");

                CarDataListBean carData = (CarDataListBean) response.getData();
                // A missing body returns before page++, so the same page is requested again next
                // time.
                if (carData == null || carData.getData() == null) return;
                List<NightCarBean> list = new ArrayList<>();
                // A null list becomes an empty one, and page is still advanced. Example: page 1
                // clears the adapter, adds up to 10 items and sets page to 2. A load-more then
                // requests page 2 and appends, and a refresh sets page back to 1.
                if (carData.getData().getNight_car() != null) {
                    list = carData.getData().getNight_car();
                }
                if (page == 1)
                    adapter.clearData();
                adapter.addItemData(list);
                page++;
            } else if (response.getCode() == 12002) {
                adapter.clearData();
                emptyContainer.setVisibility(View.VISIBLE);
                emptyContainer.addView(noDataAndNoButton);
            }
            else if(response.getCode()==12004){
                showToast(R.string.no_more_data);
            }else if (response.getCode() == 50001) {

                // For this code the data is a raw JSON string. It is parsed as CarDataListBean
                // with StringConverter registered for String fields, and only its car_time part is
                // passed to NightCatNoDataActivity.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                CarTimeBean carTimeBean = gsonBuilder.create().fromJson((String) response.getData(), CarDataListBean.class).getData().getCar_time();
                NightCatNoDataActivity.startActivity(CommunityCarActivity.this, carTimeBean);
            } else if (adapter.getItemCount() == 0) {
                emptyContainer.addView(noNet);
                emptyContainer.setVisibility(View.VISIBLE);
            }
        }

    }
}
