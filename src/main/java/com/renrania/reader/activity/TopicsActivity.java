/*
 * Lists the works of one topic in a pull-to-refresh list, loaded 20 at a time; the topic id and
 * title come from the launching Intent. initData builds the adapter over the shared works list and
 * calls refresh, which requests page 1. Reaching the list end requests the current page, but only
 * while loadingNextPage is set. Each request gets a new DataResponse stamped with refreshSeq, and
 * only a refresh increments that counter, so responses to requests sent before the latest refresh
 * are dropped. The activity also listens on EventBus for DingyueEvent to update the favourite flag
 * of listed works, registering in init and unregistering in onDestroy.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import com.renrania.reader.R;
import com.renrania.reader.adapter.DiscoveryMoreAdapter;
import com.renrania.reader.bean.WorksListsBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.FullyLinearLayoutManager;
import com.renrania.reader.views.loadingmore.HeaderAndFooterRecyclerViewAdapter;
import com.renrania.reader.views.loadingmore.LoadingFooter;
import com.renrania.reader.views.loadingmore.OnListLoadNextPageListener;
import com.renrania.reader.views.loadingmore.RecyclerViewStateUtils;
import com.renrania.reader.views.loadingmore.RecyclerViewUtils;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;
import com.renrania.reader.views.pulltorefreshview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicsActivity extends BaseActivity{

    private DiscoveryMoreAdapter adapter;
    private DataResponse response;

    private PullToRefreshLayout refreshLayout;
    private PullableRecyclerView recyclerView;
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter = null;


    /**
     * The next page to request: reset to 1 by refresh and incremented after each successful
     * response.
     */
    private int page=1;
    /**
     * Generation counter for refreshes, compared against each DataResponse's snapshot.
     */
    private int refreshSeq=0;
    /**
     * Holds the type of the most recent request; onResponse reads it to decide whether to clear
     * works.
     */
    private int loadType=1;//加载的类型 1下拉刷新 2加载下一页
    /**
     * Becomes true after a page of exactly 20 arrives, or after a later page fails with an error
     * other than the end code. It is cleared as soon as a request starts and again on every
     * current response.
     */
    private boolean loadingNextPage=false;

    private String topicId;
    private String title;
    private List<WorkInfoBean> works=new ArrayList<>();


    public static void startActivity(Activity activity,String workRank,String title){
        Intent intent=new Intent(activity,TopicsActivity.class);
        // The workRank argument travels under the "ID" key and is read back in init as topicId.
        intent.putExtra("ID",workRank);
        intent.putExtra("TITLE",title);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);
        // init must come first, because it reads the title that initView puts on the action bar.
        // initView must precede initData, which sets the adapter on the recycler view found there.
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void init() {
        topicId=getIntent().getStringExtra("ID");
        title=getIntent().getStringExtra("TITLE");
        response=new DataResponse();
        // Needed for onMessageEvent to receive events; balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initView() {
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        refreshLayout=(PullToRefreshLayout)findViewById(R.id.rrl);
        recyclerView=(PullableRecyclerView)refreshLayout.getPullableView();

        refreshLayout.setPullUpEnable(false);
        refreshLayout.setOnPullListener(pullListener);
        recyclerView.setNextPageListener(new OnListLoadNextPageListener() {
            @Override
            public void onLoadNextPage(View view) {
                // The gate is cleared right after the request is sent, so repeated end-of-list
                // callbacks do not send duplicates. page was already incremented by the last
                // success, so this asks for the following page.
                if (loadingNextPage){
                    RecyclerViewStateUtils.setFooterViewState(TopicsActivity.this,recyclerView,20,LoadingFooter.State.Loading,null);
                    requestPage(page,2);
                    loadingNextPage=false;
                }
            }
        });
    }

    PullToRefreshLayout.OnPullListener pullListener=new PullToRefreshLayout.OnPullListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refresh();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    };
    /**
     * Runs later on the UI thread via the layout's queue; it resets page to 1 and requests with
     * type 1.
     */
    private void refresh(){
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                page=1;
                requestPage(page,1);
            }
        });
    }

    private void finishRefresh(){
        if (refreshLayout!=null){
            refreshLayout.refreshFinish(0);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The adapter is built over works itself, so adding to works and calling
        // notifyDataSetChanged shows the new items.
        if (adapter==null){
            adapter=new DiscoveryMoreAdapter(context,works);
        }
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter,this);//设置HeaderAndFooterRecyclerViewAdapter
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context));
        showDialog();
        refresh();

    }

    private void requestPage(int page, int type){
        loadType=type;
        // With a null or empty topicId no request is sent; the toast is shown and the refresh
        // animation and dialog are stopped.
        if (TextUtils.isEmpty(topicId)){
            showToast("无法请求推荐漫画");
            finishRefresh();
            cancelDialog();
        }else {
            ApiParams params=new ApiParams().with(Constants.RequestAction.getDisMore()).withPage(page+"").withLimit(20+"");
            params.with("rankId",topicId);
            // A refresh increments refreshSeq, so any response still pending, including a
            // next-page one, is ignored. It also closes the next-page gate.
            if (type==1){
                refreshSeq++;
                loadingNextPage=false;
            }
            // Built after the increment above, so the new object's seq snapshot equals the current
            // refreshSeq.
            response=new DataResponse();
            ServiceProvider.postAsyn(this,response,params,WorksListsBean.class,this);
        }
    }

    public class DataResponse implements IDataResponse {

        /**
         * Captured when the object is constructed, from the refreshSeq value at that time.
         */
        private final int seq=refreshSeq;

        @Override
        public void onResponse(BaseData responseInfo) {
            // Stale responses return before touching any state; the newer request's response stops
            // the refresh and the dialog.
            if (seq!=refreshSeq){
                return;
            }
            loadingNextPage=false;

            if (DataRequestTool.noError(TopicsActivity.this,responseInfo,true)){
                RecyclerViewUtils.removeHeaderView(recyclerView);
                WorksListsBean rankLists=(WorksListsBean)responseInfo.getData();
                // Type 1 clears works first so a refresh replaces the list; type 2 appends.
                switch (loadType){
                    case 1:
                        works.clear();
                        break;
                }
                works.addAll((((WorksListsBean)responseInfo.getData()).getData().getWorks()));
                adapter.notifyDataSetChanged();
                updateFooter(rankLists.getData().getWorks().size());
                // For example, a refresh loads page 1 and page becomes 2, so the next-page load
                // asks for page 2.
                page++;

            }else {
                // Code 12004 means the end: a toast and the TheEnd footer are shown, and the gate
                // stays closed.
                if (12004 == responseInfo.getCode()){
                    showToast("没有更多了>_<");
                    RecyclerViewStateUtils.setFooterViewState(TopicsActivity.this, recyclerView, 20, LoadingFooter.State.TheEnd, null);
                }else {
                    // On other errors the no-network header is shown only while page is still 1,
                    // meaning nothing has loaded yet. On later pages the gate reopens, so
                    // scrolling to the end retries the same page.
                    if (page==1 ) {
                        RecyclerViewUtils.setAdapterHeaderState(RecyclerViewUtils.NONET,recyclerView,TopicsActivity.this);
                    }
                    RecyclerViewStateUtils.setFooterViewState(TopicsActivity.this, recyclerView, 20, LoadingFooter.State.Normal, null);
                    loadingNextPage=page!=1;
                }
            }
            finishRefresh();
            cancelDialog();
        }

        /**
         * Called before page++, so page is still the page just loaded. For example, page 1 with 12
         * items gives a Normal footer with the gate closed, and page 2 with 12 items gives TheEnd.
         * Exactly 20 items opens the gate.
         */
        private void updateFooter(int sizes){
            if (page==1&&sizes<20){
                RecyclerViewStateUtils.setFooterViewState(TopicsActivity.this,recyclerView,20,LoadingFooter.State.Normal,null);
            }else if (page!=1&&sizes<20){
                RecyclerViewStateUtils.setFooterViewState(TopicsActivity.this,recyclerView,20,LoadingFooter.State.TheEnd,null);
            }else if (sizes==20){
                loadingNextPage=true;

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; sets is_favorite on every listed work whose id equals the
     * event's workId, then redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event) {
        for (WorkInfoBean work : works) {
            if (work.getId().equals(event.getWorkId())) {
                work.setIs_favorite(event.getIs_favorite());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String onPageName() {
        return "topics_activity";
    }
}
