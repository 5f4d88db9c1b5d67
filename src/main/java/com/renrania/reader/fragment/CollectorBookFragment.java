/*
 * Shows the user's collected novels in a three-column grid, paged 30 at a time. Logged-out users
 * get the device-bound list and logged-in users get the account list, which also sends a sort
 * value. Each first-page response rebuilds the adapter's header and footer: a non-empty list gets
 * a banner header with a sort control, and an empty list gets an empty-state header plus a footer
 * grid of the same recommendations. The page counter is read by every request, advanced by the
 * response handler and reset to 1 by refreshes. Manage mode works with MainActivity for checking
 * and batch removal, and banner auto-scroll follows visibility and scrolling.
 */
package com.renrania.reader.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.book.NovelReadActivity;
import com.renrania.reader.adapter.book.BookCollectorAdapter;
import com.renrania.reader.adapter.book.BookCollectorFooterAdapter;
import com.renrania.reader.adapter.itemdecoration.SpaceItemDecoration;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelFilterFreeBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.LoginAndLogoutEvent;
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
import com.renrania.reader.views.CusConvenientBanner;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;
import com.renrania.reader.views.dialog.CollectorExchangeDialog;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides BaseFragment hooks (reload, page name, event ids, collector check and cancel), so the
 * host calls these without knowing the list details.
 */
