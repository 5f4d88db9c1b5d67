/*
 * Hosts the bookshelf as a tabbed pager with an optional recommendation page, a comic collection
 * page and a novel collection page, plus search, history and manage buttons above them. init
 * builds the tab titles and the fragment list from the recommend_switch preference, initView
 * connects them to the pager and tab strip, and the page listener keeps the shared type field in
 * step with the visible tab. type then routes search, manage, check-all and cancel-check to the
 * matching child page. getTabType and getTabIndex translate between pager positions and tab kinds
 * when the recommendation page is absent.
 */
package com.renrania.reader.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NoScrollViewPager;
import com.renrania.reader.views.SlidingTabLayout;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的书架大包裹Fragment
 */
public class CollectorAllFragment extends BaseFragment {
    public static final String TAG = "DiscoverFragment";

    //类型
    public static final int TAG_RECOMMEND = 0;
    /**
     * Tab kinds, not pager positions: they equal positions only when the recommendation page
     * exists, so convert them with getTabIndex before selecting a tab.
     */
    public static final int TAG_COMIC = 1;
    public static final int TAG_BOOK = 2;

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    /**
     * Replaced in init; its length also sets how many pages the pager keeps alive.
     */
    public  String[]tabTitles ={"推荐","漫画","小说"};
    /**
     * Filled by init in display order and read by MyAdapter, so a list position is the pager
     * position; the recommendation page comes first only when the switch is on.
     */
    public final  List<BaseFragment> fragments = new ArrayList<>();
    public  TextView manageButton;                                     //管理按钮

    //当前收藏类型：-1 无，4/5 漫画，25 小说，26 全部
    public int type = 4;
    /**
     * Kept so type-based routing and statistics can reach each child directly;
     * collectorRecommendFragment stays null when the switch is off, and that null is what
     * getTabType and getTabIndex test.
     */
    public CollectorFragment collectorFragment;
    public CollectorRecommendFragment collectorRecommendFragment;
    public CollectorBookFragment collectorBookFragment;
    public View rootView;
    public OnFragmentInteractionListener listener;
    public SlidingTabLayout tabLayout;
    /**
     * Set to true only by setType(5) and reset by every other accepted setType; while true,
     * selecting the comic tab sets type to 5 instead of 4.
     */
    public boolean comicMode = false;  //漫画收藏模式
    /**
     * Keeps its last value between calls, so a type with no case in openSearch reuses the previous
     * category.
     */
    public int searchType;

    /**
     * Maps the current type to a search category: recommendation and comic types give 0 and the
     * novel type gives 1. Type 26 matches no case and keeps the old searchType.
     */
    private void openSearch(View view) {
        switch (type) {
            case -1:
            case 4:
            case 5:
                searchType = 0;
                break;
            case 25:
                searchType = 1;
                break;
        }
        Navigator.navigateToSearchActivity(getActivity(), searchType);
    }

    private void openHistory(View view) {
        Navigator.navigateToReadHistory(getActivity());
    }

    @Override
    public String onPageName() {
        return "";
    }

    @Override
    public void moveTopTitle(float alpha) {

    }

    public CollectorAllFragment() {
        // Required empty public constructor
    }

    public static CollectorAllFragment newInstance() {
        CollectorAllFragment fragment = new CollectorAllFragment();
        return fragment;
    }

    public static CollectorAllFragment newInstance(String param1, String param2) {
        CollectorAllFragment fragment = new CollectorAllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_book, container, false);
        // Order matters: init must fill tabTitles and fragments before initView hands them to the
        // adapter and tab strip, and initData reads tabLayout and manageButton, which initView
        // assigns.
        init();
        initView();
        initListener();
        initData();

