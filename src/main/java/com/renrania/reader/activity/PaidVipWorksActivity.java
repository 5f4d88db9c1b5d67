/*
 * Shows a paged list of works of one of two kinds, picked by the "type" extra. That value sets the
 * toolbar title and the type_id sent by getData, and it is passed to the adapter. getData posts a
 * page request. WorkListResponse replaces the list for page 1, appends later pages and advances
 * page, and it turns load-more off when the first page is short or the server reports nothing
 * more. Pull-to-refresh resets page to 1. Tapping a row opens its topic home, tapping a child view
 * toggles favorite while logged in, and DingyueEvent updates favorites in loaded rows.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrania.reader.R;
import com.renrania.reader.adapter.PaidWorksAdapter;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaidVipWorksActivity extends BaseActivity implements OnFragmentInteractionListener {

    public static final int TYPE_PAID=0;
    private RecyclerView worksRecycler;
    private EasyRefreshLayout refreshLayout;
    /**
     * One callback instance handles replies for first loads, refreshes and load-more alike.
     */
    private PaidVipWorksActivity.WorkListResponse workListCallback;
    private PaidWorksAdapter worksAdapter;
    private ImageView searchButton;
    private List<String> tags=new ArrayList<>();
    //分页相关
    private int page=1;
    /**
     * Page size sent with each request, and the threshold for deciding whether more pages exist.
     */
    private int pageSize =20;
    public static final int TYPE_VIP=1;
    private ImageView topIconLeft;
    private ImageView topIconRight;
    private int workType;
    private Toolbar toolbar;

    public static void startActivity(Activity activity,int type){
        Intent intent=new Intent(activity,PaidVipWorksActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_works);
        // init must come first because initView reads workType and attaches the adapter it
        // creates.
        init();
        initView();
        initListener();
        initData();

    }

    @Override
    public void init() {
        // Defaults to -1 when the extra is missing; any value other than TYPE_PAID is handled as
        // VIP here and in getData.
        workType=getIntent().getIntExtra("type",-1);
        workListCallback = new PaidVipWorksActivity.WorkListResponse();
        // Starts with no data; the first reply fills it through setNewData.
        worksAdapter = new PaidWorksAdapter(null,workType);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public void initView() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        if(workType==TYPE_PAID){
            toolbar.setTitle(getString(R.string.hot_paid_title));
        }
        else{
            toolbar.setTitle(getString(R.string.hot_vip_title));
        }
        setSupportActionBar(toolbar);
        searchButton = (ImageView) findViewById(R.id.top_title_search);
        worksRecycler = (RecyclerView) findViewById(R.id.paid_works_rcv);
        worksRecycler.setAdapter(worksAdapter);
        worksRecycler.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.erl_paid_works);
        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(this));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(this));
    }

    @Override
    public void initListener() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalTools.eventCount(PaidVipWorksActivity.this, "32011");
                Navigator.navigateToSearchActivity(PaidVipWorksActivity.this);
            }
        });
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // Asks for the current page, which the last successful reply has already advanced.
                getData();
            }

            @Override
            public void onRefreshing() {
                // Resetting to 1 makes the reply replace the list instead of appending to it.
                page=1;
                getData();
            }
        });
        worksAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkInfoBean workInfoBean = (WorkInfoBean)adapter.getData().get(position);
                // Two events are counted per tap, one with the position appended, for example
                // "320092" for position 2.
                StatisticalTools.eventCount(PaidVipWorksActivity.this, "32009" + position);
                StatisticalTools.eventCount(PaidVipWorksActivity.this, "32009");
                TopicHomeActivity.startTopicHomeActivity(PaidVipWorksActivity.this, workInfoBean.getId(), false);
            }
        });
        worksAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StatisticalTools.eventCount(PaidVipWorksActivity.this, "32010");
                final WorkInfoBean workInfoBean = (WorkInfoBean)adapter.getData().get(position);
                // The listener captures the tapped work, so its callbacks update that row's flag
                // and redraw.
                ServiceProvider.onResuleListener onResuleListener=new ServiceProvider.onResuleListener() {
                    private int position;

                    @Override
                    public void setPosition(int position) {
                        this.position = position;
                    }

                    @Override
                    public void postSuccess() {
                        // Marks the row as favorited and redraws; the toast text comes from
                        // resources.
                        workInfoBean.setIs_favorite(1);
                        ToastUtils.showToast(PaidVipWorksActivity.this, getResources().getString(R.string._collection_success));
                        worksAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void deleteSuccess() {
                        workInfoBean.setIs_favorite(0);
                        ToastUtils.showToast(PaidVipWorksActivity.this, getResources().getString(R.string._collection_failed));
                        worksAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void postFail() {
                        // The message depends on whether the device still has a connection.
                        if (PaidVipWorksActivity.this.isNetworkConnected()) {
                            PaidVipWorksActivity.this.showToast("网络好像不太好，过几分钟刷新试试 >_<");
                        }
                        else{
                            PaidVipWorksActivity.this.showToast("网络断开了欸 >_<");
                        }
                    }

                    @Override
                    public void deleteFail() {
                        if (PaidVipWorksActivity.this.isNetworkConnected()) {
                            PaidVipWorksActivity.this.showToast("网络好像不太好，过几分钟刷新试试 >_<");
                        }
                        else{
                            PaidVipWorksActivity.this.showToast("网络断开了欸 >_<");
                        }
                    }

                };
                // When not logged in, the tap does nothing.
                if(ManManAppliction.isLogin(PaidVipWorksActivity.this)) {
                    // postAttention drops a request while another is in flight, so such a tap is
                    // ignored here too, and the reply still goes to the work it was sent for.
                    if (ServiceProvider.isWorkAttention) {
                        return;
                    }
                    ServiceProvider.setListener(onResuleListener);
                    // Sends "1" to add the favorite when the flag is 0, and "0" to remove it
                    // otherwise.
                    if (workInfoBean.getIs_favorite() == 0) {
                        ServiceProvider.postAttention(PaidVipWorksActivity.this, workInfoBean.getId(), "1");
                    } else {
                        ServiceProvider.postAttention(PaidVipWorksActivity.this, workInfoBean.getId(), "0");
                    }
                }
            }
        });
    }
    /**
     * Runs on the main thread. It copies the event's favorite value, converted with
     * Integer.valueOf, onto each loaded work whose id matches, then redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DingyueEvent event) {
        List<WorkInfoBean> workInfoBeans=worksAdapter.getData();
        for(WorkInfoBean workInfoBean:workInfoBeans){
            if(workInfoBean.getId().equals(event.getWorkId())){
                workInfoBean.setIs_favorite(Integer.valueOf(event.getIs_favorite()));
            }
        }
        worksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void reload() {
        // Reloads the current page value without resetting it.
        getData();
    }

    public void getData() {
        // Closed at the start of WorkListResponse.onResponse.
        showDialog();
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.getCategoryTypeInfo());
        // The type_id is sent as a string, "8" for TYPE_PAID and "9" for anything else.
        if (workType==TYPE_PAID){
            apiParams.with("type_id", "8");
        }else{
            apiParams.with("type_id", "9");
        }
        apiParams.withPage(page);
        apiParams.withLimit(pageSize);
        ServiceProvider.postAsyn(this, workListCallback, apiParams, WorkListBean.class, this);
    }
    class WorkListResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            // Closed before any other check so it goes away on every reply.
            cancelDialog();
            // Skips all handling if the refresh layout is null.
            if (refreshLayout != null) {
                // Ends both the refresh and the load-more state, since either one may have started
                // this request.
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
                if (DataRequestTool.noError(PaidVipWorksActivity.this, response, false)) {
                    WorkListBean workListBean = (WorkListBean) response.getData();
                    if (workListBean != null) {
                        // For a first page, 12 items (fewer than 20) turn load-more off, while a
                        // full 20 turn it on.
                        if (page == 1) {
                            worksAdapter.setNewData(workListBean.getData());
                            if (workListBean.getData().size() < pageSize) {
                                refreshLayout.setLoadMoreModel(LoadModel.NONE);
                            } else {
                                refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                            }
                        } else {
                            // Later pages are appended after the rows already shown.
                            worksAdapter.addData(workListBean.getData());
                        }
                        // Advanced after every successful reply with a body, so after page 1 the
                        // next load-more asks for page 2.
                        page++;
                    }
                } else {
                    // On an error reply, code 12002 sets the no-data empty view, 12004 shows a
                    // no-more toast and stops load-more, and any other code shows the failed view.
                    if (response.getCode() == 12002) {
                        //无数据
                        worksAdapter.setEmptyView(noDateView);
                    } else if (response.getCode() == 12004) {
                        //数据已全部加载
                        PaidVipWorksActivity.this.showToast(R.string.no_more_data);
                        // Stops further load-more requests after the server reports the end.
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    } else {
                        //请求出错
                        worksAdapter.setEmptyView(failedView);
                    }
                }
            }
        }


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in init.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String onPageName() {
        return "paid_vip_works_activity";
    }
}
