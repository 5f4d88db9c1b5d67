/*
 * Hosts the home screen: a ViewPager of two or three child fragments (hot, update and, for new
 * users, a must-see page) under a sliding tab strip, plus a title bar with search, a gender toggle
 * and a small closable ad. onCreateView drives setup in a fixed order: init builds the fragment
 * list and titles, initView binds views and the adapter, initListener restores the saved tab and
 * wires listeners, and initData derives the analytics page tag from the selected tab. The selected
 * tab is persisted through SPUtils under "selected_tab" and mirrored in the field type (19 hot, 5
 * update, -1 must-see), which onResume uses to reselect a tab. Title styling switches between a
 * transparent dark variant and a white light variant, driven by the tab and by callbacks from the
 * hot fragment. The fragment also requests offline downloads and reports page, show and click
 * statistics.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.ComicListBean;
import com.renrania.reader.bean.DownloadBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.SelectSexEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.service.DownloadingService;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.HomeADUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.sp.HomeActionSP;
import com.renrania.reader.views.MSlidingTabLayout;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The host context must implement OnFragmentInteractionListener, or onAttach throws a
 * RuntimeException.
 */
public class HomeFragment extends BaseFragment {

    public static final String PARAM1_KEY = "param1";

    public static final String PARAM2_KEY = "param2";
    public static final String TAG = "HomeFragment";

    /**
     * Tab indices shared by tabLayout, viewPager and the fragments list; TAG_MUST_SEE is a valid
     * index only when init added the third fragment.
     */
    public static final int TAG_HOT = 0;
    public static final int TAG_UPDATA = 1;
    public static final int TAG_MUST_SEE = 2;
    /**
     * Copied from the arguments bundle in onCreate; they stay null when the fragment was built
     * without newInstance.
     */
    public String firstArg, secondArg;
    public OnFragmentInteractionListener listener;

    public NewHotFragment hotFragment;
    public RecommendFragment recommendFragment;
    public MustSeeFragment mustSeeFragment;
    public ImageView searchButton, sexButton;
    public RelativeLayout titleLayout;
    public MSlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Tab code rather than index: 19 for hot, 5 for update, -1 for must-see, written by
     * onPageScrolled and setType. onResume reselects the hot tab for 19 and the update tab for 5;
     * any other value leaves the tab unchanged.
     */
    public int type = 5;
    public float headerHeight = 0.0f;
    public View rootView, shadowTop, shadowBottom;
    public LinearLayout shadowLayout, titleContainer;
    public DownloadBean downloadInfo;
    public OfflineResponseHandler responseHandler;

    public LinearLayout adContainer;
    public SimpleDraweeView adImageView;
    public ImageView adCloseButton;
    /**
     * Set by the hot fragment's text color callback; when true the hot tab uses the light title
     * style instead of the dark one, and onHiddenChanged picks the light status bar.
     */
    public boolean changeText;
    /**
     * Tab index read from "selected_tab" in init; -1 means nothing was stored.
     */
    public int savedTab;
    /**
     * 1 selects the boy icon; any other value selects the girl icon. The sex button flips it
     * between 1 and 2.
     */
    public int mainSex;
    /**
     * Page name used for WKParams in the ad click and show events; set by initData from the tab
     * selected at creation.
     */
    public String pageTag;
    public TextView badgeView; // 指针小红点
    public ImageView searchIcon;

    /**
     * Replaced in init for new users; its length must equal the size of fragments, since both
     * describe the same tabs.
     */
    public String[] tabTitles = new String[]{
            "热门",
            "更新",
    };

    /**
     * Read by MyAdapter by position, so its order must follow the TAG_ indices.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Kept within [-view height, 0] by moveView.
     */
    public float scrollOffset = 0.0f;

