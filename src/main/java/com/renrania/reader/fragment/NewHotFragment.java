/*
 * Builds a home screen tab that shows a paged list of comic entries under a header holding an
 * auto-turning banner, four category shortcuts and a recent reading history strip. onCreateView
 * runs init, initView, initData and initListener in that order: sex is read first, the adapter and
 * header exist before the first request, and listeners attach to views already built. getHotDate
 * posts the current page and sex, and responseCallback either replaces the list on page 1 or
 * appends later pages, then advances page. Scrolling blends the page color toward white through
 * the static listener and starts or pauses the banner. A loaded native express ad is spliced into
 * the banner pages as an extra slide.
 */
package com.renrania.reader.fragment;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.ComicCategoryActivity;
import com.renrania.reader.activity.RankingListActivity;
import com.renrania.reader.adapter.HotAdapter;
import com.renrania.reader.adapter.ItemHotReadHistoryAdapter;
import com.renrania.reader.bean.childbean.Banners;
import com.renrania.reader.bean.hot.HotBean;
import com.renrania.reader.bean.hot.HotListBean;
import com.renrania.reader.bean.hot.HotListItemBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.event.SelectSexEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.CusConvenientBanner;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class NewHotFragment extends BaseFragment implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {


    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String PARAM1_KEY = "param1";
    public static final String PARAM2_KEY = "param2";


    public String mParam1;
    public String mParam2;

    /**
     * Set in onAttach from the host context and cleared in onDetach.
     */
    public OnFragmentInteractionListener mListener;
    public EasyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View rootView;
    /**
     * Replaced by each successful response; holds only the items of the last page fetched, not the
     * whole adapter list.
     */
    public List<HotListBean> hotList;
    public List<Banners> bannerList;
    public HotAdapter hotAdapter;
    public CusConvenientBanner banner;
    public LinearLayout rankingLayout, freeLayout, categoryLayout, endLayout, titleLayout;
    /**
     * Mirrors the last setUserVisibleHint value; bannerStart refuses to turn the banner while it
     * is false.
     */
    public boolean userVisible;
    public LinearLayoutManager layoutManager;
    public ArgbEvaluator colorEvaluator;
    /**
     * Static, so every instance shares it: the last setListener call wins and onDestroy on any
     * instance clears it for all.
     */
    public static OnColorChangeListener listener;
    /**
     * scrollY is the list's scroll offset from the last onScrolled call; color is the last color
     * pushed to the listener and is reapplied in onResume.
     */
    public int scrollY, color;
    public int sex;
    public View headerView;
    public NativeExpressAD nativeExpressAD;
    public NativeExpressADView adView;
    /**
     * Incremented on each pull-to-refresh and persisted to shared preferences.
     */
    public int refreshSequence;

    public ItemHotReadHistoryAdapter readHistoryAdapter;
    public LinearLayout readHistoryLayout;
    public TextView readHistoryTitleView, readHistoryMoreView;
    public RecyclerView readHistoryRecyclerView;
    public LinearLayout hotItemGridMore;

    public ReadHistoryDao readHistoryDao;

    /**
     * Last value passed to onHiddenChanged; onResume skips starting the banner while it is true.
     */
    public boolean hidden;


    public NewHotFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle so they survive recreation; onCreate reads them
     * back.
     */
    public static NewHotFragment newInstance(String param1, String param2) {
        NewHotFragment fragment = new NewHotFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads up to the first six history rows through getListData(0, 6) and shows the strip only
     * when at least one comes back.
     */
    public final void refreshReadHistory() {
        List<ReadHistoryEntity> readHistory = readHistoryDao.getListData(0, 6);
        if (readHistory != null && readHistory.size() > 0) {
            readHistoryLayout.setVisibility(View.VISIBLE);
            // historyList is refilled in place before notifying the adapter, which was built from
            // that list.
            historyList.clear();
            historyList.addAll(readHistory);
            readHistoryAdapter.notifyDataSetChanged();
            // historyShown starts true, so the show event is counted at most once per instance; an
            // empty result also clears it, so a later non-empty refresh records nothing.
            if (historyShown) {
                WKParams param10036 = new WKParams("home_hot");
                param10036.setResource_id("1020034");
                StatisticalUtils.eventValueCount("wxc_home_hot_rec10036_show", param10036);
                historyShown = false;
            }
        } else {
            historyShown = false;
            readHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs headerView, so it can run only after getHeaderView has inflated the header.
     */
    public final void initReadHistory() {
        readHistoryDao = new ReadHistoryDao(getActivity());
        readHistoryAdapter = new ItemHotReadHistoryAdapter(historyList);
        readHistoryLayout = (LinearLayout) headerView.findViewById(R.id.layout_read_history_root);
        readHistoryRecyclerView = (RecyclerView) headerView.findViewById(R.id.rlv_hot_subscribe);

        hotItemGridMore = (LinearLayout) headerView.findViewById(R.id.hot_item_grid_more);

        hotItemGridMore.setOnClickListener(this::onReadHistoryClick);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        readHistoryRecyclerView.setLayoutManager(layoutManager);
        readHistoryRecyclerView.setAdapter(readHistoryAdapter);

    }

    private void onReadHistoryClick(View view) {
        Navigator.navigateToReadHistory(getActivity());
    }


    /**
     * Full width with automatic height, so the ad view sizes itself to the banner container.
     */
    public final ADSize createAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * Requests one ad with this fragment as listener; the result arrives in onADLoaded or onNoAD.
     */
    public final void loadAd() {
        nativeExpressAD = new NativeExpressAD(getActivity(), createAdSize(),
                "YOUR_GDT_APP_ID", this, "YOUR_GDT_PLACEMENT_ID");
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());

        nativeExpressAD.loadAD(1);
    }

    /**
     * Starts again from the first page; the response handler replaces the list because page is 1.
     */
    @Override
    public void reload() {
        super.reload();
        page = 1;
        getHotDate();
    }

    @Override
    public void init() {
        // Read before initView and initData so that the first request already carries the stored
        // sex.
        sex = CommonUtils.getMainSex();
    }

    @Override
    public void initData() {

        // The evaluator and base color must exist before initListener's scroll callback uses them.
        colorEvaluator = new ArgbEvaluator();
        color = getActivity().getResources().getColor(R.color.main_color);
        if (listener != null) {
            listener.changeColor(color);
        }
        getHotDate();
    }

    /**
     * Next page to request: reset to 1 on refresh, reload or a sex change, and incremented only
     * after a non-empty successful response.
     */
    public int page = 1;

    /**
     * Sends action, sex and page asynchronously; nothing here changes page, so calling it twice
     * before a response asks for the same page twice.
     */
    public void getHotDate() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.getHotData());
        params.with("sex", sex);
        params.withPage(page);

        ServiceProvider.postAsyn(getActivity(), responseCallback, params, HotBean.class, this);
    }

    @Override
    public String showEventId() {
        return "wxc_hot_show";
    }

    @Override
    public String openEventId() {
        return "wxc_hot_open";
    }

    @Override
    public void moveTopTitle(float dy) {

    }

    @Override
    public void initListener() {

        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // The counter keeps growing for the life of the fragment and is saved under
                // "hotitempage" in "share_data".
                refreshSequence++;
                SPUtils.put("share_data", "hotitempage", refreshSequence);
                page = 1;
                // Drops any "no more data" footer left from an earlier end of list, since paging
                // restarts from page 1.
                hotAdapter.removeAllFooterView();
                getHotDate();
            }

            @Override
            public void onLoadMore() {

                // Uses page as left by the last successful response, which already points at the
                // next page.
                getHotDate();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Banner visibility is checked only while the tab is visible, so a hidden tab
                // never restarts turning.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (userVisible) {
                    Rect rect = new Rect();
                    autoBanner = banner.getLocalVisibleRect(rect);
                    if (autoBanner) {
                        bannerStart();
                    } else {
                        bannerPause();
                    }
                }
                // The scroll offset is estimated as if every row had the first visible row's
                // height; the header counts as position 0.
                View item = layoutManager.findViewByPosition(firstPosition);
                int h = item.getHeight();
                int t = item.getTop();
                // Example: the header at position 0 with top -100 gives scrollY 100; if a row at
                // position 2 is first, 300 high and top -50, scrollY is 650.
                scrollY = firstPosition * h - t;
                // Within the top half of the banner the color fades from color to white; example:
                // banner height 400 gives a threshold of 200, so scrollY 100 maps to fraction 0.5,
                // halfway between the two.
                if (scrollY >= 0 && scrollY < banner.getHeight() / 2) {
                    int evaluate = (int) colorEvaluator.evaluate((float) scrollY / (banner
                            .getHeight() / 2), color, 0xffffffff);
                    if (listener != null) {
                        listener.changeColor(evaluate);
                        listener.changeTextColor(false);
                    }

                } else if (scrollY > banner.getHeight() / 2) {
                    // Past the midpoint only the text color switches; at exactly the midpoint
                    // neither branch runs.
                    if (listener != null) {
                        listener.changeTextColor(true);

                    }
                }

            }
        });
        // Every child click of a list row goes through onItemChildClick.
        hotAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });

    }

    /**
     * Ignores rapid repeat taps, then opens the target of the tapped row, using its type as the
     * action and its content as the parameters.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // position indexes the adapter's data, so the header does not shift it.
        HotListBean hotListBean = (HotListBean) adapter.getData().get(position);
        switch (view.getId()) {
        }

        Navigator.jumpToActivityWithAction(getActivity(), new NavigatorParams().withAction(String.valueOf(hotListBean.getType())).withParems(hotListBean.getContent()));

    }

    /**
     * historyList is the list the history adapter was built on; subscribeList is replaced by each
     * response.
     */
    public List<ReadHistoryEntity> historyList = new ArrayList<>();
    public List<HotListItemBean> subscribeList = new ArrayList<>();

    /**
     * Inflates the list header against the RecyclerView's parent for layout params without
     * attaching it, binds the four shortcut rows to onClick and sets banner page callbacks.
     */
    public View getHeaderView() {

        headerView = getLayoutInflater().inflate(R.layout.item_hot_header, (ViewGroup) recyclerView.getParent(), false);
        banner = (CusConvenientBanner) headerView.findViewById(R.id.banner_hot);

        rankingLayout = (LinearLayout) headerView.findViewById(R.id.ll_hot_cate_ranking);
        freeLayout = (LinearLayout) headerView.findViewById(R.id.ll_hot_cate_free);
        categoryLayout = (LinearLayout) headerView.findViewById(R.id.ll_hot_cate);
        endLayout = (LinearLayout) headerView.findViewById(R.id.ll_hot_cate_end);


        categoryLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A selected page recolors the screen only while the list is near the top (scrollY
                // below 10), so the scroll fade is not overridden further down.
                if (bannerList != null && bannerList.size() > position && bannerList.get(position).getBanner_image_url() != null && scrollY < 10) {
                    Banners banner = bannerList.get(position);
                    loadBannerColor(banner.getBanner_image_url());
                    WKParams param = new WKParams(onPageName());
                    param.setResource_id("1010001");
                    param.setClickShow(Integer.parseInt(banner.getType()), banner.getBanner_content(), banner.getComic_works_id());
                    StatisticalUtils.eventValueCount("wxc_home_hot_banner10001_item_show", param);
                } else if (bannerList != null && bannerList.size() > position && bannerList.get(position).getBanner_image_url() == null) {
                    // A page with no image URL, such as the inserted ad slide, falls back to the
                    // light color.
                    color = getResources().getColor(R.color.light_color);
                    if (listener != null) {
                        listener.changeColor(color);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return headerView;

    }


    private Object createBannerHolder() {

        return new LocalImageHolderView();
    }

    /**
     * Reads the banner image from the disk cache under its URL key; nothing happens if the image
     * has not been cached yet or cannot be decoded.
     */
    public final void loadBannerColor(String url) {
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache()
                .getResource(new SimpleCacheKey(Uri.parse(url).toString()));
        if (resource == null) {
            return;
        }
        //建立缓存bitmap

        Bitmap smallBitmap = BitmapFactory.decodeFile(resource.getFile().getPath());
        if (smallBitmap == null) {
            return;
        }

        //取某一点的像素获取背景色
        color = smallBitmap.getPixel(1, 1);
        if (listener != null) {
            listener.changeColor(color);
        }
    }

    /**
     * Reuses the noMoreData view, giving it the "no more" title before it is set as the list
     * footer.
     */
    public View getFooterView() {
        noMoreData.setTitle(getActivity().getResources().getString(R.string.selection_no_more));
        return noMoreData;
    }

    /**
     * Stops turning only when it is running, so repeated calls do nothing.
     */
    public final void bannerPause() {
        if (hotAdapter != null && banner != null && banner.isTurning()) {
            banner.stopTurning();
        }
    }

    /**
     * Starts only when the tab is visible, the banner is on screen and not already turning; 4000
     * is the turning interval in milliseconds.
     */
    public final void bannerStart() {
        if (userVisible && autoBanner && banner != null && !banner.isTurning()) {
            banner.startTurning(4000);
        }
    }

    /**
     * Whether the banner was in view at the last scroll; starts true so the banner can turn before
     * any scroll.
     */
    public boolean autoBanner = true;

    /**
     * Sets up the list, its header and the refresh control; the adapter starts with null data and
     * is filled by the first response.
     */
    @Override
    public void initView() {

        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.erl_new_hot);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_new_hot);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        hotAdapter = new HotAdapter(null, getActivity());

        // The header must be set before binding so the banner and shortcuts exist when data
        // arrives.
        hotAdapter.setHeaderView(getHeaderView());
        recyclerView.setAdapter(hotAdapter);
        hotAdapter.bindToRecyclerView(recyclerView);
        hotAdapter.disableLoadMoreIfNotFullPage();
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_hot_title);

        // Fixes the title bar at 50 dp converted to pixels.
        titleLayout.getLayoutParams().height = DensityUtils.dp2px(50.0F);

        refreshLayout.setLoadMoreView(new SimpleLoadMoreView(getActivity()));
        refreshLayout.setRefreshHeadView(new SimpleRefreshHeaderView(getActivity()));
        // Load more is triggered in advance with a count of 2; the same call is repeated on each
        // page-1 response because reaching the end switches it to NONE.
        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
    }

    /**
     * Handles every list response: it drops results once the activity or views are gone, ends both
     * refresh animations, then fills the list or chooses an empty, failed or end-of-list state.
     */
    public IDataResponse responseCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            if (getActivity() == null) {
                return;
            }
            if (refreshLayout == null) {
                return;
            }
            // Both are ended so neither spinner is left running whichever gesture started the
            // request.
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
            if (DataRequestTool.noError(getActivity(), data)) {
                HotBean hotData = (HotBean) data.getData();
                hotList = hotData.getData().getList();

                // The reservation list becomes an extra row inserted only into the first page.
                subscribeList = hotData.getData().getReservation();
                // An empty list on any page shows the empty view and restores the main color; page
                // is not advanced.
                if (EmptyUtils.isEmpty(hotList)) {
                    hotAdapter.notifyDataSetChanged();
                    hotAdapter.setEmptyView(noDateView);
                    color = getActivity().getResources().getColor(R.color.main_color);
                    if (listener != null) {
                        listener.changeColor(color);
                    }
                } else {
                    if (page == 1) {
                        // Example: with 8 items the reservation row becomes the sixth; with 4
                        // items it is appended as the fifth.
                        if (EmptyUtils.isNotEmpty(subscribeList)) {
                            HotListBean hotListBean = new HotListBean();
                            hotListBean.setSubscribe(true);
                            hotListBean.setList(subscribeList);
                            if (hotList.size() > 5) {
                                hotList.add(5, hotListBean);
                            } else {
                                hotList.add(hotListBean);
                            }
                        }
                        // Banner pages are replaced only from the first page; the ad request
                        // follows so onADLoaded can insert a slide into this list.
                        bannerList = hotData.getData().getBanner();

                        if (ADUtils.getBannerStatus() == 1) {
                            loadAd();
                        }
                        // Builds a new holder per page and uses the two indicator drawables
                        // centered horizontally.
                        banner.setPages(this::createHolder, bannerList).setPageIndicator(new int[]{R.drawable.ic_selected_banner, R.drawable.ic_selected_banner_s}).setPageIndicatorAlign(ConvenientBanner
                                .PageIndicatorAlign.CENTER_HORIZONTAL);

                        banner.setOnItemClickListener(this::onBannerClick);
                        WKParams param = new WKParams(onPageName());
                        param.setResource_id("1010001");
                        StatisticalUtils.eventValueCount("wxc_home_hot_banner10001_show", param);
                        // Clears any end-of-list footer and turns advance loading back on before
                        // replacing the data.
                        hotAdapter.removeAllFooterView();
                        refreshLayout.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 2);
                        hotAdapter.setNewData(hotList);
                    } else {
                        hotAdapter.addData(hotList);
                    }
                    // Advanced only after a non-empty success, so the next load-more asks for the
                    // following page.
                    page++;
                }
            } else {
                // Code 12002 gets the same empty view and main color as an empty list.
                if (data.getCode() == 12002) {
                    hotAdapter.notifyDataSetChanged();
                    hotAdapter.setEmptyView(noDateView);
                    color = getActivity().getResources().getColor(R.color.main_color);
                    if (listener != null) {
                        listener.changeColor(color);
                    }
                } else if (data.getCode() == 12004) {
                    // no more pages
                    refreshLayout.setLoadMoreModel(LoadModel.NONE);
                    // Loading more is switched off and the "no more" footer shown, keeping the
                    // current color; a refresh restores loading.
                    hotAdapter.setFooterView(getFooterView());
                    if (listener != null) {
                        listener.changeColor(color);
                    }
                } else {

                    // Any other error code shows the failure view and resets to the main color.
                    hotAdapter.notifyDataSetChanged();
                    hotAdapter.setEmptyView(failedView);
                    color = getActivity().getResources().getColor(R.color.main_color);
                    if (listener != null) {
                        listener.changeColor(color);
                    }
                }
            }
        }

        private Object createHolder() {
            return new LocalImageHolderView();
        }

        // Ad slides (ad type 1) are ignored; other banners navigate by their type and content and
        // record a click event.
        private void onBannerClick(int p) {
            Banners banner1 = bannerList.get(p);
            // p indexes bannerList, which includes any inserted ad slide.
            if (banner1.getAd_type() == 1) {
                return;

            }
            Navigator.jumpToActivityWithAction(getActivity(), new NavigatorParams().withAction(banner1.getType()).withParems(banner1.getBanner_content()));
            WKParams param = new WKParams(onPageName());
            param.setResource_id("1010001");
            param.setClickShow(Integer.parseInt(banner1.getType()), banner1.getBanner_content(), banner1.getComic_works_id());
            StatisticalUtils.eventValueCount("wxc_home_hot_banner10001_item_click", param);
        }
    };


    /**
     * Banner page view: shows either the loaded ad view or the banner image, depending on the
     * item's ad type.
     */
    public class LocalImageHolderView implements Holder<Banners> {
        public SimpleDraweeView imageView;
        public ViewGroup container;
        public TextView titleView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);

            imageView = (SimpleDraweeView) view.findViewById(R.id.item_banner_sdv);
            container = view.findViewById(R.id.container);
            titleView = view.findViewById(R.id.item_update_our_ad_const);
            return view;
        }

        /**
         * Each page reuses its own holder, so the views set in createView are the ones updated
         * here.
         */
        @Override
        public void UpdateUI(Context context, int position, Banners data) {
            if (data.getAd_type() == 1) {
                imageView.setVisibility(View.GONE);
                // If this page already hosts the ad, the rest is skipped so the ad is not removed
                // and rendered again.
                if (container.getChildCount() > 0 && container.getChildAt(0) == adView) {
                    return;
                }
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                // Android allows a view only one parent, so the ad is detached from any earlier
                // page before being added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                titleView.setVisibility(View.VISIBLE);
                // The ad must be attached before render is called.
                container.addView(adView);
                adView.render();
            } else {
                titleView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(data.getBanner_image_url(), imageView);
            }
        }
    }


    /**
     * Ignores rapid repeat taps, then opens a category screen with 1, 3 or 2 for the category, end
     * and free rows, or the ranking screen with 0.
     */
    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {

            case R.id.ll_hot_cate:
                ComicCategoryActivity.startActivity(getActivity(), 1);
                break;
            case R.id.ll_hot_cate_end:
                ComicCategoryActivity.startActivity(getActivity(), 3);
                break;
            case R.id.ll_hot_cate_ranking:
                RankingListActivity.startActivity(getActivity(), 0);
                break;
            case R.id.ll_hot_cate_free:
                ComicCategoryActivity.startActivity(getActivity(), 2);
                break;
            default:
                break;
        }
    }


    /**
     * Implemented by the host to recolor the top bar as the banner or scroll position changes.
     */
    public interface OnColorChangeListener {
        void changeColor(int color);

        void changeTextColor(boolean isChange);
    }

    /**
     * Writes the static field, so the listener is shared by every instance of this fragment.
     */
    public void setListener(OnColorChangeListener listener) {
        this.listener = listener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(PARAM1_KEY);
            mParam2 = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the framework adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_new_hot, container, false);
        init();
        initView();
        initData();
        initListener();
        // Registration is paired with the unregister call in onDestroy. A recreated view keeps the
        // registration made for the earlier one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Pauses the banner when the fragment is hidden and restarts it when shown; onResume checks
     * the stored value.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            bannerPause();
        } else {
            bannerStart();
        }
    }

    /**
     * Throws if the host does not implement OnFragmentInteractionListener, so the fragment cannot
     * attach to any other host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Called by a pager when this tab becomes visible or leaves; the banner follows the flag, and
     * visibility also turns on full screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            StatusBarUtils.fullScreen(getActivity());
            bannerStart();
            if (readHistoryDao != null) {
                readHistoryDao.getReadHistoryCount();
            }
        } else {
            bannerPause();
        }
    }

    @Override
    public String onPageName() {
        return "home_hot";
    }

    /**
     * Gates the read history show event in refreshReadHistory.
     */
    public boolean historyShown = true;

    /**
     * Restores the last color on return; a color of 0, the field's default, is not sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            bannerStart();
        }
        if (listener != null) {
            if (color != 0) {
                listener.changeColor(color);
            }
        }
    }

    /**
     * The banner always stops when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        bannerPause();

    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Delivered on the main thread; only a change of sex triggers a fresh first-page request, so a
     * repeated event costs nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectSexEvent event) {

        if (sex != event.getSex()) {
            sex = event.getSex();

            event.getTab();

            page = 1;
            getHotDate();
        }
    }

    /**
     * Frees the ad view, clears the shared static listener and ends the EventBus registration made
     * in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        listener = null;
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onNoAD(AdError adError) {
    }

    /**
     * Replaces any earlier ad view with the first loaded ad and inserts an ad slide into the
     * banner pages, then rebuilds them.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // No slide is added when the configured position is not positive or there are no banners.
        if (ADUtils.getBannerNum() <= 0 ||
                bannerList.size() <= 0) return;
        // Example: 5 banners with position 3 puts the ad at index 2, the third slide; 3 banners
        // with position 3 puts it at index 3, after the last.
        int currentIndex = bannerList.size() > ADUtils.getBannerNum() ? ADUtils.getBannerNum() - 1 : bannerList.size();
        bannerList.add(currentIndex, new Banners().setAd_type(1));
        adView = adList.get(0);
        // Pages are rebuilt so the new slide appears; its holder shows adView because the inserted
        // item has ad type 1.
        banner.setPages(this::createBannerHolder, bannerList).setPageIndicator(new int[]{R.drawable.ic_selected_banner, R.drawable.ic_selected_banner_s}).setPageIndicatorAlign(ConvenientBanner
                .PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }
}
