/*
 * Shows a paged list of games in a pull-to-refresh RecyclerView and mixes native express ads into
 * it. requestGameList posts the current page, and responseListener either replaces the list (page
 * 1) or appends to it. It moves to the next page only on success and handles the end-of-list,
 * empty and failure codes separately. When the game ad status is 1, loadAd fetches a batch of ads
 * placed at positions derived from ADUtils.getGameNum. The adapter reports where it put each ad so
 * a closed ad can be removed, and onDestroy destroys every ad batch the activity received.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.renrania.reader.R;
import com.renrania.reader.adapter.homeupdate.UpdateAdapter;
import com.renrania.reader.bean.ItemRecommendBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏中心
 */
public class GameCenterActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    @Bind(R.id.toolbar)
    SecondaryPageTitleView toolbar;
    @Bind(R.id.rlv_game_center)
    RecyclerView rlvGameCenter;
    @Bind(R.id.erl_game_center)
    EasyRefreshLayout erlGameCenter;
    /**
     * Next page to request, starting at 1; onRefreshing resets it and only a successful response
     * increments it, so a failed load asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 20;
    private UpdateAdapter adapter;
    /*广告*/
    private NativeExpressAD nativeExpressAd;
    private List<NativeExpressADView> adViews;
    /**
     * Earlier ad batches replaced by onADLoaded, kept so onDestroy can still destroy them.
     */
    private List<NativeExpressADView> replacedAdViews = new ArrayList<>();
    public static final int AD_COUNT = 10;
    /**
     * These are static and are overwritten from ADUtils.getGameNum when ads are on, so the values
     * carry over to later instances; a count of 5 gives the first ad at 4 and one ad every 5
     * items, the same as the defaults.
     */
    public static int FIRST_AD_POSITION = 4;//第一条广告所在的位置
    public static int ITEMS_PER_AD = 5;//每多少项显示一条广告
    /**
     * Filled through the adapter's AD callback; onADClosed reads the closed ad's position from
     * here.
     */
    private HashMap<NativeExpressADView, Integer> adViewPositions = new HashMap<>();//保存每条广告索引的map
    private List<ComicInfoBean> comics;
    private IDataResponse responseListener = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // Drops the response without touching any view when erlGameCenter is null.
            if (erlGameCenter == null) {
                return;
            }
            // Stops both the refresh and the load-more indicators, whatever the outcome.
            erlGameCenter.refreshComplete();
            erlGameCenter.loadMoreComplete();
            if (DataRequestTool.noError(GameCenterActivity.this, response, false)) {
                if (!(response.getData() instanceof ItemRecommendBean)) {
                    return;
                }
                ItemRecommendBean itemRecommendBean = (ItemRecommendBean) response.getData();
                //获取漫画信息列表
                comics = itemRecommendBean.getData().getComics();
                //循环加入数据类型
                for (ComicInfoBean comic : comics) {
                    // Every comic is given data type 3 before it reaches UpdateAdapter.
                    comic.setData_type(3);
                }
                // Page 1 (first load or refresh) removes the end-of-list footer and turns
                // load-more back on after a 12004 reply switched it to NONE. When ads are on, it
                // also requests a fresh ad batch before replacing the list.
                if (page == 1) {
                    if (adapter.getFooterLayoutCount() > 0) {
                        adapter.removeAllFooterView();
                    }
                    erlGameCenter.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                    if (ADUtils.getGameStatus() == 1) {
                        loadAd();
                        FIRST_AD_POSITION = ADUtils.getGameNum() - 1;
                        ITEMS_PER_AD = ADUtils.getGameNum();
                    }
                    adapter.setNewData(comics, FIRST_AD_POSITION, ITEMS_PER_AD);
                } else {
                    adapter.addData(comics, FIRST_AD_POSITION, ITEMS_PER_AD);
                }
                page++;
            } else if (12002 == response.getCode()) {
                // For code 12002 on page 1 the list is cleared and the no-data view is shown if
                // nothing remains; on later pages the list is left as it is.
                if (page == 1) {
                    adapter.setNewData(null);
                }
                if (page == 1 && adapter.getItemCount() == 0) {
                    adapter.setEmptyView(noDateView);
                }
            } else if (12004 == response.getCode()) {
                // Code 12004 turns load-more off and adds the no-more-data footer, at most once
                // because the footer count is checked first.
                erlGameCenter.setLoadMoreModel(LoadModel.NONE);
                if (adapter.getFooterLayoutCount() == 0) {
                    adapter.addFooterView(getFooterView());
                }
            } else {
                // Any other failure shows failedView only when the list is empty, so items already
                // loaded stay visible.
                if (adapter.getItemCount() == 0) {
                    adapter.setEmptyView(failedView);
                }
            }
        }
    };

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, GameCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);
        // Binding comes first because init uses toolbar; init also creates the adapter that
        // initView attaches and initListener configures.
        ButterKnife.bind(this);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void init() {
        // Ads load only when the game ad status is 1; the positions set here are later passed to
        // setAdViewList and setNewData.
        if (ADUtils.getGameStatus() == 1) {
            loadAd();
            FIRST_AD_POSITION = ADUtils.getGameNum() - 1;
            ITEMS_PER_AD = ADUtils.getGameNum();
        }
        toolbar.setTitle("游戏中心");
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new UpdateAdapter(null, this, "");
    }

    @Override
    public void initData() {
        requestGameList();
    }

    private void requestGameList() {
        // Page and pageSize are sent as strings; the reply arrives asynchronously in
        // responseListener.
        ApiParams params = new ApiParams().with(Constants.RequestAction.getGameList());
        params.withPage(page + "");
        params.withLimit(pageSize + "");
        ServiceProvider.postAsyn(this, responseListener, params, ItemRecommendBean.class, this);
    }

    @Override
    public void initView() {
        rlvGameCenter.setLayoutManager(new LinearLayoutManager(this));
        rlvGameCenter.setAdapter(adapter);
        erlGameCenter.setLoadMoreView(new SimpleLoadMoreView(this));
        erlGameCenter.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        erlGameCenter.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
    }

    @Override
    public void initListener() {
        erlGameCenter.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                requestGameList();
            }

            @Override
            public void onRefreshing() {
                // Resetting page makes the reply take the replace branch instead of appending.
                page = 1;
                requestGameList();
            }
        });
        adapter.setAd(new UpdateAdapter.AD() {
            @Override
            public void setAdViewPositionMap(NativeExpressADView nativeExpressADView, int viewPosition) {
                adViewPositions.put(nativeExpressADView, viewPosition);
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // Requests AD_COUNT ads at full width with automatic height; the results come back to this
        // activity in onADLoaded or onNoAD.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        nativeExpressAd = new NativeExpressAD(this, adSize, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this);
        nativeExpressAd.loadAD(AD_COUNT);
    }

    /**
     * Reuses the same noMoreData view with its title cleared; responseListener adds it only when
     * no footer is present.
     */
    public View getFooterView() {
        noMoreData.setTitle(null);
        return noMoreData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adViews is null until the first batch loads; superseded batches are destroyed as well.
        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
        }
        for (NativeExpressADView adView : replacedAdViews) {
            adView.destroy();
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Moves the previous batch aside instead of dropping it so onDestroy can still destroy it,
        // then hands the new batch to the adapter with the current position settings.
        if (adViews != null) {
            replacedAdViews.addAll(adViews);
        }
        adViews = list;
        adapter.setAdViewList(adViews, FIRST_AD_POSITION, ITEMS_PER_AD);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (adapter == null) {
            return;
        }
        // Looks up where the adapter placed this ad and asks the adapter to remove that view.
        Integer viewPosition = adViewPositions.get(nativeExpressADView);
        adapter.removeADView(viewPosition, nativeExpressADView);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onNoAD(AdError adError) {

    }
}