    /**
     * Arguments are stored in the bundle and read back in onCreate into firstArg and secondArg.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void init() {
        // The stored index is checked against the tab count in initListener before it is used.
        savedTab = (int) SPUtils.get("share_data", "selected_tab", -1);
        if (StatusBarUtils.isShowStatusBar(getActivity())) {
            StatusBarUtils.fullScreen(getActivity());
        }
        mainSex = CommonUtils.getMainSex();
        headerHeight = defHeight;
        responseHandler = new OfflineResponseHandler();
        hotFragment = new NewHotFragment();
        recommendFragment = new RecommendFragment();
        // onCreateView calls init on every view creation while this list lives on the instance, so
        // clearing it prevents duplicate pages.
        fragments.clear();
        fragments.add(hotFragment);
        fragments.add(recommendFragment);

        // New users get a third tab; titles and fragments grow together so index 2 maps to
        // mustSeeFragment.
        if (HomeActionSP.getIsNewUser() == 1) {
            tabTitles = new String[]{
                    "热门",
                    "更新",
                    "入坑必看"
            };

            mustSeeFragment = new MustSeeFragment();
            fragments.add(mustSeeFragment);
        }
    }

    @Override
    public String onPageName() {
        return "home_page";
    }

    @Override
    public void setType(int type) {
        this.type = type;
        if (tabLayout != null) {
            // Only 5 and 19 move the tab; before initView tabLayout is null, so the value is only
            // stored and onResume applies it later.
            if (type == 5) {
                tabLayout.setCurrentTab(TAG_UPDATA);
            } else if (type == 19) {
                tabLayout.setCurrentTab(TAG_HOT);
            }
        }
    }

    @Override
    public void initData() {
        // Must run after initListener has selected a tab; -1 (no selection) is treated like the
        // hot tab.
        int currentTab = tabLayout.getCurrentTab();
        if (currentTab == -1) {
            pageTag = "home_hot";
        } else if (currentTab == TAG_HOT) {
            pageTag = "home_hot";
        } else if (currentTab == TAG_UPDATA) {
            pageTag = "home_dailyup";
        } else if (currentTab == TAG_MUST_SEE) {
            pageTag = "home_rec";
        }
    }

    @Override
    public void initListener() {
        // A stored index is used only if that tab exists now; for example 2 saved while three tabs
        // existed falls back to hot when only two tabs are built.
        if (savedTab != -1 && tabLayout.getTabCount() > savedTab) {
            tabLayout.setCurrentTab(savedTab);
        } else {
            tabLayout.setCurrentTab(TAG_HOT);
        }

        sexButton.setVisibility(View.VISIBLE);

        tabLayout.setTextSelectColor(Color.WHITE);
        tabLayout.setTextUnselectColor(Color.WHITE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // onPageScrolled fires repeatedly during a drag with i as the first visible page,
                // so the stored tab, type and title style follow the drag, not only the final
                // selection.
                SPUtils.put("share_data", "selected_tab", i);
                switch (i) {
                    case TAG_HOT:
                        type = 19;
                        // The hot page's style depends on the last text color callback from
                        // hotFragment.
                        if (changeText) {
                            applyLightStyle();
                        } else {
                            applyDarkStyle();
                        }
                        sexButton.setVisibility(View.VISIBLE);
                        break;
                    case TAG_UPDATA:
                        type = 5;
                        applyLightStyle();
                        sexButton.setVisibility(View.VISIBLE);
                        break;
                    case TAG_MUST_SEE:
                        // Must-see gets type -1, which onResume does not map to any tab.
                        type = -1;
                        applyLightStyle();
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Click statistics use each child's page name; the must-see branch instead clears
                // the badge the first time the tab is opened.
                if (position == TAG_HOT) {
                    StatisticalUtils.eventCount("wxc_tab101_click", hotFragment.onPageName());
                } else if (position == TAG_UPDATA) {
                    StatisticalUtils.eventCount("wxc_tab102_click", recommendFragment.onPageName());
                } else if (position == TAG_MUST_SEE) {
                    // 0 means the badge has not been seen; after the first visit the flag stays 1,
                    // so initView hides the badge from then on.
                    if ((int) SPUtils.get("share_data", "tab_zb", 0) == 0) {
                        // 设置角标显示状态为已查看
                        SPUtils.put("share_data", "tab_zb", 1);
                        badgeView.setVisibility(View.GONE);
                    }
                }
                // 增加 tab show 事件追踪
                trackPageShow(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        sexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast double clicks are ignored only while offline; when connected every tap
                // toggles.
                if (!NetUtils.isConnected(getActivity())) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                }

                // Flips 1 to 2 and any other value to 1, updating the icon and showing a 3500 ms
                // image toast for the new choice.
                if (mainSex == 1) {
                    sexButton.setImageResource(R.drawable.ic_search_navbar_girl);
                    ToastUtils.showImgToast(getActivity(), R.layout.dialog_home_sex, R.drawable.tips_home_girl, 3500);
                    mainSex = 2;
                } else {
                    mainSex = 1;
                    ToastUtils.showImgToast(getActivity(), R.layout.dialog_home_sex, R.drawable.tips_home_boy, 3500);
                    sexButton.setImageResource(R.drawable.ic_search_navbar_boy);
                }

                // The choice is persisted and then broadcast with the current tab index so other
                // subscribers can reload content.
                CommonUtils.setMainSex(mainSex);

                SelectSexEvent ss = new SelectSexEvent().setSex(mainSex).setTab(tabLayout.getCurrentTab());
                EventBus.getDefault().post(ss);
            }
        });

        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the small ad as closed through HomeADUtils before hiding it.
                HomeADUtils.setSmallAdState(1);
                adContainer.setVisibility(View.GONE);
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad's action type and content, both from HomeADUtils, decide where the user
                // is taken.
                Navigator.jumpToActivityWithAction(getActivity(), new NavigatorParams().withAction(HomeADUtils.getHomeAdAlertType()).withParems(HomeADUtils.getHomeAdAlertContent()));

                WKParams wkParams = new WKParams(pageTag);
                wkParams.setResource_id("1010016");
                wkParams.setComic_id(HomeADUtils.getHomeAdAlertWorkId());
                // The ad type string is parsed with Integer.parseInt, which throws
                // NumberFormatException for a non-numeric value.
                wkParams.setClickShow(Integer.parseInt(HomeADUtils.getHomeAdAlertType()), HomeADUtils.getHomeAdAlertContent(), HomeADUtils.getHomeAdAlertWorkId());
                StatisticalUtils.eventValueCount("wxc_home_page_banner10012_item_click", wkParams);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.navigateToSearchActivity(getActivity());
            }
        });

        hotFragment.setListener(new NewHotFragment.OnColorChangeListener() {
            @Override
            public void changeColor(int color) {
                // Reads the persisted tab rather than the pager, so colors from the hot page apply
                // only while it was the last page reported by onPageScrolled.
                int tab = (int) SPUtils.get("share_data", "selected_tab", -1);
                if (tab == TAG_HOT) {  // Tag_hot 对应 tab 为 0
                    applyShadowColor(color);
                }
            }

            @Override
            public void changeTextColor(boolean changeText) {
                int tab = (int) SPUtils.get("share_data", "selected_tab", -1);
                if (tab == TAG_HOT) {  // Tag_hot 对应 tab 为 0
                    // Stored on the outer fragment so later page scrolls and onHiddenChanged reuse
                    // the hot page's text choice.
                    HomeFragment.this.changeText = changeText;
                    if (changeText) {
                        applyLightStyle();
                    } else {
                        applyDarkStyle();
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        searchButton = (ImageView) rootView.findViewById(R.id.top_title_search);
        sexButton = (ImageView) rootView.findViewById(R.id.top_title_sex);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.home_title);
        tabLayout = (MSlidingTabLayout) rootView.findViewById(R.id.title_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.home_cvp);

        adCloseButton = (ImageView) rootView.findViewById(R.id.home_ad_close_iv);
        adImageView = (SimpleDraweeView) rootView.findViewById(R.id.home_ad_close_sld);
        adContainer = (LinearLayout) rootView.findViewById(R.id.home_ad_close_ll);
        shadowTop = rootView.findViewById(R.id.v_home_title_shadow_top);
        shadowBottom = rootView.findViewById(R.id.v_home_title_shadow_bottom);
        shadowLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_title_shadow);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.ll_home_title);
        badgeView = (TextView) rootView.findViewById(R.id.home_bz);
        // Same id as searchButton, so both fields point to one view; the style methods swap its
        // icon through this field.
        searchIcon = (ImageView) rootView.findViewById(R.id.top_title_search);

        if (mainSex == 1) {
            sexButton.setImageResource(R.drawable.ic_search_navbar_boy);
        } else {
            sexButton.setImageResource(R.drawable.ic_search_navbar_girl);
        }

        // The adapter reads fragments, which init must have filled before this call.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), getActivity()));
        tabLayout.setViewPager(viewPager, tabTitles);

        if (HomeActionSP.getIsNewUser() == 1) {

            // A limit of 3 keeps all pages alive, since each tab is at most two pages away.
            viewPager.setOffscreenPageLimit(3);

            if ((Integer) SPUtils.get("share_data", "tab_zb", 0) == 0) {
                // 用户未查看过，则显示角标
                badgeView.setVisibility(View.VISIBLE);
                //创建位置变化监听
                //获得第三个Tab
                final TextView titleView = tabLayout.getTitleView(TAG_MUST_SEE);
                // The badge position depends on the third tab's on-screen position, known only
                // after layout, so it is recomputed on each global layout pass.
                ViewTreeObserver vto = tabLayout.getViewTreeObserver();
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    public float translationX, translationY;

                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        titleView.getLocationOnScreen(location);
                        // Places the badge 20 dp inside the tab title's right edge and 8 dp above
                        // its top; for a title 120 px wide at screen x 600 with 20 dp equal to 60
                        // px, translationX is 120 + 600 - 60 = 660.
                        translationX = (float) titleView.getWidth() + location[0] - DensityUtils.dp2px(20f);
                        translationY = location[1] - DensityUtils.dp2px(8f);

                        badgeView.setTranslationX(translationX);
                        badgeView.setTranslationY(translationY);
                    }
                };
                vto.addOnGlobalLayoutListener(listener);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Accumulates deltas and clamps the offset to [-height, 0]; with height 150 and offset -100, a
     * delta of -80 gives -180, clamped to -150, and a delta of +200 gives 100, clamped to 0.
     */
    public void moveView(View view, float deltaScrollY) {
        scrollOffset += deltaScrollY;
        if (scrollOffset > 0) {
            scrollOffset = 0;
        } else if (scrollOffset < -view.getHeight()) {
            scrollOffset = -view.getHeight();
        }
        view.setTranslationY(scrollOffset);
    }

