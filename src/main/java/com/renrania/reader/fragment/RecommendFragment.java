/*
 * Hosts a seven-tab ViewPager of daily recommendation lists, whose tabs read today, yesterday,
 * then five weekday names going further back. Each page is a RecommendDataFragment for day "1" to
 * "7". Tab selection, show and hide, resume and the user-visible hint all call countTabEvent, but
 * only while the fragment is visible and not hidden. countTabEvent sends a tab's open event once
 * per fragment instance and its show event on every call. Between onStart and onStop the fragment
 * also listens for NotRecommendEvent and switches to the yesterday tab.
 */
package com.renrania.reader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.event.NotRecommendEvent;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment {
    public static final String TAG = "RecommendFragment";
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public String[] tabTitles;
    public String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Computed when the fragment is constructed and used as an index into weekdayNames, so it must
     * fall in 0 to 6.
     */
    public int todayWeekday = DateUtils.getWeekOfDate();
    public View rootView;
    public LinearLayout titleLayout;

    public OnFragmentInteractionListener interactionListener;
    /**
     * 标签页0-6的打开埋点是否尚未上报
     * */
    public boolean sundayCounted = true;
    /**
     * Despite the weekday names, flag n belongs to tab position n, where 0 is today and 1 is
     * yesterday, not to a day of the week.
     */
    public boolean mondayCounted = true;
    public boolean tuesdayCounted = true;
    public boolean wednesdayCounted = true;
    public boolean thursdayCounted = true;
    public boolean fridayCounted = true;
    public boolean saturdayCounted = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            interactionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (interactionListener != null) {
            interactionListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_recommend, container, false);
        init();
        initView();
        return rootView;
    }

    @Override
    public void init() {
        List<String> list = new ArrayList<>();
        list.add("今天");
        list.add("昨天");
        // Adding i and wrapping by 7 counts backwards from two days ago: with todayWeekday 3, the
        // indexes come out as 1, 0, 6, 5, 4, giving 周一, 周日, 周六, 周五, 周四 after 今天 and 昨天.
        for (int i = 5;i > 0;i--) {
            int inx = todayWeekday + i;
            if (inx>=7) {
                inx = inx -7;
            }
            list.add(weekdayNames[inx]);
        }
        // Exactly seven titles, matching the seven pages in MyAdapter.getCount.
        tabTitles = new String[] {list.get(0),list.get(1),list.get(2),list.get(3),list.get(4),list.get(5),list.get(6)};
    }

    @Override
    public void initView() {
        tabLayout = rootView.findViewById(R.id.recommend_tab);
        viewPager = rootView.findViewById(R.id.recommend_vp);
        // The child fragment manager keeps the day pages owned by this fragment rather than by the
        // activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager, tabTitles);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page changes made while the fragment is off screen are not counted.
                if (visibleToUser) {
                    countTabEvent(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        titleLayout = rootView.findViewById(R.id.ll_recommend_title);
        LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        if (StatusBarUtils.isShowStatusBar(getActivity())) {
            // When the status bar is shown, the title bar grows by its height so that the content
            // sits below it.
            headParams.height = (int) (ScreenUtils.getStatusHeight(getActivity())+getResources().getDimension(R.dimen.main_title_height));
        } else {
            headParams.height = (int) getResources().getDimension(R.dimen.main_title_height);
        }
    }

    @Override
    public void moveTopTitle(float percent) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotRecommendEvent event) {
        // Posted by the today page when its first load returns code 12002, so the user lands on
        // yesterday's list.
        tabLayout.setCurrentTab(1);
    }

    @Override
    public String onPageName() {
        // countTabEvent reports with pageName, and this is the only place shown here that assigns
        // it.
        pageName="home_dailyup";
        return "home_dailyup";
    }

    @Override
    public String openEventId() {
        return "wxc_dailyup_open";
    }

    @Override
    public String showEventId() {
        return "wxc_dailyup_show";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hidden flag is stored for the other visibility checks, and coming back into view
        // counts the current tab.
        this.hidden = hidden;
        if (!hidden && visibleToUser) {
            countTabEvent(tabLayout.getCurrentTab());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden && visibleToUser) {
            countTabEvent(tabLayout.getCurrentTab());
        }
    }
    /**上报标签页埋点：打开事件每个标签只报一次，展示事件每次都报*/
    public final void countTabEvent(int position) {
        // Overwrites the inherited event ids, and the number in them counts from 1: position 0
        // gives "wxc_dailyup_list101_open" and position 6 gives "wxc_dailyup_list107_open".
        openEventId = "wxc_"+"dailyup_list10"+(position+1)+"_open";
        showEventId = "wxc_"+"dailyup_list10"+(position+1)+"_show";
        // A position outside 0 to 6 matches no case, so no open event is sent, but the show event
        // still is.
        switch (position) {
            case 0:
                if(sundayCounted) {
                    sundayCounted = false;
                    StatisticalUtils.eventCount(openEventId,pageName);
                }
                break;
            case 1:
                if(mondayCounted) {
                    mondayCounted = false;
                    StatisticalUtils.eventCount(openEventId,pageName);
                }
                break;
            case 2:
                if(tuesdayCounted) {
                    tuesdayCounted = false;
                    StatisticalUtils.eventCount(openEventId,pageName);
                }
                break;
            case 3:
                if(wednesdayCounted) {
                    wednesdayCounted = false;
                    StatisticalUtils.eventCount(openEventId,pageName);
                }
                break;
            case 4:
                if(thursdayCounted) {
                    thursdayCounted = false;
                    StatisticalUtils.eventCount(openEventId,pageName);
                }
                break;
            case 5:
                if(fridayCounted) {
                    fridayCounted = false;
                    StatisticalUtils.eventCount(openEventId,pageName);
                }
                break;
            case 6:
                if(saturdayCounted) {
                    saturdayCounted = false;
                    StatisticalUtils.eventCount(openEventId,pageName);
                }
                break;
        }
        StatisticalUtils.eventCount(showEventId,pageName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are not received, because it is registered
        // only from onStart to onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**当前页面是否对用户可见*/
    public boolean visibleToUser = false;
    /**
     * 监听页面可见性
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before onCreateView, so tabLayout may still be null and is checked
        // before counting.
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if(tabLayout!=null && !hidden && isVisibleToUser) {
            countTabEvent(tabLayout.getCurrentTab());
        }
    }
    public boolean hidden =false;

   /**
    * ViewPager适配器
    * */
   public static class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
           super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at seven, the same as the length of tabTitles.
            return 7;
        }

        @Override
        public Fragment getItem(int position) {
            // A position from 0 to 6 becomes day "1" to "7", so position 0, titled today, is day
            // "1". FragmentStatePagerAdapter calls this only when it has no saved page to restore.
            return RecommendDataFragment.newInstance(String.valueOf(position+1));
        }

       @Override
       public void destroyItem(ViewGroup container, int position, Object object) {
           super.destroyItem(container, position, object);
       }

       @Override
       public Object instantiateItem(ViewGroup container, int position) {
           return super.instantiateItem(container, position);
       }
   }
}
