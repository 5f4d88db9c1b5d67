/*
 * Shows the user's favorited comics in a three-column grid with pull-to-refresh and paged
 * load-more: a logged-in user gets the account list sorted by rank, and a logged-out user gets the
 * device list. Every load path goes through loadFavoriteWorks or loadDeviceFavoriteWorks, which
 * share the loading flag and page counter, and WorksListResponse.onResponse consumes the result.
 * On page 1 it replaces the list, either prepending a placeholder row or showing an empty header
 * with a recommendation footer; later pages are appended. A manage mode, mirrored in MainActivity,
 * lets the user tick works and batch-remove them, and a receive dialog offers gift works once an
 * ad-close signal has arrived. onCreateView calls init, initView, initListener and initData in
 * that order, because listeners need the dialogs and views created earlier.
 */
package com.renrania.reader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CollectorAdapter;
import com.renrania.reader.adapter.CollectorFooterAdapter;
import com.renrania.reader.adapter.itemdecoration.SpaceItemDecoration;
import com.renrania.reader.bean.WorksListsBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.ADViewEvent;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.CollectorReceiveDialog;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;
import com.renrania.reader.views.dialog.CollectorExchangeDialog;
import com.zennora.lib_common.utils.CollectionUtils;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏夹页面
 */
public class CollectorFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; initView looks up every child view in it, so inflation must come
     * first.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;
    private CollectorAdapter adapter;
    private LinearLayout errorView;
    private GridLayoutManager layoutManager;
    /**
     * One handler instance serves both the account and the device list requests; it is created in
     * init.
     */
    private WorksListResponse responseHandler;
    private CollectorExchangeDialog exchangeDialog;
    /**
     * Stops overlapping list requests: the load methods set it and return early while it is set,
     * and it is cleared at the end of onResponse and in onDestroy.
     */
    private boolean loading = false;
    /**
     * Next 1-based page to request; it is reset to 1 before a reload and incremented after each
     * successful response.
     */
    private int page = 1;
    /**
     * Also picks the load-more model when leaving manage mode: fewer than 30 rows gives the common
     * model, otherwise the advance model.
     */
    private final int pageSize = 30;
    /**
     * Sort value sent as "sort" for the account list; it starts at 2, is changed by the exchange
     * dialog and is set back to 2 by setType(5).
     */
    private int rank = 2;
    /**
     * The banner runs only while this is true and hidden is false.
     */
    private boolean visibleToUser;
    private boolean hidden;
    private CollectorReceiveDialog receiveDialog;
    /**
     * Ids of the gift works from the latest response; receiveComics sends them, and the ad-close
     * handler checks them to decide whether to show the dialog at once.
     */
    private final List<String> receivedIds = new ArrayList<>();
    /**
     * Remembers an ad close that came before any gift data, so the dialog can be shown later; it
     * is persisted under share_data/is_ad_close and cleared by showReceiveDialog.
     */
    private boolean adClosed = false;
    private static final int SPAN_COUNT = 3;
    /**
     * Replaced with adapter.getCheckIds() after each selection change and cleared when manage mode
     * closes.
     */
    private List<String> checkedIds = new ArrayList<>();
    /**
     * Inflated once on demand by getEmptyHeaderView and reused afterwards.
     */
    private View emptyHeaderView;
    private View footerView;
    private RecyclerView footerRecyclerView;
    private CollectorFooterAdapter footerAdapter;
    /**
     * Latest page of works from the server; on page 1 with data, the placeholder row is inserted
     * into this list before it is handed to the adapter.
     */
    private List<WorkInfoBean> works = new ArrayList();
    /**
     * Toggled only by the scroll listener, from the view type of the last visible item when
     * scrolling stops.
     */
    private boolean recommendShown = false; // 用于记录当前是否曝光

    public static CollectorFragment newInstance() {
        CollectorFragment fragment = new CollectorFragment();
        return fragment;
    }

    public CollectorFragment() {
        // Required empty public constructor
    }

    /**
     * Used as the page name for start/end tracking and in the WKParams of this page's events.
     */
    @Override
    public String onPageName() {
        return "bookshelf_comic";
    }

    @Override
    public String openEventId() {
        return "wxc_bookshelf_comic_open";
    }

    @Override
    public String showEventId() {
        return "wxc_bookshelf_comic_show";
    }

    @Override
    public void moveTopTitle(float v) {


    }

    /**
     * Resets paging and leaves manage mode, then loads the list that matches the new login state;
     * if a request is already running, the loading guard drops this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event) {
        resetPaging();
        if (event.isState()) {
            loadFavoriteWorks(rank);
        } else {
            loadDeviceFavoriteWorks();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On an ad close, shows the gift dialog at once if gift ids are known; otherwise it records
     * the close so that the next page-1 response or un-hiding shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ADViewEvent event) {
        if (event.getIs_close()) {
            if (EmptyUtils.isNotEmpty(receivedIds) && receiveDialog != null) {
                showReceiveDialog();
            } else {
                adClosed = true;
            }
        }
    }

    /**
     * 解绑footer
     */
    private void releaseFooter() {
        if (null != footerView) {
            if (null != footerAdapter) {
                footerAdapter.setNewData(null);
            }
            footerAdapter = null;
            footerRecyclerView = null;
            footerView = null;
        }
        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
    }

    @Override
    public void init() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        adClosed = (boolean) SPUtils.get("share_data", "is_ad_close", false);
        responseHandler = new WorksListResponse();
        exchangeDialog = new CollectorExchangeDialog(activity);
        receiveDialog = new CollectorReceiveDialog(activity);
    }

    @Override
    public void initData() {

        if (!UserUtils.getIsLogin()) {
            loadDeviceFavoriteWorks();
        } else {
            loadFavoriteWorks(rank);
        }

    }

    @Override
    public void initListener() {

        // A tap adds the gift works to the favorites and reports a click; the double-tap guard
        // keeps one tap from posting the batch twice.
        receiveDialog.setOnClickListener(new CollectorReceiveDialog.OnClickListener() {
            @Override
            public void onClick() {
                //防重复点击
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                receiveComics();
                //点击埋点
                WKParams wkParams = new WKParams("bookshelf_page")
                        .setResource_id("1020033");
                StatisticalUtils.eventValueCount("wxc_bookshelf_page_rec10035_item_click", wkParams);
            }

            @Override
            public void onClose() {
                if (receiveDialog != null) {
                    receiveDialog.dismiss();
                }
            }
        });

        // The dialog hands over the chosen sort value, and changeRank reloads from page 1 with it.
        exchangeDialog.setOnClickListener(i -> changeRank(i));

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                if (loading) {
                    return;
                }
                if (!UserUtils.getIsLogin()) {
                    loadDeviceFavoriteWorks();
                } else {
                    loadFavoriteWorks(rank);
                }
            }

            @Override
            public void onRefreshing() {
                resetPaging();
                if (!UserUtils.getIsLogin()) {
                    loadDeviceFavoriteWorks();
                } else {
                    loadFavoriteWorks(rank);
                }
            }
        });

        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onItemClick(baseQuickAdapter, view, i));
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> onItemChildClick(baseQuickAdapter, view, i));
        adapter.setOnClickListener((view, view1) -> onManageClick(view, view1));

        // When scrolling stops, this listener records whether the last visible item has view type
        // 819 (the recommendation container).
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 监听滑动状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 页面不滚动了
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        // 获得最后个一个可见的item
                        int position  = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // 获取最后一个可见item的type 判断是否是我们的推荐container
                        if (recyclerView.getAdapter() != null) {
                            int itemType = recyclerView.getAdapter().getItemViewType(position);
                            // 记录推荐区域当前是否可见
                            if (recommendShown == false && 819 == itemType) {
                                recommendShown = true;
                            }

                            if (recommendShown == true && 819 != itemType) {
                                recommendShown = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The adapter is notified of every scroll step, not only when scrolling stops.
                adapter.onScrolled();
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.collector_rlv);
        refreshLayout = rootView.findViewById(R.id.collector_refresh);
        adapter = new CollectorAdapter();
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 32 dp is converted to pixels for the decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(32), 1));
        adapter.bindToRecyclerView(recyclerView);

        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        errorView = rootView.findViewById(R.id.collector_refresh_error);
        adapter.setSpanSizeLookup((gridLayoutManager, position) -> spanSizeFor(gridLayoutManager, position));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lives here and unregistration in onDestroy, so events are received for the
        // fragment's whole life, including before its view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init creates the dialogs used by initListener, and initView creates the adapter and
        // layouts it also needs, so this order must hold.
        rootView = inflater.inflate(R.layout.fragment_collector, container, false);
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    /**
     * Hiding leaves manage mode and pauses the banner; showing brings up a pending gift dialog if
     * an ad was closed and the dialog has data, and restarts the banner only if the page is also
     * visible to the user.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            if (adapter != null) {
                closeManageMode();
                adapter.bannerPause();
            }
        } else {
            if (adClosed && !receiveDialog.isEmpty()) {
                showReceiveDialog();
            }
            if (adapter != null && visibleToUser) {
                adapter.bannerStart();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;

        if (visibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
            if (adapter != null) {
                adapter.bannerStart();
            }
        } else {
            if (adapter != null) {
                closeManageMode();
                adapter.bannerPause();
            }
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    @Override
    public void reload() {
        resetPaging();
        if (!UserUtils.getIsLogin()) {
            loadDeviceFavoriteWorks();
        } else {
            loadFavoriteWorks(rank);
        }
    }

    @Override
    public void setType(int type) {
        if (type == 5) {
            if (rank != 2 && UserUtils.getIsLogin()) {//是否登录
                if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {//收藏夹列表非空
                    return;
                }

                rank = 2;
                adapter.setCollectorRank(rank);
                page = 1;
                loadFavoriteWorks(rank);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser && adapter != null && !hidden) {
            adapter.bannerStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            closeManageMode();
            adapter.bannerPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        //解绑footer
        releaseFooter();

        loading = false;
    }

    /**
     * Position 0 takes all SPAN_COUNT columns (3) and every other row takes 1; for example
     * position 0 gives 3 and position 5 gives 1.
     */
    public static int spanSizeFor(GridLayoutManager gridLayoutManager, int position) {
        if (position == 0) {
            return SPAN_COUNT;
        }
        return 1;

    }

    /**
     * 重置页数并关闭管理模式
     */
    private void resetPaging() {
        page = 1;
        closeManageMode();
    }

    /**
     * The synchronized method and the loading flag let only one list request run; it sends the
     * current page, a limit of 30 and the sort value, for example page=2, limit=30, sort=2.
     */
    private synchronized void loadFavoriteWorks(int sort) {
        if (loading) {
            return;
        }
        loading = true;

        ApiParams params = new ApiParams().with(Constants.RequestAction.favoriteWorksList());
        params.withPage(page);
        params.withLimit(pageSize);
        params.put("sort", sort);
        ServiceProvider.postAsyn(getActivity(), responseHandler, params, WorksListsBean.class, this);
    }

    /**
     * The is_receive value is applied only on the first inflation, so a later call with a
     * different value returns the cached view unchanged; for example a first call with 0 and a
     * later one with 1 keeps the background hidden.
     */
    View getEmptyHeaderView(int is_receive) {
        Activity activity = getActivity();
        if (emptyHeaderView == null && activity != null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            emptyHeaderView = layoutInflater.inflate(R.layout.item_collector_header_empty, (ViewGroup) recyclerView.getParent(), false);
            if (is_receive == 1) {
                emptyHeaderView.findViewById(R.id.collector_header_comic_bg).setVisibility(View.VISIBLE);
            }
        }

        return emptyHeaderView;
    }

    /**
     * The title comes from the persisted recommend_switch (default 1) when the footer is first
     * inflated; the footer holds its own three-column grid of works with its own click handler.
     */
    View getFooterView() {
        Activity activity = getActivity();
        if (footerView == null && activity != null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            footerView = layoutInflater.inflate(R.layout.item_collector_footer, (ViewGroup) recyclerView.getParent(), false);
            TextView tv_title = footerView.findViewById(R.id.tv_collector_text_title);
            int isRecShow = (int) SPUtils.get("share_data", "recommend_switch", 1);
            if (isRecShow == 1) {
                tv_title.setText(R.string.topic_home_info_recommend_works);
            } else {
                tv_title.setText(R.string.topic_home_info_hot_works);
            }

            footerRecyclerView = footerView.findViewById(R.id.item_collector_footer_rlv);
            footerRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
            footerAdapter = new CollectorFooterAdapter();
            footerRecyclerView.setAdapter(footerAdapter);
            footerAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onFooterItemClick(baseQuickAdapter, view, i));
        }

        return footerView;
    }


    /**
     * Same paging and guard as the account list, but with no sort parameter.
     */
    private synchronized void loadDeviceFavoriteWorks() {
        if (loading) {
            return;
        }
        loading = true;
        ApiParams params = new ApiParams().with(Constants.RequestAction.userDeviceFavoriteWorksList());
        params.withPage(page);
        params.withLimit(pageSize);
        ServiceProvider.postAsyn(getActivity(), responseHandler, params, WorksListsBean.class, this);
    }


    /**
     * Toggles manage mode and returns true when entering it; it enters only if there are rows and
     * manage mode is off. Entering disables load-more and pull-to-refresh. Leaving restores
     * load-more: common with fewer than 30 rows (for example 12), advance with 2 otherwise (for
     * example 31). The two later expressions must run before setIsManager, because they read the
     * old isManager value.
     */
    public boolean setManageMode() {
        if (adapter == null) {
            return false;
        }

        boolean selectable = EmptyUtils.isNotEmpty(adapter.getData()) && !adapter.isManager();
        if (selectable) {
            refreshLayout.setLoadMoreModel(LoadModel.NONE);
        } else {
            if (adapter != null && adapter.getData() != null && adapter.getData().size() < pageSize) {
                refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
            } else {
                refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
            }
        }
        refreshLayout.setEnablePullToRefresh(!selectable);

        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setCollectorManageMode(EmptyUtils.isNotEmpty(adapter.getData()) && !adapter.isManager());
        }
        adapter.setIsManager(EmptyUtils.isNotEmpty(adapter.getData()) && !adapter.isManager());
        return selectable;
    }


    /**
     * MainActivity is always told manage mode is off, but selections are cleared and
     * pull-to-refresh and load-more restored only if the adapter was actually in manager mode.
     */
    public void closeManageMode() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setCollectorManageMode(false);
            if (null != adapter && adapter.isManager()) {
                checkedIds.clear();
                if (adapter != null && adapter.getData() != null && adapter.getData().size() < pageSize) {
                    refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
                } else {
                    refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                }
                refreshLayout.setEnablePullToRefresh(true);
                mainActivity.setCollectorChecks(checkedIds, false);
                adapter.setIsManager(false);
            }
        }
    }

    /**
     * Handles both list requests; the current page decides whether the result replaces the list or
     * is appended.
     */
    public class WorksListResponse implements IDataResponse {

        public WorksListResponse() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(BaseData baseData) {
            // Without the refresh layout there is no view to update.
            if (refreshLayout == null) {
                return;
            }

            // Both spinners are stopped whatever the outcome.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (page != 1) {
                refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
            }

            // Any earlier failure view is removed before this response is handled.
            errorView.setVisibility(View.GONE);
            errorView.removeAllViews();


            if (DataRequestTool.noError(getActivity(), baseData)) {
                WorksListsBean bean = (WorksListsBean) baseData.getData();
                if (bean.getData() != null) {
                    // A null works list is treated as empty so the empty-state branch can run.
                    works = bean.getData().getWorks();
                    if (works == null) {
                        works = new ArrayList<>();
                    }
                    List<WorkInfoBean> recommend = bean.getData().getRecommend();

                    WorksListsBean.DataBean.ReceiveData receiveData =
                            bean.getData().getReceive();
                    if (page == 1) {

                        //保存温馨提醒数据
                        List<WorkInfoBean> give = null;
                        // Gift works from the receive block take precedence over the top-level
                        // give list.
                        if (EmptyUtils.isNotEmpty(receiveData) && EmptyUtils.isNotEmpty(receiveData.getGive())) {
                            give = receiveData.getGive();
                        } else if (EmptyUtils.isNotEmpty(bean.getData().getGive())) {
                            give = bean.getData().getGive();
                        }

                        // The dialog gets its data now, but it is shown only if an ad was already
                        // closed and the page is not hidden; otherwise the ad-close event or
                        // un-hiding shows it. receivedIds is replaced with the new gift ids.
                        if (EmptyUtils.isNotEmpty(give)) {//广告已关闭且页面可见时弹窗
                            receiveDialog.setData(give, (bean.getData().getReceive()) != null ? bean.getData().getReceive().getReceive_person_num() : "");
                            if (adClosed && !hidden) {
                                showReceiveDialog();
                            }

                            receivedIds.clear();
                            for (int i = 0; i < give.size(); i++) {
                                receivedIds.add(give.get(i).getId());
                            }
                        }


                        // Defaults to 0 when the response has no receive block.
                        int is_receive = 0;
                        if (bean.getData().getReceive() != null) {
                            is_receive = bean.getData().getReceive().getIs_receive();
                        }
                        // With no works, the list shows the empty header and a footer of
                        // recommendations, load-more is turned off and a recommendation exposure
                        // is reported.
                        if (EmptyUtils.isEmpty(works)) {
                            if (0 == adapter.getHeaderLayoutCount()) {
                                adapter.addHeaderView(getEmptyHeaderView(is_receive));
                            }
                            // A null footerView means no recommendation footer is attached, so any
                            // other footer is removed before this one is added.
                            if (null == footerView) {
                                adapter.removeAllFooterView();
                            }
                            if (0 == adapter.getFooterLayoutCount()) {
                                adapter.addFooterView(getFooterView());
                            }

                            adapter.setRecommends(null);
                            footerAdapter.setNewData(recommend);

                            refreshLayout.setLoadMoreModel(LoadModel.NONE);
                            WKParams wkParams = new WKParams(onPageName())
                                    .setResource_id("1020016");
                            StatisticalUtils.eventValueCount("wxc_bookshelf_comic_rec10015_show", wkParams);
                        } else {
                            adapter.removeAllHeaderView();
                            adapter.removeAllFooterView();
                            releaseFooter();
                            adapter.setRecommends(recommend);

                            WorkInfoBean certainWork = new WorkInfoBean();
                            certainWork.setItemType(0);
                            works.add(0, certainWork);
                        }
                        // setNewData replaces all rows; later pages go through addData instead.
                        adapter.setIsReceive(is_receive);
                        adapter.setNewData(works);


                    } else {
                        adapter.addData(works);
                    }


                    // The server's own works list decides the last page, so the inserted
                    // placeholder never counts; for example page 1 with no works turns load-more
                    // off, and page 3 with 30 works keeps the advance model.
                    if (works != null && CollectionUtils.isEmpty(bean.getData().getWorks())) {//最后一页
                        refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    } else {
                        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                    }
                }

                // Incremented after any successful response, even one without data.
                page++;

            } else if (baseData.getCode() == 12002) {//无数据

                String jsonStr = baseData.getData().toString();

                WorksListsBean bean = new Gson().fromJson(jsonStr, WorksListsBean.class);
                List<WorkInfoBean> give = null;
                if (bean != null && bean.getData() != null) {
                    give = bean.getData().getGive();
                }

                // Gift handling in this branch runs only for a logged-out user with gift works,
                // and it replaces receivedIds as in the success branch.
                if (!UserUtils.getIsLogin() && !CommonUtils.listIsEmpty(give)) {

                    receiveDialog.setData(give, (bean.getData().getReceive() == null ? "" : bean.getData().getReceive().getReceive_person_num()));
                    if (adClosed && !hidden) {
                        showReceiveDialog();
                    }

                    receiveDialog.setData(give, (bean.getData().getReceive()) != null ? bean.getData().getReceive().getReceive_person_num() : "");

                    receivedIds.clear();
                    for (int i = 0; i < give.size(); i++) {
                        receivedIds.add(give.get(i).getId());
                    }

                }

                // The empty header is added only if the list is empty and no header is present
                // yet.
                if (adapter.getItemCount() == 0 && adapter.getHeaderLayoutCount() == 0) {
                    if (bean != null && bean.getData() != null && bean.getData().getReceive() != null) {
                        adapter.addHeaderView(getEmptyHeaderView(bean.getData().getReceive().getIs_receive()));
                    } else {
                        adapter.addHeaderView(getEmptyHeaderView(0));
                    }
                }

            } else if (baseData.getCode() == 12004) {//无更多数据
                if (adapter.getFooterLayoutCount() == 0) {
                    adapter.addFooterView(noMoreData);
                }
                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            } else {
                if (adapter.getItemCount() == 0) {
                    errorView.addView(failedView);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            // Cleared last, so a load triggered while this response is being handled is dropped.
            loading = false;
        }
    }

    @Override
    public void collectorCancelCheck() {
        ServiceProvider.setListener(new ServiceProvider.onResuleListener() {

            @Override
            public void deleteSuccess() {
                trackComics("wxc_comic_del_bookshelf_req_succ", checkedIds);
                adapter.setNewData(null);
                reload();

            }

            @Override
            public void deleteFail() {
                trackComics("wxc_comic_del_bookshelf_req_error", checkedIds);
                closeManageMode();

            }

            @Override
            public void setPosition(int i) {

            }

            @Override
            public void postSuccess() {

            }

            @Override
            public void postFail() {

            }

        });

        trackComics("wxc_comic_del_bookshelf_req", checkedIds);
        ServiceProvider.postComicBatchCollection(getActivity(), checkedIds, 0, 0);

    }

    /**
     * Posts receivedIds with flags 1, 1 after installing its own listener. On success it reloads,
     * shows a toast and closes the dialog; on failure it shows a toast and leaves the dialog open.
     */
    private void receiveComics() {
        ServiceProvider.setListener(new ServiceProvider.onResuleListener() {
            @Override
            public void deleteFail() {
            }

            @Override
            public void deleteSuccess() {
            }

            @Override
            public void setPosition(int position) {
            }

            @Override
            public void postSuccess() {
                trackComics("wxc_comic_add_bookshelf_req_succ", receivedIds);
                reload();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.collector_receive_success));
                if (receiveDialog != null) {
                    receiveDialog.dismiss();
                }
            }

            @Override
            public void postFail() {
                trackComics("wxc_comic_add_bookshelf_req_error", receivedIds);
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.collector_receive_failed));
            }
        });
        trackComics("wxc_comic_add_bookshelf_req", receivedIds);
        ServiceProvider.postComicBatchCollection(getActivity(), receivedIds, 1, 1);
    }

    /**
     * Sends one event per comic id, so an empty list sends nothing.
     */
    private void trackComics(String eventValue, List<String> comicIds) {
        for (String comicId : comicIds) {
            StatisticalUtils.eventValueCount(eventValue, new WKParams(onPageName()).setComic_id(comicId));
        }
    }

    @Override
    public void collectorCheckAll(boolean checks) {
        if (adapter == null) {
            return;
        }
        adapter.setChecksAll(checks);
        checkedIds = adapter.getCheckIds();
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.setCollectorChecks(checkedIds, checks);
        }
    }

    /**
     * Clearing both the field and the persisted flag means each ad close shows the dialog at most
     * once.
     */
    private void showReceiveDialog() {
        receiveDialog.show();

        adClosed = false;
        SPUtils.put("share_data", "is_ad_close", false);

        WKParams wkParams = new WKParams("bookshelf_page")
                .setResource_id("1020033");
        StatisticalUtils.eventValueCount("wxc_bookshelf_page_rec10035_show", wkParams);
    }

    /**
     * Position 0 is the placeholder row and is ignored. A logged-in tap on a flagged work also
     * clears its update notice. The read page opens with getLast_comic_id, falls back to
     * getFirst_words_num, and shows a toast when both are empty or "0".
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (i == 0 || CommonUtils.isFastDoubleClick()) {
            return;
        }

        WorkInfoBean item = (WorkInfoBean) baseQuickAdapter.getData().get(i);
        boolean login = UserUtils.getIsLogin();

        if (login && item.getNotice_update() == 1) {
            noticeUpdate(item.getId(), i);
        }
        boolean hasLastComic = !TextUtils.isEmpty(item.getLast_comic_id()) && !"0".equals(item.getLast_comic_id());
        if (hasLastComic) {
            Navigator.navigateToReadPageActivity(getActivity(), item.getLast_comic_id());
        } else {
            boolean hasFirstWords = !TextUtils.isEmpty(item.getFirst_words_num()) && !"0".equals(item.getFirst_words_num());
            if (hasFirstWords) {
                Navigator.navigateToReadPageActivity(getActivity(), item.getFirst_words_num());
            } else {
                showToast("暂无条漫");
            }
        }

    }

    /**
     * The all-checked flag compares the ticked count with the row count minus the placeholder; for
     * example 6 rows (5 works) with 5 ticked gives true.
     */
    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        int id = view.getId();
        if (id == R.id.rl_collector_select) {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                adapter.setChecks(i);
                checkedIds = adapter.getCheckIds();
                ((MainActivity) activity).setCollectorChecks(checkedIds, checkedIds.size() == (adapter.getData().size() - 1));
            }
        }

    }

    /**
     * The sort dialog opens unless manage mode is on with rows, and it is preselected with the
     * current rank.
     */
    private void onManageClick(View view, View view1) {
        boolean selectable = EmptyUtils.isNotEmpty(adapter.getData()) && adapter.isManager();
        if (selectable) {
            return;
        }

        exchangeDialog.show();
        exchangeDialog.setCheckBoxClick(rank);
    }

    /**
     * Uses the same first-chapter fallback as the main list, and the click is reported even when
     * only the toast is shown.
     */
    private void onFooterItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        WorkInfoBean item = (WorkInfoBean) baseQuickAdapter.getData().get(i);
        boolean hasFirstWords = !TextUtils.isEmpty(item.getFirst_words_num()) && !"0".equals(item.getFirst_words_num());
        if (hasFirstWords) {
            Navigator.navigateToReadPageActivity(getActivity(), item.getFirst_words_num());
        } else {
            showToast("暂无条漫");
        }

        //点击埋点
        WKParams wkParams = new WKParams(onPageName())
                .setResource_id("1020016")
                .setComic_id(item.getId());
        StatisticalUtils.eventValueCount("wxc_bookshelf_comic_rec10015_item_click", wkParams);

    }

    /**
     * Sets the new rank on the adapter and reloads from page 1 without closing manage mode; if a
     * load is already running, the guard drops this request even though rank has changed.
     */
    private void changeRank(int i) {
        rank = i;
        adapter.setCollectorRank(i);
        page = 1;
        loadFavoriteWorks(rank);
    }

    /**
     * The tapped position is carried into the callback so the matching row can be updated when the
     * server answers.
     */
    private void noticeUpdate(String id, int position) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.noticeUpdateWorks());
        params.put("worksId", id);
        ServiceProvider.postAsyn(getActivity(), baseData -> onNoticeUpdated(position, baseData), params, BaseData.class, this);
    }

    /**
     * The position is checked against the current list size because the list may have been
     * reloaded since the tap; on code 200 the row's update notice is cleared locally and the list
     * redrawn.
     */
    private void onNoticeUpdated(int position, BaseData baseData) {
        if (baseData.getCode() == 200) {
            if (adapter != null && adapter.getData() != null && adapter.getData().size() > position && position >= 0) {
                WorkInfoBean item = adapter.getData().get(position);
                item.setNotice_update(0);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