public class CollectorBookFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Used by both the main grid and the footer recommendation grid, so both show three columns.
     */
    private static final int SPAN_COUNT = 3;

    private View rootView;

    private EasyRefreshLayout refreshLayout;
    private LinearLayout errorLayout;
    private RecyclerView recyclerView;

    private TextView rankTextView;
    private ImageButton rankImageButton;

    private RelativeLayout rankLayout;
    private View headerView;
    private CusConvenientBanner bannerView;
    private CollectorExchangeDialog exchangeDialog;

    private View footerView;
    private RecyclerView footerRecyclerView;
    private BookCollectorFooterAdapter footerAdapter;

    private BookCollectorAdapter adapter;
    /**
     * One listener instance serves both the device and the account list requests, so paging and
     * header logic are the same for either source.
     */
    private NovelListResponse responseListener;
    /**
     * 1  收藏时间 0.更新时间
     */
    private int sortType = 0;
    /**
     * The next page to request. Requests read it, and NovelListResponse increments it only after a
     * page parses successfully, so a failed request retries the same page.
     */
    private int page = 1;

    /**
     * Sent as the request limit, and also used by closeManageMode and setManageMode to pick the
     * load-more model: 12 items gives COMMON_MODEL, 30 or more gives ADVANCE_MODEL with 2.
     */
    private final int pageLimit = 30;
    /**
     * Set only in setUserVisibleHint; bannerStart and the scroll check both need it to be true.
     */
    private boolean userVisible;
    private boolean hidden;    //是否隐藏

    /**
     * Stays true until the first header build that has banner items, so the indicator images and
     * the click listener are attached once, not on every rebuild.
     */
    private boolean indicatorPending = true;
    /**
     * Refilled on each first-page response. It backs the banner pages and the empty-state footer
     * grid, and the banner listeners index into it by position.
     */
    private final List<NovelDetailChildBean> bannerBeans = new ArrayList<>();
    /**
     * Updated on each scroll while the fragment is user-visible; bannerStart refuses to start
     * while it is false.
     */
    private boolean bannerVisible = true;   //banner区域可见
    private View emptyHeaderView;
    /**
     * Replaced with the adapter's checked ids after each selection change and cleared by
     * closeManageMode; the delete callbacks report events for these ids.
     */
    private List<String> checkedIds = new ArrayList<>();

    public CollectorBookFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings under ARG_PARAM1 and ARG_PARAM2 in the arguments bundle.
     */
    public static CollectorBookFragment newInstance(String param1, String param2) {
        CollectorBookFragment fragment = new CollectorBookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void moveTopTitle(float y) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives login and
        // logout events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collector_book, container, false);
        // The order matters: init creates the adapter and response listener, initView attaches the
        // adapter and creates the dialog, initListener wires those views, and initData sends the
        // first request last.
        init();
        initView();
        initListener();
        initData();

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the footer views and adapter before the fragment goes away.
        clearFooterView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        responseListener = new NovelListResponse();
        adapter = new BookCollectorAdapter(getActivity());
    }

    @Override
    public void initData() {
        refreshFavorites();
    }

    @Override
    public void initView() {
        // Without an activity the dialog and views are not set up, and the method returns early.
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }

        exchangeDialog = new CollectorExchangeDialog(activity);

        recyclerView = rootView.findViewById(R.id.collector_book_rlv);
        refreshLayout = rootView.findViewById(R.id.collector_book_refresh);
        errorLayout = rootView.findViewById(R.id.layout_error);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        // Adds 32dp spacing between grid items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(32.0F), 1));
        recyclerView.setAdapter(adapter);

        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
    }

    @Override
    public void initListener() {
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // When page is 1, no page has loaded since the last reset, so load-more just ends
                // its spinner. Otherwise it fetches the next page from the source that matches the
                // login state.
                if(page != 1){
                    if(!UserUtils.getIsLogin()) {
                        requestDeviceFavorites();
                    }else {
                        novelFavoriteList();
                    }
                }else {
                    refreshLayout.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                // refreshFavorites also resets the page through resetPaging.
                page = 1;
                refreshFavorites();
            }
        });

        exchangeDialog.setOnClickListener(this::onSortSelected);

        adapter.setOnItemClickListener(this::onBookItemClick);
        /**管理模式 下 点击事件*/
        adapter.setOnItemChildClickListener(this::onBookItemChildClick);

        // getLocalVisibleRect returns false once the banner is scrolled completely off screen.
        // That pauses auto-scroll, and scrolling it back starts it again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (userVisible && bannerView != null) {
                    final Rect bounds = new Rect();
                    bannerVisible = bannerView.getLocalVisibleRect(bounds);
                    if (bannerVisible) {
                        bannerStart();
                    } else {
                        bannerPause();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    @Override
    public String onPageName() {
        return "bookshelf_novel";
    }

    @Override
    public String showEventId() {
        return "wxc_bookshelf_novel_show";
    }

    @Override
    public String openEventId() {
        return "wxc_bookshelf_novel_open";
    }

    @Override
    public void reload() {
        super.reload();

        // A reload exits manage mode and refetches from page 1.
        page = 1;
        closeManageMode();
        refreshFavorites();
    }

    /**
     * closeManageMode sets the load-more model from the data size. The line after it then forces
     * COMMON_MODEL, because the first page is about to be replaced.
     */
    private void resetPaging() {
        page = 1;
        closeManageMode();
        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
    }
    /**
     * Empties the footer adapter before dropping the references, so the next getFooterView
     * inflates a fresh footer. footerAdapter exists only when footerView does, which is why the
     * null check is on footerView.
     */
    private void clearFooterView() {
        if(footerView != null) {
            footerAdapter.setNewData(null);
            footerAdapter = null;
            footerRecyclerView = null;
            footerView = null;
        }
    }

    /**
     * Entry point for a full reload from page 1. It is used by initData, pull-to-refresh, reload
     * and login events, and picks the endpoint from the login state.
     */
    private void refreshFavorites ()
    {
        resetPaging();
        if(!UserUtils.getIsLogin()) {
            requestDeviceFavorites();
        }else {
            novelFavoriteList();
        }
    }

    /**
     * Inflated once and reused. It returns null if the RecyclerView has not been set up yet.
     */
    private View getEmptyHeaderView() {
        if(emptyHeaderView == null && recyclerView != null) {
            emptyHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_collector_header_empty, (ViewGroup)recyclerView.getParent(),false);

            TextView text = emptyHeaderView.findViewById(R.id.collector_empty_tv);
            text.setText(R.string.collector_empty_text_novel);
        }

        return emptyHeaderView;
    }

    /**
     * Built lazily and reused until clearFooterView drops it. The title depends on the stored
     * "recommend_switch" preference, which defaults to 1 when absent and then selects the
     * recommend-works title.
     */
    public final View getFooterView() {
        Activity activity = getActivity();
        if(footerView == null && activity != null) {
            footerView = activity.getLayoutInflater().inflate(R.layout.item_collector_footer, (ViewGroup)recyclerView.getParent(),false);
            TextView text = footerView.findViewById(R.id.tv_collector_text_title);
            int recommendSwitch = (int) SPUtils.get("share_data", "recommend_switch", 1);
            if(recommendSwitch == 1) {
                text.setText(R.string.topic_home_info_recommend_works);
            }else {
                text.setText(R.string.topic_home_info_hot_novel);
            }
            footerRecyclerView = footerView.findViewById(R.id.item_collector_footer_rlv);
            footerRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));

            footerAdapter = new BookCollectorFooterAdapter();
            footerRecyclerView.setAdapter(footerAdapter);

            // Taps in the footer grid go to onRecommendItemClick.
            footerAdapter.setOnItemClickListener(this::onRecommendItemClick);
        }

        return footerView;
    }

    /**
     * Returns null when the fragment has no activity. Otherwise it returns the cached header, or
     * inflates one on first use.
     */
    public final View getHeaderView() {
        Activity activity = getActivity();
        if(activity == null) {
            return null;
        }

        // The adapter's removeAllHeaderView runs before this header is added again. Detaching it
        // from any old parent avoids adding a view that still has a parent.
        if(headerView != null && headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        if(headerView == null) {
            headerView = activity.getLayoutInflater().inflate(R.layout.item_collector_header_type, (ViewGroup)recyclerView.getParent(),false);

            bannerView = headerView.findViewById(R.id.collector_header_comic_ccb);

            rankTextView = headerView.findViewById(R.id.collector_header_rank_text);
            rankImageButton = headerView.findViewById(R.id.collector_header_rank_iv);
            rankLayout = headerView.findViewById(R.id.collector_header_rank_rl);
            headerView.findViewById(R.id.collector_header_rank).setOnClickListener(this::showExchangeDialog);
        }

        // Banner pages are rebound on every call with the current bannerBeans. With no
        // recommendations the banner is hidden and the header shows only the sort row.
        if(EmptyUtils.isNotEmpty(bannerBeans)) {
            bannerView.setPages(this::createBannerHolder, bannerBeans);
            if(indicatorPending) {
                bannerView.setPageIndicator(new int[]{R.drawable.ic_collector_recommend_banner, R.drawable.ic_collector_recommend_banner_s}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                bannerView.setOnItemClickListener(this::onBannerItemClick);

                indicatorPending = false;
            }
            // Replaced on each call. It reports a show event with the novel id of the banner item
            // that becomes selected.
            bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageSelected(int position) {
                    NovelDetailChildBean bean = bannerBeans.get(position);
                    WKParams wkParams = new WKParams(onPageName()).setResource_id("1020017").setNovel_id(String.valueOf(bean.getId()));
                    StatisticalUtils.eventValueCount("wxc_bookshelf_novel_rec10016_item_show", wkParams);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            bannerView.setVisibility(View.VISIBLE);
        }else {
            bannerView.setVisibility(View.GONE);
        }

        // The sort row is shown only when logged in, which is why onSortSelected requests only the
        // account list.
        if(UserUtils.getIsLogin()) {
            rankLayout.setVisibility(View.VISIBLE);
        } else {
            rankLayout.setVisibility(View.GONE);
        }
        return headerView;
    }

    private Holder createBannerHolder() {
        return new LocalImageHolderView();
    }

    /**
     * Banner page holder. createView inflates one page and keeps its child views, and UpdateUI
     * fills them for a given recommendation.
     */
    public class LocalImageHolderView implements Holder<NovelDetailChildBean> {
        private SimpleDraweeView sdvCollectorRecommendIcon;
        private TextView tvCollectorRecommendTitle;
        private TextView tvCollectorRecommendCate;
        private TextView tvCollectorRecommendUpdate;
        private MultipleTextViewGroup mtvCollectorRecommend;
        private TextView tvCollectorRecommendDesc;

        private List<String> tagValues = new ArrayList<>();
        private List<String> tagKeys = new ArrayList<>();

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_collector_recommend, null);
            sdvCollectorRecommendIcon = view.findViewById(R.id.sdv_sdv_collector_recommend_icon);
            tvCollectorRecommendTitle = view.findViewById(R.id.tv_collector_recommend_title);
            tvCollectorRecommendCate = view.findViewById(R.id.tv_collector_recommend_cate);
            tvCollectorRecommendUpdate = view.findViewById(R.id.tv_collector_recommend_update);
            mtvCollectorRecommend = view.findViewById(R.id.mtv_collector_recommend);
            tvCollectorRecommendDesc = view.findViewById(R.id.tv_collector_recommend_desc);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, NovelDetailChildBean data) {
            // Loads the vertical cover at 75 by 100 dp.
            ImageLoaderUtils.displayImageDp(data.getVertical_image_url(), sdvCollectorRecommendIcon, 75, 100);

            tvCollectorRecommendTitle.setText(data.getTitle());

            StringBuffer categoryName = new StringBuffer();
            // Names longer than 8 characters are cut to their first 8 plus "...". A 10-character
            // name shows 8 characters and the ellipsis. An empty name leaves the category text
            // unchanged.
            if(EmptyUtils.isNotEmpty(data.getCategory_name())) {
                if(data.getCategory_name().length() > 8) {
                    categoryName.append(data.getCategory_name().substring(0,8));
                    categoryName.append("...");
                }else if(!data.getCategory_name().isEmpty()){
                    categoryName.append(data.getCategory_name());
                }

                tvCollectorRecommendCate.setText(categoryName);
            }

            StringBuffer status = new StringBuffer();
            Activity activity = getActivity();
            if(activity != null) {
                // Status 3 selects the finished string and any other value selects the serializing
                // string. The text stays empty, and the view is hidden, only when the fragment is
                // detached.
                if(data.getStatus() == 3) {
                    status.append(activity.getResources().getString(R.string.comic_category_status_finish));
                }else {
                    status.append(activity.getResources().getString(R.string.comic_category_status_serializing));
                }
            }

            if(EmptyUtils.isNotEmpty(status.toString())) {
                tvCollectorRecommendUpdate.setVisibility(View.VISIBLE);
                tvCollectorRecommendUpdate.setText(status);
            }else {
                tvCollectorRecommendUpdate.setVisibility(View.GONE);
            }

            // The tag lists are cleared first because the holder is reused across pages. Up to
            // three entries are taken in map iteration order, so a book with five tags shows the
            // first three the map yields.
            tagValues.clear();
            tagKeys.clear();
            if(EmptyUtils.isNotEmpty(data.getTags())) {

                for (Map.Entry<String, String> entry : data.getTags().entrySet()) {
                    if (!tagKeys.contains(String.valueOf(entry.getKey()))) {
                        tagValues.add(String.valueOf(entry.getValue()));
                        tagKeys.add(String.valueOf(entry.getKey()));
                    }
                    if (tagKeys.size() >= 3) {
                        break;
                    }
                }

                mtvCollectorRecommend.setTextViews(tagValues);
                mtvCollectorRecommend.setVisibility(View.VISIBLE);
            }else {
                mtvCollectorRecommend.setVisibility(View.GONE);
            }

            // Falls back to the description when there is no recommend word.
            tvCollectorRecommendDesc.setText(EmptyUtils.isEmpty(data.getRecommend_word())?data.getDescription():data.getRecommend_word());
        }
    }

    /**
     * Ignored while manage mode is on with data. Otherwise the dialog opens with checkbox 1
     * preselected when sortType is 1, or checkbox 2 for the update-time sort.
     */
    private void showExchangeDialog(View v) {
        if(EmptyUtils.isNotEmpty(adapter.getData()) && adapter.isManager()) {
            return;
        }
        exchangeDialog.show();
        exchangeDialog.setCheckBoxClick(sortType != 1?2:1);
    }

    /**
     * Dialog type 2 maps to sortType 0 and every other type maps to 1. The label and arrow state
     * change only for types 1 and 2.
     */
    private void onSortSelected(int type) {
        if(type == 1) {
            rankTextView.setText("按收藏时间排序");
            rankImageButton.setSelected(true);
        }else if(type == 2) {
            rankTextView.setText("按更新时间排序");
            rankImageButton.setSelected(false);
        }
        sortType = type == 2?0:1;
        page = 1;
        refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        // Only the account list is requested, since the sort control lives in rankLayout, which is
        // shown only when logged in. The paging mode goes back to COMMON_MODEL for the new first page.
        novelFavoriteList();
    }

    /**
     * Reports the click first. An unpublished item (is_publish 0) shows a toast. A nonzero
     * first_words_num opens the reader at that value, and otherwise a no-chapters toast is shown.
     */
    private void onBannerItemClick(int index) {
        NovelDetailChildBean data = bannerBeans.get(index);

        WKParams wkc = new WKParams(onPageName()).setResource_id("1020017").setNovel_id(String.valueOf(data.getId()));
        StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName() + "rec10016"), wkc);

        if(data.getIs_publish() == 0) {
            ToastUtils.showToast(getActivity(),"内容已下架");
        } else if (data.getFirst_words_num() != 0) {
            NovelReadActivity.startActivity(getActivity(), String.valueOf(data.getId()), data.getFirst_words_num());
        } else {
            ToastUtils.showToast(getActivity(),"暂无章节");
        }
    }

    /**
     * Fast double taps are dropped. The reader opens at first_words_num when it is nonzero, and
     * the click event is reported either way.
     */
    private void onRecommendItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        NovelDetailChildBean data = (NovelDetailChildBean) adapter.getData().get(position);
        if (data.getFirst_words_num() != 0) {
            NovelReadActivity.startActivity(getActivity(), String.valueOf(data.getId()), data.getFirst_words_num());
        } else {
            showToast("暂无章节");
        }

        WKParams wk = new WKParams(onPageName()).setResource_id("1020018").setNovel_id(String.valueOf(data.getId()));
        StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName() + "_rec10017"), wk);
    }

    /**
     * A flagged item (notice_update 1) also clears its flag on the server. The reader opens at
     * last_chapter_id when it is set, otherwise at first_words_num, and shows a toast when both
     * are 0.
     */
    private void onBookItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        NovelDetailChildBean data = (NovelDetailChildBean) adapter.getData().get(position);

        if(data.getNotice_update() == 1) {
            requestNoticeUpdate(data.getId(), position);
        }

        if(data.getLast_chapter_id() == 0) {
            if (data.getFirst_words_num() != 0) {
                NovelReadActivity.startActivity(getActivity(), String.valueOf(data.getId()), data.getFirst_words_num());
            } else {
                showToast("暂无章节");
            }
        }else {
            NovelReadActivity.startActivity(getActivity(), String.valueOf(data.getId()), data.getLast_chapter_id());
        }
    }

    /**
     * Only taps on the select area count. The adapter toggles the item, then MainActivity gets the
     * checked ids and whether all are checked, judged by the checked count equalling the data
     * size.
     */
    private void onBookItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.rl_collector_select) { // 点击选择
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                this.adapter.setChecks(position);

                checkedIds = this.adapter.getCheckIds();
                ((MainActivity) activity).setCollectorChecks(checkedIds, checkedIds.size() == this.adapter.getData().size());
            }
        }
    }

    /**
     * Posts the novel id. The callback refers to the item by its list position, not by its id.
     */
    private void requestNoticeUpdate(int novelId, int position) {
        ApiParams param = new ApiParams().with(Constants.RequestAction.novelNoticeUpdate());
        param.put("novel_id", novelId);
        ServiceProvider.postAsyn(getActivity(), data -> {
            onNoticeUpdated(position, data);
        }, param, BaseData.class, this);
    }

    private void onNoticeUpdated(int position, BaseData data) {
        if(data.getCode() == 200) {
            // The list may have shrunk or been replaced before the response arrives, so an
            // out-of-range position is skipped to avoid an index error.
            if(adapter.getData().size() <= position) {
                return;
            }
            NovelDetailChildBean bean = adapter.getData().get(position);
            // Clears the flag locally and redraws, so the update badge disappears without a
            // refetch.
            bean.setNotice_update(0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Device list request for the current page. Its result goes to the shared responseListener.
     */
    private void requestDeviceFavorites () {
        ApiParams param = new ApiParams().with(Constants.RequestAction.novelUserDeviceFavoriteList());
        param.withPage(page);
        param.withLimit(pageLimit);

        ServiceProvider.postAsyn(getActivity(), responseListener, param, NovelFilterFreeBean.class, this);
    }

    /**
     * Account list request. It sends sortType as "sort" along with the page and the limit, and
     * uses the same response handler.
     */
    public void novelFavoriteList(){
        ApiParams param = new ApiParams().with(Constants.RequestAction.novelFavoriteList());
        param.with("sort", sortType);
        param.withPage(page);
        param.withLimit(pageLimit);

        ServiceProvider.postAsyn(getActivity(), responseListener, param, NovelFilterFreeBean.class, this);
    }


    /**
     * Sends one event per id, so three checked novels produce three events.
     */
    private void reportNovelEvent(String eventId, List<String> ids) {
        WKParams wkc;

        for(String idStr : ids) {
            wkc = new WKParams(onPageName()).setNovel_id(idStr);
            StatisticalUtils.eventValueCount(eventId, wkc);
        }
    }
    /**
     * 页面切换轮播暂停、开始
     */
    public void bannerPause(){
        // Stops auto-scroll only if it is running and the banner has child views.
        if (bannerView != null && bannerView.isTurning() && bannerView.getChildCount() > 0) {
            bannerView.stopTurning();
        }
    }

    /**
     * Starts only when the fragment is user-visible, the banner is on screen, not already turning
     * and has pages. Pages then flip every 4000 ms.
     */
    public void bannerStart(){
        if (userVisible && bannerVisible && bannerView != null && !bannerView.isTurning() && bannerView.getChildCount() > 0) {
            bannerView.startTurning(4000);
        }
    }


    /**
     * Handles responses for both list requests, and the page field tells first loads from appends.
     */
    private class NovelListResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {

            // A response can arrive before the view exists, and then nothing is updated.
            if(refreshLayout == null) {
                return;
            }
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            // page still holds the page just requested here. Anything after the first switches
            // load-more to ADVANCE_MODEL with 2 before the counter is advanced.
            if (page != 1) {
                refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL,2);
            }
            // Any previous error view is cleared before the new result is shown.
            errorLayout.removeAllViews();
            errorLayout.setVisibility(View.GONE);
            if (DataRequestTool.noError(getActivity(), data, false)) {
                if (data.getData() instanceof NovelFilterFreeBean) {
                    NovelFilterFreeBean filterFree = (NovelFilterFreeBean) data.getData();
                    List<NovelDetailChildBean> novelList = filterFree.getData().getNovel();

                    // First page: rebuild the recommendations and choose between the empty-state
                    // layout and the banner header.
                    if (page == 1) {
                        bannerBeans.clear();
                        if(EmptyUtils.isNotEmpty(filterFree.getData().getRecommend())) {
                            bannerBeans.addAll(filterFree.getData().getRecommend());
                        }
                        // The banner is refreshed only once it already has pages and a pager
                        // adapter. Otherwise the next getHeaderView call binds the new list.
                        if(bannerView != null && bannerView.getChildCount() != 0 && bannerView.getViewPager().getAdapter() != null) {
                            bannerView.notifyDataSetChanged();
                        }

                        // Empty first page: empty-state header, a footer grid showing the
                        // recommendations, and load-more turned off.
                        if(EmptyUtils.isEmpty(novelList)) {
                            adapter.removeAllHeaderView();
                            adapter.removeAllFooterView();
                            clearFooterView();

                            if(adapter.getHeaderLayoutCount() == 0) {
                                adapter.addHeaderView(getEmptyHeaderView());
                            }

                            if(adapter.getFooterLayoutCount() == 0 && recyclerView != null) {
                                adapter.addFooterView(getFooterView());
                                // The footer show event is reported only when the footer is
                                // actually added.
                                WKParams wk = new WKParams(onPageName()).setResource_id("1020018");
                                StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onPageName()+"_rec10017"), wk);
                            }

                            footerAdapter.setNewData(bannerBeans);

                            refreshLayout.setLoadMoreModel(LoadModel.NONE);
                        }else {
                            adapter.removeAllHeaderView();
                            adapter.removeAllFooterView();
                            clearFooterView();

                            if(adapter.getHeaderLayoutCount() == 0) {
                                adapter.addHeaderView(getHeaderView());
                                WKParams wk = new WKParams(onPageName()).setResource_id("1020017");
                                StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onPageName()+"_rec10016"), wk);
                            }
                        }

                        // Replaces the whole list with the first page.
                        adapter.setNewData(novelList);
                    } else {
                        // Later pages are appended, and a null list adds nothing.
                        if(novelList != null) {
                            adapter.addData(novelList);
                        }
                    }

                    // Advanced only after a successfully parsed list, so the next load-more asks
                    // for the following page.
                    page += 1;
                }
            } else if (data.getCode() == 12002) {
                if (adapter.getItemCount() == 0 && adapter.getHeaderLayoutCount() == 0) {
                    adapter.addHeaderView(getEmptyHeaderView());
                }

            }else if(data.getCode() == 12004) {
                if(adapter.getFooterLayoutCount() == 0) {
                    adapter.addFooterView(noMoreData);
                }

                refreshLayout.setLoadMoreModel(LoadModel.NONE);
            } else {
                if (adapter.getItemCount() == 0) {
                    errorLayout.addView(failedView);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Becoming visible starts page statistics and the banner. Becoming invisible exits manage
     * mode, pauses the banner and ends page statistics.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
            bannerStart();
        } else {
            closeManageMode();
            bannerPause();
            StatisticalUtils.onPageEnd(onPageName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        closeManageMode();
        bannerPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming while hidden does not restart the banner; onHiddenChanged does that when the
        // fragment is shown again.
        if (!hidden) {
            bannerStart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            closeManageMode();
            bannerPause();
        } else {
            bannerStart();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event) {
        refreshFavorites();
    }


    /**
     * May run before views exist, for example from setUserVisibleHint, hence the adapter null
     * check. It tells MainActivity to leave manage mode and restores load-more from the data size
     * against pageLimit.
     */
    public void closeManageMode() {
        Activity activity = getActivity();
        boolean inMainActivity = activity instanceof MainActivity;
        if(inMainActivity) {
            ((MainActivity)activity).setCollectorManageMode(false);
        }
        if(adapter == null) {
            return;
        }

        if(adapter.getData().size() < pageLimit) {
            refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
        }else {
            refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL,2);
        }
        refreshLayout.setEnablePullToRefresh(true);

        // The selection is cleared and MainActivity gets an empty list with all-checked false, so
        // its controls reset too.
        checkedIds.clear();
        if(inMainActivity) {
            ((MainActivity)activity).setCollectorChecks(checkedIds,false);
        }
        adapter.setIsManager(false);
    }

    /**
     * Toggles manage mode: it turns on only when there is data and it is currently off, otherwise
     * it turns off. Returns the new state.
     */
    public boolean setManageMode() {
        if(adapter == null) {
            return false;
        }
        boolean isManageMode = EmptyUtils.isNotEmpty(adapter.getData()) && !adapter.isManager();  //当前是否是 管理模式

        if(isManageMode) {
            // While managing, load-more and pull-to-refresh are disabled so the list cannot change
            // under the selection.
            refreshLayout.setLoadMoreModel(LoadModel.NONE);
        }else {
            if(adapter.getData().size() < pageLimit) {
                refreshLayout.setLoadMoreModel(LoadModel.COMMON_MODEL);
            }else {
                refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL,2);
            }
        }
        refreshLayout.setEnablePullToRefresh(!isManageMode);

        if(getActivity() != null) {
            ((MainActivity)getActivity()).setCollectorManageMode(isManageMode);
        }

        // Recomputed from the adapter before setIsManager changes it, so this equals isManageMode.
        adapter.setIsManager((EmptyUtils.isNotEmpty(adapter.getData()) && !adapter.isManager()));
        return isManageMode;
    }

    /**
     * The listener is set on ServiceProvider before the batch post, so the delete callbacks land
     * here. Success reports and reloads, failure reports and only exits manage mode, and the
     * request event is reported right after posting.
     */
    @Override
    public void collectorCancelCheck(){
        ServiceProvider.setListener(new ServiceProvider.onResuleListener() {
            @Override
            public void postSuccess() {

            }

            @Override
            public void postFail() {

            }

            @Override
            public void deleteSuccess() {
                reportNovelEvent("wxc_novel_del_bookshelf_req_succ", checkedIds);

                reload();
                closeManageMode();
            }

            @Override
            public void deleteFail() {

                reportNovelEvent("wxc_novel_del_bookshelf_req_error", checkedIds);

                closeManageMode();
            }

            @Override
            public void setPosition(int pos) {

            }
        });
        ServiceProvider.postNovelBatchCollection(getActivity(), checkedIds, 0);

        reportNovelEvent("wxc_novel_del_bookshelf_req", checkedIds);
    }

    /**
     * Checks or unchecks every item, refreshes checkedIds from the adapter and mirrors the state
     * to MainActivity.
     */
    @Override
    public void collectorCheckAll(boolean isChecked) {
        if(adapter == null) {
            return;
        }
        adapter.setChecksAll(isChecked);
        checkedIds = adapter.getCheckIds();

        Activity activity = getActivity();
        if(activity instanceof MainActivity) {
            ((MainActivity)activity).setCollectorChecks(checkedIds,isChecked);
        }
    }

}