    @Override
    public void moveTopTitle(float deltaScrollY) {
    }


    /**
     * Starts downloads at once when today's info has URLs; otherwise requests the offline list
     * when the info is missing, from another day or has URLs. Today's info with an empty URL list
     * triggers nothing.
     */
    public final void checkOfflineDownload() {
        if (downloadInfo != null && DateUtils.getDate().equals(downloadInfo.getTime())
                && downloadInfo.getUrls().size() > 0) {
            DownloadingService.startService(getActivity());
        } else if (downloadInfo == null || !DateUtils.getDate().equals(downloadInfo.getTime())
                || downloadInfo.getUrls().size() != 0) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(Constants.APIKEY, Constants.RequestAction.offlineDownload());
            // The request runs asynchronously and its result arrives in responseHandler.
            ServiceProvider.postAsyn(getActivity(), responseHandler, params, ComicListBean.class, this);
        }
    }

    public class OfflineResponseHandler implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            // The service starts with the returned comic list only when DataRequestTool.noError
            // accepts the response.
            if (DataRequestTool.noError(getActivity(), response, true)) {
                ComicListBean mData = (ComicListBean) response.getData();
                DownloadingService.startService(getActivity(), mData);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Order matters: initView needs the fragments and titles from init, initListener needs the
        // bound views, and initData needs the tab initListener selected.
        init();
        initView();
        initListener();
        initData();
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host does not implement the callback interface.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString(PARAM1_KEY);
            secondArg = getArguments().getString(PARAM2_KEY);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so a detached fragment holds no reference to the host.
        listener = null;
    }

    /**
     * Serves the prebuilt child fragments by position; the count follows fragments, so two or
     * three pages.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instance already in fragments instead of creating a new one.
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pause 之后。保持在当前 tab 页（即 pause 前）
        if (type == 19) {
            tabLayout.setCurrentTab(TAG_HOT);
        } else if (type == 5) {
            tabLayout.setCurrentTab(TAG_UPDATA);
        }

        // Skips the show event while the fragment is hidden; onHiddenChanged reports it when
        // shown.
        if (!isHidden()) {
            trackPageShow(tabLayout.getCurrentTab());
        }
    }

    /**
     * Sends a one-time open event the first time each child is shown, then a show event on every
     * call; index 2 occurs only when mustSeeFragment exists.
     */
    public final void trackPageShow(int tab) {
        switch (tab) {
            case TAG_HOT:
                if (hotFragment.isFirstOpen) {
                    hotFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(hotFragment.openEventId(), hotFragment.onPageName());
                }
                StatisticalUtils.eventCount(hotFragment.showEventId(), hotFragment.onPageName());
                break;
            case TAG_UPDATA:
                if (recommendFragment.isFirstOpen) {
                    recommendFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(recommendFragment.openEventId(), recommendFragment.onPageName());
                }
                StatisticalUtils.eventCount(recommendFragment.showEventId(), recommendFragment.onPageName());
                break;
            case TAG_MUST_SEE:
                // Must-see uses value events carrying that fragment's WKParams instead of a page
                // name.
                if (mustSeeFragment.isFirstOpen) {
                    mustSeeFragment.isFirstOpen = false;
                    StatisticalUtils.eventValueCount(mustSeeFragment.openEventId(), mustSeeFragment.getWkParams());
                }
                StatisticalUtils.eventValueCount(mustSeeFragment.showEventId(), mustSeeFragment.getWkParams());
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to the hot and update children.
        if (hotFragment != null) {
            hotFragment.onHiddenChanged(hidden);
        }
        if (recommendFragment != null) {
            recommendFragment.onHiddenChanged(hidden);
        }
        if (!hidden) {
            // A full-screen status bar is used only for the hot tab in its dark style; every other
            // case uses the light status bar.
            if (!changeText && tabLayout != null && tabLayout.getCurrentTab() == TAG_HOT) {
                StatusBarUtils.fullScreen(getActivity());
            } else {
                StatusBarUtils.lightStatus(getActivity());
            }
            // Page start and end statistics pair with the visibility change, and the current tab's
            // show event is sent again.
            StatisticalUtils.onPageStart(onPageName());
            trackPageShow(tabLayout.getCurrentTab());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    /**
     * Dark style for the hot tab over its colored header: transparent title, visible shadow, white
     * tab text and a light search icon; a visible badge switches to white with main-color text.
     */
    public final void applyDarkStyle() {
        if (badgeView.getVisibility() == View.VISIBLE) {
            badgeView.setBackgroundResource(R.drawable.white_round_24);
            badgeView.setTextColor(getResources().getColor(R.color.main_color));
        }
        StatusBarUtils.fullScreen(getActivity());
        shadowLayout.setVisibility(View.VISIBLE);
        titleContainer.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setTextSelectColor(Color.WHITE);
        tabLayout.setTextUnselectColor(Color.WHITE);
        searchIcon.setImageResource(R.drawable.home_search);
    }

    /**
     * Light style: white title background, no shadow, colored tab text and a dark search icon; a
     * visible badge turns red with white text.
     */
    public final void applyLightStyle() {
        if (badgeView.getVisibility() == View.VISIBLE) {
            badgeView.setBackgroundResource(R.drawable.red_round);
            badgeView.setTextColor(getResources().getColor(R.color.white));
        }
        StatusBarUtils.lightStatus(getActivity());
        shadowLayout.setVisibility(View.GONE);
        titleContainer.setBackgroundColor(Color.WHITE);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.main_color));
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.important_text_color));
        searchIcon.setImageResource(R.drawable.home_search_dark);
    }

    /**
     * Colors the shadow behind the transparent title: the top view is solid and the bottom view
     * fades to transparent.
     */
    public final void applyShadowColor(int color) {
        if (StatusBarUtils.isShowStatusBar(getActivity())) {
            StatusBarUtils.fullScreen(getActivity());
        }
        shadowTop.setBackgroundColor(color);
        // The gradient runs top to bottom, e.g. from the hot page's color to fully transparent,
        // blending the title into the content.
        int[] bottomColors = new int[]{color, Color.TRANSPARENT};
        GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bottomColors);
        shadowBottom.setBackgroundDrawable(bottomShadow);
    }

    public void setADVisibility(int visiable) {
        // Calls before initView find no views, so they are ignored.
        if (adContainer == null) {
            return;
        }
        if (visiable == View.VISIBLE) {
            // Loads the ad icon at 58 by 58 dp and logs a show event with the same resource id as
            // the click event.
            ImageLoaderUtils.displayImageDp(HomeADUtils.getHomeAdAlertIcon(), adImageView, 58, 58);
            WKParams wkParams = new WKParams(pageTag);
            wkParams.setResource_id("1010016");
            wkParams.setClickShow(Integer.parseInt(HomeADUtils.getHomeAdAlertType()), HomeADUtils.getHomeAdAlertContent(), HomeADUtils.getHomeAdAlertWorkId());
            StatisticalUtils.eventValueCount("wxc_home_page_banner10012_item_show", wkParams);
        }
        adContainer.setVisibility(visiable);
    }
}
