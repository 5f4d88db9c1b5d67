/*
 * Builds the profile page: a collapsible header with avatar, background and name, above a sliding
 * tab bar and a two-page ViewPager whose pages are the static attention and collection fragments.
 * preInit registers with EventBus and reads the header and tab heights. initData creates both
 * pages and registers this fragment as their refresh-complete listener before calling
 * refreshUserInfo, which calls into them when no user is logged in. Scrolls of the visible page
 * move the header and tab bar and pass the same offset to the other page and to the adapter.
 * onDestroy unregisters from EventBus.
 */
package com.renrania.reader.fragment.parentFragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.renrania.reader.R;
import com.renrania.reader.base.BaseFragment;
import com.renrania.reader.eventBus.EventBean;
import com.renrania.reader.fragment.ScrollBaseFragment;
import com.renrania.reader.fragment.childFragment.ScrollMeAttentionFragment;
import com.renrania.reader.fragment.childFragment.ScrollMeCollectionFragment;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.MySwipeRefreshLayout;
import com.renrania.reader.views.Topbar;
import com.renrania.reader.views.widget.SlidingTabLayout;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.greenrobot.event.EventBus;

import unnamed.MeGlobalLayoutListener;
import unnamed.MeRefreshCompleteRunnable;
import unnamed.MeSwipeRefreshListener;
import unnamed.MeTabPageChangeListener;
import unnamed.MeTopbarListener;

/**
 * 首页-我
 */
public class MeFragment extends BaseFragment implements ScrollBaseFragment.onReFreshComplete {
    private View layoutView;
    private Topbar topBar;
    private TabPagerAdapter pagerAdapter;
    /**
     * Pixel heights read once in preInit; flexibleSpaceHeight - tabHeight is the most the header
     * collapses by.
     */
    private int flexibleSpaceHeight;
    private int tabHeight;
    private MySwipeRefreshLayout refreshLayout;

    private SimpleDraweeView backgroundView;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Static so the static TabPagerAdapter can return these instances from createItem; each
     * initData replaces them.
     */
    private static ScrollMeCollectionFragment collectionFragment;
    private static ScrollMeAttentionFragment attentionFragment;
    private View headerView;

    @Override
    public View getLayout(LayoutInflater inflater) {
        layoutView = inflater.inflate(R.layout.fragment_me, null);
        return layoutView;
    }

