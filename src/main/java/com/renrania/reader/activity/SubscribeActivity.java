/*
 * Shows the signed-in user's subscribed works in a pull-to-refresh list, loaded 20 at a time.
 * onCreate binds the views, wraps the ComAdapter in a header/footer adapter, shows a dialog and
 * loads page 1. A pull-down refresh repeats that first load. Reaching the end of the list asks for
 * the next page, but only while footerState is Loading. Every request is answered by the one
 * shared DataResponse, which merges results into works, sets the footer or an empty or no-network
 * header, and sets footerState to Loading again only after a full page. When the user is signed
 * out no request is sent and a header is shown instead.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renrania.reader.R;
import com.renrania.reader.adapter.ComAdapter;
import com.renrania.reader.bean.childbean.MyWorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.loadingmore.HeaderAndFooterRecyclerViewAdapter;
import com.renrania.reader.views.loadingmore.LoadingFooter;
import com.renrania.reader.views.loadingmore.OnListLoadNextPageListener;
import com.renrania.reader.views.loadingmore.RecyclerViewStateUtils;
import com.renrania.reader.views.loadingmore.RecyclerViewUtils;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;
import com.renrania.reader.views.pulltorefreshview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.List;

/*
 * 订阅的处理
 */
public class SubscribeActivity extends BaseActivity{
    /**
     * Filled by the generated view binder during ButterKnife.bind, so it is null until onCreate
     * has bound the views.
     */
    @Bind(R.id.swipeRefreshLayout)
    PullToRefreshLayout swipeRefreshLayout;

    /**
     * Taken from swipeRefreshLayout in initView rather than bound by id.
     */
    PullableRecyclerView recyclerView;
    private static final int PAGE_SIZE = 20;
    /**
     * Page number sent with each request, starting at 1. onResponse checks it to decide whether to
     * replace works or append to it.
     */
    private int page;
    /**
     * Gates next-page loading. It is null at first and set to Normal on every response, so it only
     * becomes Loading when updateFooter sees a full page.
     */
    private LoadingFooter.State footerState;
    private Toolbar toolbar;
    private Handler handler=new Handler();
    /**
     * All pages received so far, in order; the adapter is given this list after each successful
     * response.
     */
    private List<WorkInfoBean> works=new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ComAdapter adapter;

    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter = null;
    private DataResponse response;
    private OnFragmentInteractionListener listener;

    public static void startActivity(Activity activity){
        Intent intent=new Intent(activity,SubscribeActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // Must follow setContentView so the binder can find swipeRefreshLayout, which initView
        // uses next.
        ButterKnife.bind(this);
        init();
        // init runs first because initView hands wrapperAdapter to the recycler view.
        initView();
        // The dialog is closed by cancelDialog, either in onResponse or in the signed-out branch
        // of loadData.
        showDialog();
        initData();
    }


    @Override
    public void init() {
        adapter = new ComAdapter(this);
        response = new DataResponse();
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter,this);
    }

    @Override
    public void initData() {
        loadData();
    }


    @Override
    public void initView() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only pull-down refresh comes from the layout; further pages come from the next-page
        // listener below.
        swipeRefreshLayout.setPullUpEnable(false);
        swipeRefreshLayout.setOnPullListener(pullListener);
        recyclerView=(PullableRecyclerView)swipeRefreshLayout.getPullableView();
        recyclerView.setAdapter(wrapperAdapter);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNextPageListener(new OnListLoadNextPageListener() {
            @Override
            public void onLoadNextPage(View view) {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // A footer already showing Loading means a request is in flight, so the call is
                // dropped to avoid a duplicate.
                if (state == LoadingFooter.State.Loading) {
                    Log.d("@Loader", "the state is Loading, just wait..");
                    return;
                }
                if (footerState == LoadingFooter.State.Loading) {
                    // Derives the next page from the item count, e.g. 40 works / 20 + 1 = 3. It is
                    // reached only after a full page, so the division has no remainder.
                    page=works.size()/PAGE_SIZE+1;
                    RecyclerViewStateUtils.setFooterViewState(SubscribeActivity.this, recyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
                    requestData();
                }
            }
        });
    }


