/*
 * Hosts a two-tab discover screen: a ViewPager with a state pager adapter shows a comic selection
 * page and a novel selection page, and a sliding tab strip is bound to it. pageType records which
 * tab should show (7 for the first, 21 for the second). setType and page scrolling write it, and
 * onResume and onHiddenChanged read it to restore the tab and to pass visibility changes to the
 * matching child. Whenever the screen or a tab becomes visible, reportTabEvent sends statistics
 * events. onCreateView runs init before initView because the adapter reads the fragments list that
 * init fills.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {


    public static final String TAG = "DiscoverFragment";
    /**
     * 供外部调用的fragment实例化的方法
     */
    public static DiscoverFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle so they survive fragment recreation, and
        // onCreate copies them back into param1 and param2.
        DiscoverFragment fragment = new DiscoverFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public String param1;
    public String param2;
    public OnFragmentInteractionListener listener;

    public View rootView;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public LinearLayout titleLayout;
    public boolean loaded = false;
    public float titleHeight = 0;
    /**
     * The order must match the fragments list built in init: index 0 is the comic selection page
     * and index 1 is the book selection page.
     */
    public String[] tabTitles = {"漫画", "小说"};
    /**
     * Cleared and refilled by init on every onCreateView, so it always holds exactly two pages.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public SelectionFragment selectionFragment;
    public BookSelectionFragment bookSelectionFragment;
    // 7: comic, 21: novel
    public int pageType = 7;

    public DiscoverFragment() {
        // Required empty public constructor
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatusBarUtils.lightStatus(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the child matching pageType hears about the change. Both child references are set
        // in init, so this relies on the view having been created.
        if (pageType == 21) {
            bookSelectionFragment.onHiddenChanged(hidden);
        } else {
            selectionFragment.onHiddenChanged(hidden);
        }
        if (!hidden) {
            //统计
            StatusBarUtils.lightStatus(getActivity());
            reportTabEvent(tabLayout.getCurrentTab());
        }
    }

    /**
     * 设置当前默认显示类型
     */
    @Override
    public void setType(int type) {
        // The type is stored even before the view exists, and onResume applies it later. Once the
        // tabs exist, 7 selects tab 0 and 21 selects tab 1. Any other value leaves the tab
        // unchanged but still resets the activity action to -1.
        pageType = type;
        if (tabLayout != null) {
            if (type == 7) {
                tabLayout.setCurrentTab(0);
            } else if (type == 21) {
                tabLayout.setCurrentTab(1);
            }
            MainActivity activity = (MainActivity) getActivity();
            activity.setAction(-1);
        }
    }


    public float titleOffset = 0;

    @Override
    public void moveTopTitle(float distance) {

    }

    /**
     * 移动视图
     *
     * @param view     view
     * @param distance 移动的距离
     */
    public void moveView(View view, float distance) {
        // The accumulated offset is clamped to the range from minus the view height up to 0. With
        // a height of 100 and an offset of -80, a distance of -50 gives -130, which is clamped to
        // -100. A later +30 then gives -70.
        titleOffset += distance;
        if (titleOffset > 0) {
            titleOffset = 0;
        } else if (titleOffset < -view.getHeight()) {
            titleOffset = -view.getHeight();
        }
        view.setTranslationY(titleOffset);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies pageType so that a type set while the screen was away takes effect when it
        // comes back.
        if (pageType == 7) {
            tabLayout.setCurrentTab(0);
        } else if (pageType == 21) {
            tabLayout.setCurrentTab(1);
        }
        if (!isHidden()) {
            //统计
            StatusBarUtils.lightStatus(getActivity());
            reportTabEvent(tabLayout.getCurrentTab());
        }
    }

    public int currentTab;

    /**
     * Tab 0 reports for the comic selection page and tab 1 for the book selection page. Any other
     * index sends nothing.
     */
    public final void reportTabEvent(int tab) {
        switch (tab) {
            case 0:
                // The open event fires once per child instance, because isFirstOpen is cleared
                // here. The show event below fires on every call.
                if (selectionFragment.isFirstOpen) {
                    selectionFragment.isFirstOpen = false;
                    //打开事件
                    StatisticalUtils.eventCount(selectionFragment.openEventId(), selectionFragment.onPageName());
                }
                //显示事件
                StatisticalUtils.eventCount(selectionFragment.showEventId(), selectionFragment.onPageName());
                break;
            case 1:
                if (bookSelectionFragment.isFirstOpen) {
                    bookSelectionFragment.isFirstOpen = false;
                    //打开事件
                    StatisticalUtils.eventCount(bookSelectionFragment.openEventId(), bookSelectionFragment.onPageName());
                }
                //显示事件
                StatisticalUtils.eventCount(bookSelectionFragment.showEventId(), bookSelectionFragment.onPageName());
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        init();
        initView();
        initListener();

        return rootView;
    }

    @Override
    public void init() {
        // defHeight comes from the base fragment.
        titleHeight = defHeight;
        selectionFragment = new SelectionFragment();
        bookSelectionFragment = new BookSelectionFragment();
        fragments.clear();
        fragments.add(selectionFragment);
        fragments.add(bookSelectionFragment);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.title_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.discover_cvp);
        // The child fragment manager keeps the two pages nested inside this fragment's lifecycle.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position here is the page at the left edge. While dragging from page 0
                // toward page 1, pageType stays 7 until page 1 settles fully into place.
                switch (position) {
                    case 0:
                        pageType = 7;
                        break;
                    case 1:
                        pageType = 21;
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so that the search button can open search for the tab that is
                // showing.
                currentTab = position;
                reportTabEvent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ImageView ivSearchBar = (ImageView) rootView.findViewById(R.id.top_title_search);
        ivSearchBar.setVisibility(View.VISIBLE);
        ivSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0 for comics or 1 for novels.
                Navigator.navigateToSearchActivity(getActivity(), currentTab);
            }
        });
        // When the status bar is shown, the title strip's existing layout params are edited in
        // place so its height equals the status bar height.
        if (StatusBarUtils.isShowStatusBar((getActivity()))) {
            titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_discover_title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            //修改状态栏高度
            layoutParams.height = ScreenUtils.getStatusHeight(getActivity());
        }
    }

    @Override
    public void initListener() {

    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing after the host is gone.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public String onPageName() {
        // The page name this screen uses for statistics.
        return "quality_page";
    }

    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances that init built, in tab order.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment that the manager restored, not the one from
            // getItem. The fields are re-pointed to the instance that is actually shown, so
            // reporting and visibility forwarding reach the live page.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                selectionFragment = (SelectionFragment) item;
            } else if (position == 1) {
                bookSelectionFragment = (BookSelectionFragment) item;
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates; the fragments list keeps its references, so getItem can return the
            // same instance again later.
            super.destroyItem(container, position, object);
        }
    }

}