    @Override
    public void preInit() {
        super.preInit();
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // posted EventBean objects.
        EventBus.getDefault().register(this);
        flexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height3);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
    }

    @Override
    public void initView() {
        nameView = (TextView) layoutView.findViewById(R.id.tv_user_name);
        backgroundView = (SimpleDraweeView) layoutView.findViewById(R.id.sdv_back_ground);
        avatarView = (SimpleDraweeView) layoutView.findViewById(R.id.sdv_avatar);
        headerView = layoutView.findViewById(R.id.header);
        refreshLayout = (MySwipeRefreshLayout) layoutView.findViewById(R.id.swipe_to_refresh_layout);
        initRefreshLayout(refreshLayout);

        initTopbar();

        // The tab layout is bound to the pager only after the pager has its adapter; page changes
        // then go to a MeTabPageChangeListener holding this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) layoutView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) layoutView.findViewById(R.id.sliding_tabs);
        tabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.main_color));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new MeTabPageChangeListener(this));
    }

    private void initTopbar() {
        topBar = (Topbar) layoutView.findViewById(R.id.topBar);
        topBar.justTitle();
        topBar.setTitle(getResources().getString(R.string._me));
        topBar.setNextDrawable(R.drawable.img_setting);
        topBar.setTopbarListener(new MeTopbarListener(this));
    }

    private void initRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff3c00"));
        refreshLayout.setOnRefreshListener(new MeSwipeRefreshListener(this));
    }

    @Override
    public void initListener() {
        ScrollUtils.addOnGlobalLayoutListener(tabLayout, new MeGlobalLayoutListener(this));
    }

    @Override
    public void initData() {
        // Both pages must exist before refreshUserInfo runs, because its logged-out branch calls
        // setUnLogin on them.
        collectionFragment = new ScrollMeCollectionFragment();
        attentionFragment = new ScrollMeAttentionFragment();
        collectionFragment.setCompleteListener(this);
        attentionFragment.setCompleteListener(this);
        refreshUserInfo();
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread. A full user-info event
     * redraws the header and makes both pages reload with auto refresh; the not-refresh variant
     * only redraws the header; any other event is ignored.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getEvent() == EventBean.REFRESH_USERINFO_EVENT) {
            refreshUserInfo();
            attentionFragment.setAutoRefresh(true);
            collectionFragment.setAutoRefresh(true);
            attentionFragment.initData(baseActivity);
            collectionFragment.initData(baseActivity);
        } else if (eventBean.getEvent() == EventBean.REFRESH_USERINFO_EVENT_NOT_REFRESH) {
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        // Logged in: the avatar URI is used for both the avatar and the background, and
        // pull-to-refresh is enabled. Logged out: both images are cleared, refresh is disabled, a
        // login prompt replaces the name, and both pages are switched to their logged-out state.
        if (UserUtils.getIsLogin(baseActivity)) {
            avatarView.setImageURI(Uri.parse(UserUtils.getAvatar(baseActivity)));
            backgroundView.setImageURI(Uri.parse(UserUtils.getAvatar(baseActivity)));
            nameView.setText(UserUtils.getNickname(baseActivity));
            refreshLayout.setEnabled(true);
        } else {
            avatarView.setImageURI((Uri) null);
            backgroundView.setImageURI((Uri) null);
            refreshLayout.setEnabled(false);
            nameView.setText(getResources().getString(R.string._login_right_now));
            attentionFragment.setUnLogin();
            collectionFragment.setUnLogin();
        }
    }

    public void onScrollChanged(int scrollY, Scrollable s) {
        // Only scrolls coming from the current page's view with id scroll are applied; events from
        // a hidden page, a page not yet created or a different view are dropped.
        ScrollBaseFragment fragment = (ScrollBaseFragment) pagerAdapter.getItemAt(viewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null) {
            return;
        }

        Scrollable scrollView = (Scrollable) view.findViewById(R.id.scroll);
        if (scrollView == null || scrollView != s) {
            return;
        }

        // Limit scrollY to the collapsible part of the header.
        scrollY = Math.min(scrollY, flexibleSpaceHeight - tabHeight);
        // For example, with flexibleSpaceHeight 300 and tabHeight 48 the cap is 252, so a scrollY
        // of 400 is handled as 252.
        translateHeaderAndTabs(scrollY, false);
        syncScrollPosition(scrollY);
    }

    private void translateHeaderAndTabs(int scrollY, boolean animate) {
        // getFloat clamps -scrollY to the range [tab height - header height, 0], so with a 400 px
        // header and 48 px tabs, scrollY 100 gives -100 and scrollY 500 gives -352.
        int headerTranslationY = getResources().getDimensionPixelSize(R.dimen.tab_height) - headerView.getHeight();
        ViewHelper.setTranslationY(headerView, ScrollUtils.getFloat(-scrollY, headerTranslationY, 0));
        // Any running tab animation is cancelled first, so it cannot overwrite the position set
        // below.
        ViewPropertyAnimator.animate(tabLayout).cancel();
        // The tab bar sits at flexibleSpaceHeight - tabHeight when scrollY is 0 and rises with the
        // scroll, but never below the top-panel height dimension.
        float tabLayoutTranslationY = ScrollUtils.getFloat(
                -scrollY + flexibleSpaceHeight - tabHeight,
                getResources().getDimension(R.dimen.author_page_top_panel_height),
                flexibleSpaceHeight - tabHeight);
        // Animated moves take 200 ms; the scroll path passes false and moves the tab bar at once.
        if (animate) {
            ViewPropertyAnimator.animate(tabLayout)
                    .translationY(tabLayoutTranslationY)
                    .setDuration(200).start();
        } else {
            ViewHelper.setTranslationY(tabLayout, tabLayoutTranslationY);
        }
    }

    private void syncScrollPosition(int scrollY) {
        // The refresh layout is marked as being at the top only when scrollY is 0 or less.
        if (scrollY <= 0) {
            refreshLayout.setIsFresh(true);
        } else {
            refreshLayout.setIsFresh(false);
        }
        // Stored so that createItem passes the current offset to pages created later.
        pagerAdapter.setScrollY(scrollY);
        // Every cached page except the visible one gets the new offset and header update, so
        // switching tabs shows the same collapse; pages not yet created or without a view are
        // skipped.
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            if (i == viewPager.getCurrentItem()) {
                continue;
            }
            ScrollBaseFragment fragment = (ScrollBaseFragment) pagerAdapter.getItemAt(i);
            if (fragment == null) {
                continue;
            }
            View view = fragment.getView();
            if (view != null) {
                fragment.setScrollY(scrollY, flexibleSpaceHeight);
                fragment.updateFlexibleSpace(scrollY);
            }
        }
    }

    public static ScrollMeAttentionFragment getAttentionFragment() {
        return attentionFragment;
    }

    public static ScrollMeCollectionFragment getCollectionFragment() {
        return collectionFragment;
    }

    public static void translateHeaderAndTabsFor(MeFragment fragment, int scrollY, boolean animate) {
        fragment.translateHeaderAndTabs(scrollY, animate);
    }

    /**
     * Resolves the actionBarSize theme attribute in pixels and returns -1 when it has no
     * dimension; the TypedArray is recycled right after reading.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfAttrTextSize = 0;
        TypedArray typedArray = baseActivity.obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = typedArray.getDimensionPixelSize(indexOfAttrTextSize, -1);
        typedArray.recycle();
        return actionBarSize;
    }

    public static MySwipeRefreshLayout getRefreshLayout(MeFragment fragment) {
        return fragment.refreshLayout;
    }

    @Override
    public void onComplete() {
        finishRefreshDelayed();
    }

    private void finishRefreshDelayed() {
        refreshLayout.postDelayed(new MeRefreshCompleteRunnable(this), 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * CacheFragmentStatePagerAdapter keeps the fragments it creates, so getItemAt returns them, or
     * null for a position not yet created.
     */
    static class TabPagerAdapter extends CacheFragmentStatePagerAdapter {
        private static final String[] TITLES = {"订阅的全集", "收藏的单篇"};
        private int scrollY;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int scrollY) {
            this.scrollY = scrollY;
        }

        @Override
        protected Fragment createItem(int position) {
            // Initialize fragments.
            // Please be sure to pass scroll position to each fragments using setArguments.
            ScrollBaseFragment f = null;
            final int pattern = position % 1;
            // Position 0 is the attention page and 1 the collection page, matching TITLES; any
            // other position falls back to the attention page.
            switch (position) {
                case 0: {
                    f = MeFragment.getAttentionFragment();
                    break;
                }
                case 1: {
                    f = MeFragment.getCollectionFragment();
                    break;
                }
                default:
                    f = MeFragment.getAttentionFragment();
                    break;
            }
            // Hands the page the last synced scrollY through its own setArguments(int).
            f.setArguments(scrollY);
            return f;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