    @Override
    public void initListener() {


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.footerState=LoadingFooter.State.Loading;
    }

    /**
     * When signed in, the reset and request are posted to the layout's message queue and run later
     * on the UI thread. page is set back to 1 so the response replaces works. When signed out, the
     * refresh animation and dialog are stopped and the unLogin header is shown.
     */
    private void loadData(){
        if (UserUtils.getIsLogin(this)){
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    page=1;
                    adapter.clearData();
                    requestData();
                }
            });

        }else {
            finishRefresh();
            cancelDialog();
            RecyclerViewUtils.setAdapterHeaderState(unLogin,recyclerView,this,PAGE_SIZE);
            adapter.clearData();
        }


    }

    PullToRefreshLayout.OnPullListener pullListener=new PullToRefreshLayout.OnPullListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    };

    private void finishRefresh(){
        if (swipeRefreshLayout!=null){
            swipeRefreshLayout.refreshFinish(0);
        }
    }

    /**
     * Sends the page and PAGE_SIZE as strings. The result is parsed as MyWorkListBean and
     * delivered to the shared response, so responses are not told apart by request.
     */
    private void requestData(){
        ApiParams params=new ApiParams().with(Constants.RequestAction.getSubscribeWorks());
        params.withPage(page+"");
        params.withLimit(PAGE_SIZE+"");
        ServiceProvider.postAsyn(this,response,params, MyWorkListBean.class,this);
    }

    public class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData responseInfo) {
            // Setting footerState to Normal closes the next-page gate until updateFooter opens it
            // again.
            finishRefresh();
            footerState= LoadingFooter.State.Normal;
            SubscribeActivity.this.cancelDialog();
            if (DataRequestTool.noError(SubscribeActivity.this,responseInfo,false)){
                RecyclerViewUtils.removeHeaderView(recyclerView);
                List<WorkInfoBean> datas=((MyWorkListBean)responseInfo.getData()).getData().getWorks();
                // Page 1 replaces the list, so a refresh drops earlier pages.
                if (page==1){
                    works.clear();
                }
                // Uses only the new page's size, before it is appended.
                updateFooter(datas.size());
                works.addAll(datas);
                adapter.setData(works);

            }else {
                // Codes 12004 and 12002 are treated as having no data: on page 1 the noData header
                // is shown, on later pages the TheEnd footer. Any other failure shows the noNet
                // header whatever the page.
                if ((12004==responseInfo.getCode())|
                        (12002== responseInfo.getCode())){
                    if (page==1){
                        RecyclerViewUtils.setAdapterHeaderState(noData,recyclerView,SubscribeActivity.this,PAGE_SIZE);
                    }else {
                        RecyclerViewStateUtils.setFooterViewState(SubscribeActivity.this,recyclerView,PAGE_SIZE,LoadingFooter.State.TheEnd,null);
                    }
                }else {
                    RecyclerViewUtils.setAdapterHeaderState(noNet,recyclerView,SubscribeActivity.this,PAGE_SIZE);
                }
            }
            // Runs on both branches so cleared data and header or footer changes are redrawn.
            adapter.notifyDataSetChanged();

        }

        /**
         * For example, page 1 with 7 items gives a Normal footer and the gate stays closed, while
         * page 3 with 7 items gives TheEnd. Exactly 20 items on any page gives Normal and reopens
         * the gate. A page larger than 20 changes neither.
         */
        private void updateFooter(int size){
            if (size<PAGE_SIZE&&page==1){
                RecyclerViewStateUtils.setFooterViewState(SubscribeActivity.this,recyclerView,PAGE_SIZE,LoadingFooter.State.Normal,null);
            }else if (size<PAGE_SIZE&&page!=1){
                RecyclerViewStateUtils.setFooterViewState(SubscribeActivity.this,recyclerView,PAGE_SIZE,LoadingFooter.State.TheEnd,null);
            }else if (size==PAGE_SIZE){
                RecyclerViewStateUtils.setFooterViewState(SubscribeActivity.this,recyclerView,PAGE_SIZE,LoadingFooter.State.Normal,null);
                footerState= LoadingFooter.State.Loading;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String onPageName() {
        return "subscribe_activity";
    }
}