        return rootView;
    }

    /**
     * Forwards to the host captured in onAttach, and does nothing once onDetach has cleared
     * listener.
     */
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * 关闭管理操作
     */
    public void closehManage() {
        // Only restores the button's label and color for the comic and novel types; it does not
        // call setManageMode on any child, and other types leave the button unchanged.
        Activity context = getActivity();
        if (manageButton == null || context == null) {
            return;
        }
        switch (type) {
            case 4:
            case 5:
                manageButton.setText(R.string.collector_all_manage);
                manageButton.setTextColor(context.getResources().getColor(R.color.important_text_color));
                break;
            case 25:
                manageButton.setText(R.string.collector_all_manage);
                manageButton.setTextColor(context.getResources().getColor(R.color.important_text_color));
                break;
        }
    }

    /**
     * 刷新管理的样式
     */
    public void refreshManageBtn() {
        // Calls setManageMode on the child for the current type and styles the button from the
        // returned boolean: true shows the finish label in the main color, false the manage label
        // in the normal text color. Type -1 does nothing, and on that tab the button is hidden.
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        switch (type) {
            case 4:
            case 5:
                if (collectorFragment.setManageMode()) {
                    manageButton.setText(R.string.collector_all_manage_finish);
                    manageButton.setTextColor(context.getResources().getColor(R.color.main_color));
                } else {
                    manageButton.setText(R.string.collector_all_manage);
                    manageButton.setTextColor(context.getResources().getColor(R.color.important_text_color));
                }
                break;
            case 25:
                if (collectorBookFragment.setManageMode()) {
                    manageButton.setText(R.string.collector_all_manage_finish);
                    manageButton.setTextColor(context.getResources().getColor(R.color.main_color));
                } else {
                    manageButton.setText(R.string.collector_all_manage);
                    manageButton.setTextColor(context.getResources().getColor(R.color.important_text_color));
                }
                break;
        }
    }

    @Override
    public void initView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        tabLayout = rootView.findViewById(R.id.collector_all_tab);

        NoScrollViewPager open_cvp = rootView.findViewById(R.id.book_cvp);
        // The adapter is built on this fragment's child fragment manager and is backed by the same
        // instances kept in the fields, so those fields point at the pages being shown.
        open_cvp.setAdapter(new MyAdapter(getChildFragmentManager()));
        //与ViewPager绑定
        tabLayout.setViewPager(open_cvp, tabTitles);
        //页面切换监听
        open_cvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switches on the tab kind rather than the position, so the same cases work with
                // or without the recommendation page. Example with the switch off: position 1
                // gives TAG_BOOK, so type becomes 25 and the manage button is shown.
                int tab = getTabType(position);
                switch (tab) {
                    case TAG_COMIC:
                        manageButton.setVisibility(View.VISIBLE);
                        if (comicMode) {
                            //漫画内部跳转
                            type = 5;
                        } else {
                            type = 4;
                        }
                        break;
                    case TAG_BOOK:
                        manageButton.setVisibility(View.VISIBLE);
                        type = 25;
                        break;
                    case TAG_RECOMMEND:
                        manageButton.setVisibility(View.INVISIBLE);
                        type = -1;
                        break;
                }
                // Click events go out only for the two collection tabs, while reportTabShown below
                // covers every kind.
                if (tab == TAG_COMIC) {
                    StatisticalUtils.eventCount("wxc_tab201_click", collectorFragment.onPageName());
                } else if (tab == TAG_BOOK) {
                    StatisticalUtils.eventCount("wxc_tab202_click", collectorBookFragment.onPageName());
                }

                reportTabShown(tab);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        rootView.findViewById(R.id.collector_all_search).setOnClickListener(this::openSearch);

        rootView.findViewById(R.id.collector_all_history).setOnClickListener(this::openHistory);

        // onPageSelected and initData both use manageButton, so it must be assigned before any
        // page change is reported and before initData runs.
        manageButton = rootView.findViewById(R.id.collector_all_manage);
        manageButton.setOnClickListener(this::onManageClick);

        // When the status bar is shown, the title layout's height is set to the status bar height;
        // the params are changed in place because the view has not been laid out yet.
        if(StatusBarUtils.isShowStatusBar(getActivity())){
            final LinearLayout linearLayout = rootView.findViewById(R.id.ll_discover_title);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            relativeLayoutParams.height = ScreenUtils.getStatusHeight(getActivity());
        }
        //设置预加载页面
        open_cvp.setOffscreenPageLimit(tabTitles != null ? tabTitles.length : 3);

    }

    @Override
    public void init() {
        // Defaults to 1 (on) when nothing is stored. With the switch on the pages are
        // recommendation, comic and novel; with it off only comic and novel remain, so their
        // positions move down by one.
        int switchState = (int) SPUtils.get("share_data", "recommend_switch", 1);
        if (switchState == 1) { //开关打开
            tabTitles = new String[]{"推荐","漫画","小说"};
            collectorRecommendFragment = new CollectorRecommendFragment();
            fragments.add(collectorRecommendFragment);
        } else {                //开关关闭移除
            tabTitles = new String[]{"漫画","小说"};
        }
        // The two collection pages are added after the optional recommendation page, so the list
        // order matches tabTitles.
        collectorFragment = CollectorFragment.newInstance();
        collectorBookFragment = new CollectorBookFragment();

        fragments.add(collectorFragment);
        fragments.add(collectorBookFragment);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The page listener only fires on a change, so the button's visibility for the first tab
        // shown is set here.
        if (getTabType(tabLayout.getCurrentTab()) == TAG_RECOMMEND) { //推荐
            manageButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves the pager to the tab that type asks for, for example after setType ran while there
        // was no view. The novel tab is selected only for a logged-in user, and types -1 and 26
        // leave the tab as it is.
        switch (type) {
            case 4:
            case 5: {
                if (getTabType(tabLayout.getCurrentTab()) != TAG_COMIC ) {
                    //非漫画
                    tabLayout.setCurrentTab(getTabIndex(TAG_COMIC));
                }
                break;
            }
            case 25: {
                if (getTabType(tabLayout.getCurrentTab()) != TAG_BOOK ) {
                    //非小说
                    if (UserUtils.getIsLogin()) {
                        tabLayout.setCurrentTab(getTabIndex(TAG_BOOK));
                    }
                }
                break;
            }
        }
        // The status bar style and the show event apply only while this fragment is visible.
        if (!isHidden()) {
            StatusBarUtils.lightStatus(getActivity(), R.color.transparent);
            reportTabShown(getTabType(tabLayout.getCurrentTab()));
        }
    }

    /**
     * Sends a tab's open event once per child instance, clearing that child's isFirstOpen flag,
     * and then sends its show event on every call. The collection tabs log by page name, while the
     * recommendation tab logs with its WKParams and is skipped when that page does not exist.
     */
    public final void reportTabShown(int tab) {
        switch (tab) {
            case TAG_COMIC: { //漫画
                if (collectorFragment.isFirstOpen) {
                    collectorFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(collectorFragment.openEventId(), collectorFragment.onPageName());
                }
                StatisticalUtils.eventCount(collectorFragment.showEventId(), collectorFragment.onPageName());
                break;
            }
            case TAG_BOOK: { //小说
                if (collectorBookFragment.isFirstOpen) {
                    collectorBookFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(collectorBookFragment.openEventId(), collectorBookFragment.onPageName());
                }
                StatisticalUtils.eventCount(collectorBookFragment.showEventId(), collectorBookFragment.onPageName());
                break;
            }
            case TAG_RECOMMEND: { //推荐
                if (collectorRecommendFragment != null) {
                    if (collectorRecommendFragment.isFirstOpen) {
                        collectorRecommendFragment.isFirstOpen = false;
                        StatisticalUtils.eventValueCount(collectorRecommendFragment.openEventId(), collectorRecommendFragment.getWkParams());
                    }
                    StatisticalUtils.eventValueCount(collectorRecommendFragment.showEventId(), collectorRecommendFragment.getWkParams());
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnFragmentInteractionListener fails at attach time with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    //管理按钮点击
    private void onManageClick(View view) {
        refreshManageBtn();
    }

    @Override
    public void setType(int type) {
        // A value of -1 is ignored, so the current type and comicMode are kept.
        if (type == -1) {
            return;
        }
        this.type = type;
        //重置子漫画模式
        comicMode = false;
        // With no view yet, only type is stored and onResume selects the matching tab later.
        // Example: setType(25) before onCreateView sets type to 25, and the next onResume moves to
        // the novel tab if the user is logged in.
        if (tabLayout != null) {
            switch (type) {
                case 4: {
                    tabLayout.setCurrentTab(getTabIndex(TAG_COMIC));
                    break;
                }
                case 5: {//漫画内部跳转
                    // comicMode is set before the tab changes, so onPageSelected keeps type at 5.
                    comicMode = true;
                    tabLayout.setCurrentTab(getTabIndex(TAG_COMIC));
                    // Type 5 is also passed to the comic child, whereas types 4 and 25 only change
                    // the tab.
                    fragments.get(getTabIndex(TAG_COMIC)).setType(type);
                    break;
                }
                case 25: {
                    tabLayout.setCurrentTab(getTabIndex(TAG_BOOK));
                    break;
                }
                case 26: {
                    // Passes TAG_RECOMMEND straight in as a position, so this selects position 0,
                    // which is the comic tab when the recommendation page is absent.
                    tabLayout.setCurrentTab(TAG_RECOMMEND);
                    break;
                }
            }
            // The host's pending action is reset to -1 only on this path, where the view exists.
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setAction(-1); //重置跳转类型
            }
        }
    }

    @Override
    public void collectorCheckAll(boolean checkAll) {
        // Forwards to the child for the current type; types -1 and 26 reach no child.
        switch (type) {
            case 4:
            case 5:
                fragments.get(getTabIndex(TAG_COMIC)).collectorCheckAll(checkAll);
                break;
            case 25:
                fragments.get(getTabIndex(TAG_BOOK)).collectorCheckAll(checkAll);
                break;
        }

    }

    @Override
    public void collectorCancelCheck() {
        // Same routing as collectorCheckAll: the comic child for 4 and 5, the novel child for 25,
        // and none otherwise.
        switch (type) {
            case 4:
            case 5:
                fragments.get(getTabIndex(TAG_COMIC)).collectorCancelCheck();
                break;
            case 25:
                fragments.get(getTabIndex(TAG_BOOK)).collectorCancelCheck();
                break;
        }
    }

    //根据index获取tab类型
    public final int getTabType(int index) {
        // Only a null recommend page is checked. If the switch is turned off after
        // init, the recommend tab is still in the list, and the identity mapping stays correct.
        // Example with the switch off: index 0 gives 1 (comic) and index 1 gives 2 (novel).
        int type = index;
        if (collectorRecommendFragment == null) {
            if (index == 0) {
                type = TAG_COMIC;
            } else if (index == 1) {
                type = TAG_BOOK;
            }
        }
        return type;
    }


    //根据类型获取index
    public final int getTabIndex(int type) {
        // Inverse of getTabType. Example with the switch off: TAG_COMIC (1) gives 0, TAG_BOOK (2)
        // gives 1, and TAG_RECOMMEND comes back as 0, the comic position; with the switch on, the
        // index equals the type.
        int index = type;
        if (collectorRecommendFragment == null) {
            if (type == TAG_COMIC) {
                index = 0;
            } else if (type == TAG_BOOK) {
                index = 1;
            }
        }
        return index;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the two collection children are told about visibility changes, not the
        // recommendation page.
        if (collectorFragment != null) {
            collectorFragment.onHiddenChanged(hidden);
        }
        if (collectorBookFragment != null) {
            collectorBookFragment.onHiddenChanged(hidden);
        }
        // Showing the fragment again repeats the onResume work: it sets the status bar style and
        // sends the show event for the current tab.
        if (!hidden) {
            StatusBarUtils.lightStatus(getActivity(), R.color.transparent);
            reportTabShown(getTabType(tabLayout.getCurrentTab()));
        }
    }

    /**
     * Serves the prebuilt fragments list instead of creating new pages, so each position maps to
     * the same instance held in the fields.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);

        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }
    }
}
