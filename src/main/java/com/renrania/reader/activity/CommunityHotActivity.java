/*
 * Shows a paged list of the user's favorited community posts, with native ad views supplied to the
 * same adapter. onCreate runs initToolbar, init, initView, initListener and initData in that
 * order, because each step uses objects the earlier ones created. requestFavoritePosts and
 * requestCommunityFocus both post through the one shared HotDataResponse, which clears or appends
 * adapter data, picks an empty or error view for the container and advances page. Login and like
 * events arrive over EventBus to reload or redraw the list. Ad callbacks hand loaded ad views to
 * the adapter, which reports each view's position back into adPositionMap so a closed ad can be
 * removed.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityHotAdapter;
import com.renrania.reader.bean.CommunityHotListBean;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.CommunityLikeEvent;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SuperSwipeRefreshLayout;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityHotActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener{


    /**
     * Count passed to loadAD in loadAd; the loaded views arrive in onADLoaded.
     */
    public static final int AD_COUNT = 10;//加载广告的条数

    /**
     * 第一个广告出现在列表中的位置
     */
    public static int FIRST_AD_POSITION = 4;

    /**
     * 两个广告出现的间隔
     */
    public static int ITEMS_PER_AD = 5;

    public static final String PARAM = "param";

    public static final String PARAM_ID = "paramId";
    /**
     * 从社区收藏传递过来，社区收藏直接传-1
     */
    public final static int COMMUNITY_COLLECT = -1;

    public LinearLayout container;

    public SecondaryPageTitleView toolbar;

    public SuperSwipeRefreshLayout refreshLayout;

    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;

    public CommunityHotAdapter adapter;

    /**
     * Starts at COMMUNITY_COLLECT (-1) and is passed to the adapter; it decides which empty view
     * the 12002 response shows and whether a logout calls startRefresh.
     */
    public int type = COMMUNITY_COLLECT;

    /**
     * One-based page of the next favorites request. initData resets it to 1 and each successful
     * response increments it, so after a refresh succeeds it is 2 and a pull-up asks for page 2
     * with limit 10.
     */
    public int page = 1;

    public int pageSize = 10;

    public View noDataView;

    public String currentId = "0";

    public String paramId;

    public View unLogin;

    /**
     * One handler serves both the favorites and the focus requests, so both kinds of result go
     * through the same page and adapter logic.
     */
    public HotDataResponse dataResponse;

    public NativeExpressAD nativeExpressAD;
    public List<NativeExpressADView> adViews;

    /**
     * Filled by the adapter through the AD callback and read in onADClosed to find the row to
     * remove.
     */
    public HashMap<NativeExpressADView, Integer> adPositionMap = new HashMap<>();

    /**
     * 跳转到社区收藏页
     * @param mainActivity
     */
    public static void startActivity(Activity mainActivity) {
        // No extras are added, so paramId read in init is null for this launch path.
        Intent intent = new Intent(mainActivity, CommunityHotActivity.class);
        mainActivity.startActivity(intent);
    }



    @Override
    public void init() {
        paramId = getIntent().getStringExtra(PARAM_ID);

        //初始化未登录界面
        unLogin = LayoutInflater.from(this).inflate(R.layout.layout_no_login_now, null);

        layoutManager = new LinearLayoutManager(this);

        // Created here, before initView attaches it to the RecyclerView.
        adapter = new CommunityHotAdapter(this, type);

        dataResponse = new HotDataResponse();
    }

    @Override
    public void initData() {
        page = 1;
        requestFavoritePosts();

    }


    @Override
    public void initListener() {
        unLogin.findViewById(R.id.btn_un_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5002 is the request code given to the login dialog.
                Navigator.navigateToLoginDialogActivity(CommunityHotActivity.this, 5002);
            }
        });

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1.
                initData();
            }
        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does not reset page, so it fetches the page after the last successful
                // one.
                getData();
            }
        });

        adapter.setAd(new CommunityHotAdapter.AD() {
            @Override
            public void setAdViewPositionMap(NativeExpressADView view, int position) {
                adPositionMap.put(view, position);
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.community_hot_ssrl);
        recyclerView = (RecyclerView) findViewById(R.id.community_hot_rcv);
        container = (LinearLayout) findViewById(R.id.community_hot_ll);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        refreshLayout.setTargetScrollWithLayout(true);
    }

    /**
     * 关注社区请求
     */
    public final void requestCommunityFocus(String id) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.communityfocusLike());
        params.with("current_id",id);
        // The result goes to the shared dataResponse; page is not reset here, so that handler
        // clears old posts only if page is still 1.
        ServiceProvider.postAsyn(this, dataResponse, params, CommunityHotListBean.class,this);
    }



    public final void loadAd(String adPositionId) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
        nativeExpressAD = new NativeExpressAD(this, adSize, "YOUR_GDT_APP_ID", this, adPositionId);
        // Requests AD_COUNT ads for the given position id; results or failure come back through
        // this activity's listener methods.
        nativeExpressAD.loadAD(AD_COUNT);
    }

    /**
     * 广告加载回调函数
     * @param list
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Kept so onDestroy can destroy each loaded view.
        adViews = list ;
        adapter.setAdViewList(list);

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    /**
     * 广告曝光回调函数
     * @param nativeExpressADView
     */
    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    /**
     * 广告关闭回调函数，移除条目的View
     * @param view
     */
    @Override
    public void onADClosed(NativeExpressADView view) {
        if (adapter != null ) {
            // Position the adapter recorded for this view through setAdViewPositionMap.
            int pos = adPositionMap.get(view);
            adapter.removeADView(pos, view);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    /**
     * 广告加载失败回调函数
     * @param adError
     */
    @Override
    public void onNoAD(AdError adError) {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_hot);
        // Registers the @Subscribe methods for login and like events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The order matters: init builds the layout manager, adapter and response handler that
        // initView and initListener use, initView finds refreshLayout before initListener sets its
        // listeners, and initData sends the first request last.
        initToolbar();
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // adViews stays null until onADLoaded runs.
        if (adViews != null) {
            for (NativeExpressADView view : adViews) {
                view.destroy();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event){
        // Login reloads favorites from page 1; on logout, with the default type of -1,
        // startRefresh clears the list and shows the login prompt.
        if(event.isState()){
            //登录成功的时候刷新数据
            initData();
        }else{
            //退出成功的时候刷新数据
            if(type == 0 || type == COMMUNITY_COLLECT){
                startRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the activity resumes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts page timing under onPageName; onStop ends it under the same name.
        StatisticalUtils.onPageStart(onPageName());
    }

    @Override
    public void onStop() {
        super.onStop();
        StatisticalUtils.onPageEnd(onPageName());
    }

    @Override
    public String onPageName() {
        return "shqu_collectnews";
    }


    public final void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.community_collect);
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the title view closes this page.
                finish();
            }
        });
    }

    /**
     * 显示收藏贴文信息
     */
    public final void requestFavoritePosts() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.userFavoritePostsList());
        params.withPage(page);
        params.withLimit(pageSize);
        ServiceProvider.postAsyn(this, dataResponse, params, CommunityHotListBean.class, this);
    }

    public final void startRefresh(){
        // Overlay views are cleared first so the login prompt or a response view is never stacked
        // on an old one.
        container.removeAllViews();
        container.setVisibility(View.GONE);
        // Logged in, it requests the focus feed with current_id "0"; otherwise it stops both
        // spinners, empties the list and shows the login prompt.
        if(UserUtils.getIsLogin(this)){
            currentId = "0";
            requestCommunityFocus(currentId);
        }else{
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            adapter.clearData();
            adapter.notifyDataSetChanged();
            container.addView(unLogin);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommunityLikeEvent event){
        // Hands the like event to the adapter, then redraws all rows.
        adapter.setEvent(event);
        adapter.notifyDataSetChanged();
    }

    public final void getData(){
        requestFavoritePosts();
    }

    public class HotDataResponse implements IDataResponse{

        @Override
        public void onResponse(BaseData resultData) {
            // refreshLayout is null until initView runs, so a response before then is ignored.
            if(refreshLayout == null){
                return;
            }
            // Both spinners stop and overlays are hidden before any branch, so at most one overlay
            // shows per response.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            container.removeAllViews();
            container.setVisibility(View.GONE);

            if(DataRequestTool.noError(CommunityHotActivity.this, resultData, false)){
                CommunityHotListBean listBean = (CommunityHotListBean) resultData.getData();
                // A null body leaves the list and page unchanged.
                if(listBean == null || listBean.getData() == null)return;
                List<PostsBean> list = listBean.getData().getPosts();

                // Page 1 means a refresh, so old posts are cleared before appending; later pages
                // only append.
                if(page == 1){
                    adapter.clearHotData();
                }
                adapter.addItemData(list);

                List<PostsBean> headList = listBean.getData().getSticky();
                // Sticky posts replace the header only when non-empty, so an empty sticky list
                // keeps the previous header.
                if(EmptyUtils.isNotEmpty(headList)){
                    adapter.setHeadData(headList);
                }
                // Advanced only on success, so a failed load-more retries the same page.
                page++;
            }else if(resultData.getCode() == 12002){
                adapter.clearData();
                container.setVisibility(View.VISIBLE);
                if(type == 0){
                    // Built on first use and kept in the field, so later 12002 responses reuse it.
                    if(noDataView == null){
                        noDataView = View.inflate(CommunityHotActivity.this, R.layout.view_no_data, null);
                        TextView message = noDataView.findViewById(R.id.view_no_data_text);
                        message.setText("\u8fd8\u6ca1\u6709\u5173\u6ce8\u4eba\u54e6\uff0c\u5feb\u53bb\u5173\u6ce8\u6709\u8da3\u7684\u5927\u5927\u5427~\uff01");
                        TextView btn = noDataView.findViewById(R.id.view_no_data_btn);
                        // This empty view shows only the message, with its button hidden.
                        btn.setVisibility(View.GONE);
                    }
                    container.addView(noDataView);
                }else{
                    container.addView(noDataAndNoButton);
                }

            }else if(resultData.getCode() == 12004){
                // Code 12004 keeps the current rows and only shows a toast.
                CommunityHotActivity.this.showToast(R.string.no_more_data);
            }else{
                // Other failures show noNet only when the list is empty, so a failed load-more
                // keeps the rows already shown.
                if(adapter.getItemCount() == 0){
                    container.addView(noNet);
                    container.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
