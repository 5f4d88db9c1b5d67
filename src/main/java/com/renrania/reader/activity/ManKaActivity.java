/*
 * Shows the user's list of cards in a paged RecyclerView and fetches it page by page from the
 * card-list endpoint. onCreate inflates and binds the layout and builds the adapter chain in
 * initView. Then initData shows a loading dialog and calls startRefresh, which resets page to 1
 * and calls getData. Every response lands in CardListCallback, which appends rows, advances page
 * and uses canLoadMore to decide whether the next scroll to the end, via loadNextPage, may fire
 * another request.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.NewManKaAdapter;
import com.renrania.reader.bean.ActivityBean;
import com.renrania.reader.bean.ManKaListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.loadingmore.HeaderAndFooterRecyclerViewAdapter;
import com.renrania.reader.views.loadingmore.LoadingFooter;
import com.renrania.reader.views.loadingmore.RecyclerViewStateUtils;
import com.renrania.reader.views.loadingmore.RecyclerViewUtils;
import com.renrania.reader.views.pulltorefreshview.PullToRefreshLayout;
import com.renrania.reader.views.pulltorefreshview.PullableRecyclerView;
import com.zennora.lib_common.utils.SPUtils;

import java.util.List;

/**
 * description ：我的漫卡页面
 */
public class ManKaActivity extends BaseActivity {

    @BindView(R.id.man_ka_refresh)
    PullToRefreshLayout manKaRefresh;
    /**
     * Taken from the refresh layout's pullable child in initView rather than bound directly.
     */
    private PullableRecyclerView recyclerView;
    private NewManKaAdapter cardAdapter;
    /**
     * Number of the next page to request. It starts at 1, startRefresh resets it, and each
     * successful response increments it, so after the first page loads it holds 2.
     */
    private int page = 1;
    /**
     * Gate for loadNextPage: false while a request is in flight and after a short page, true only
     * after a successful response.
     */
    private boolean canLoadMore = false;
    /**
     * Passed unchanged to every footer and header state call on this list.
     */
    private int footerType = 2;
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * One callback instance is reused by all page requests; initData creates it before the first
     * request.
     */
    private CardListCallback listCallback;

    @Override
    public void initData() {
        listCallback = new CardListCallback();
        showDialog();
        startRefresh();
    }

    @Override
    public void init() {

    }

    /**
     * Called when the list scrolls to its end, and does nothing unless the previous response
     * allowed more. Clearing canLoadMore right after getData stops repeated end-of-list events
     * from posting duplicate requests for the same page before the response arrives.
     */
    private void loadNextPage(View view) {
        if (canLoadMore) {
            RecyclerViewStateUtils.setFooterViewState(ManKaActivity.this, recyclerView, footerType,
                    LoadingFooter.State.Loading, null);
            getData();
            canLoadMore = false;
        }
    }

    @Override
    public void initView() {
        // Both pull gestures are disabled, so paging comes only from the next-page listener set
        // below.
        manKaRefresh.setPullDownEnable(false);
        manKaRefresh.setPullUpEnable(false);
        manKaRefresh.setOnPullListener(pullListener);
        recyclerView = (PullableRecyclerView) manKaRefresh.getPullableView();
        cardAdapter = new NewManKaAdapter(this);
        // Wraps the card adapter so header and footer views (loading footer, empty or no-network
        // header) can sit around the rows. The RecyclerView holds this wrapper, not cardAdapter.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(cardAdapter,this);
        recyclerView.setAdapter(headerFooterAdapter);
        LinearLayoutManager manger = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manger);

        recyclerView.setNextPageListener(view -> {
            loadNextPage(view);
        });

    }

    @Override
    public void initListener() {

    }

    /**
     * Ends any refresh animation; the null check covers the case where the bound field is null.
     */
    private void stopRefreshing() {
        if (manKaRefresh != null) {
            manKaRefresh.refreshFinish(0);
        }
    }

    private void initToolbar() {
        SecondaryPageTitleView titleView = findViewById(R.id.toolbar);
        titleView.setTitle(R.string.my_man_ka);
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the values are already in place when BaseActivity.onCreate
        // runs.
        isEventShow = false;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_man_ka);
        bindView(this);
        SPUtils.put("share_data", "myman_new", false);
        initToolbar();
        // initView must run before initData because startRefresh clears cardAdapter, which
        // initView creates.
        initView();
        initData();

    }

    /**
     * Restarts the list from page 1 and empties the adapter first, so the fresh first page is not
     * appended after old rows.
     */
    private void startRefresh() {
        page = 1;
        cardAdapter.clear();
        getData();

    }

    /**
     * Posts the current page number as a string; the result is delivered to listCallback and
     * parsed as ManKaListBean.
     */
    public void getData() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.getCardList());
        params.with("page", page + "");
        ServiceProvider.postAsyn(this, listCallback, params, ManKaListBean.class, this);
    }

    PullToRefreshLayout.OnPullListener pullListener = new PullToRefreshLayout.OnPullListener() {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            startRefresh();
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {


        }
    };

    /**
     * Handles every page response. canLoadMore is cleared first, so only a successful page of
     * exactly two items turns loading back on. Example: page 1 returns 2 items, page becomes 2,
     * and the next scroll to the end requests page 2; if that returns 1 item, page becomes 3 but
     * no further request is made.
     */
    class CardListCallback implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            cancelDialog();
            stopRefreshing();
            canLoadMore = false;
            if (DataRequestTool.noError(ManKaActivity.this, data, false)) {
                // Removes any empty or no-network header left by an earlier failed first-page load
                // before rows are shown.
                RecyclerViewUtils.removeHeaderView(recyclerView);
                ManKaListBean listBean = (ManKaListBean) data.getData();
                List<ActivityBean> cardList = listBean.getData();
                cardAdapter.addData(cardList);
                page++;
                if (cardList.size() == 2) {
                    canLoadMore = true;
                }
                RecyclerViewStateUtils.setFooterViewState(ManKaActivity.this, recyclerView, footerType, LoadingFooter.State.Normal, null);
            } else if (DataRequestTool.DATA_ERRER == data.getCode() && page == 1) {
                // A DATA_ERRER code shows the empty-state header when it comes for the first page;
                // for a later page the next branch marks the footer as the end of the list
                // instead.
                RecyclerViewUtils.setAdapterHeaderState(manKaNoData, recyclerView, ManKaActivity.this, footerType);
            } else if (DataRequestTool.DATA_ERRER == data.getCode() && page != 1) {
                RecyclerViewStateUtils.setFooterViewState(ManKaActivity.this, recyclerView, footerType, LoadingFooter.State.TheEnd, null);
            } else {
                // Any other failure resets the footer, and only a first-page failure also shows
                // the no-network header, so rows already loaded stay visible.
                RecyclerViewStateUtils.setFooterViewState(ManKaActivity.this, recyclerView, footerType, LoadingFooter.State.Normal, null);
                if (page == 1) {
                    RecyclerViewUtils.setAdapterHeaderState(noNet, recyclerView, ManKaActivity.this, footerType);
                }
            }
            // Runs after every branch so the adapter redraws after header, footer or data changes.
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ManKaActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String onPageName() {
        // Page name string returned to the base class for this screen.
        return "myhome_manka";
    }
}
