/*
 * Shows two tabs, "已关注" (followed) and "推荐关注" (recommended), each a CommunityLikeListFragment, in
 * a ViewPager linked to a SlidingTabLayout. The followed tab uses argument "1" and the recommended
 * tab "0". initView reports the first tab as opened right away; later tab changes are reported
 * through the page listener, with each tab's event sent once. The followed tab's fragment gets
 * clickListener, which switches to the recommended tab.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.fragment.CommunityLikeListFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

public class CommunityLikeListActivity extends BaseActivity implements OnFragmentInteractionListener {

    public String[] tabTitles = {"已关注", "推荐关注"};
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    //上报流程，已关注和推荐关注分别是两种状态，互不干扰
    public boolean followedTabPending = true;
    public boolean recommendTabPending = true;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CommunityLikeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before the base class's onCreate runs.
        isEventShow = true;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_like_list);
        init();
        initToolbar();
        initView();
        initListener();
    }

    public final void initToolbar() {
        SecondaryPageTitleView secondaryPageTitleView = findViewById(R.id.toolbar);
        secondaryPageTitleView.setTitle(R.string.community_my_like);
        secondaryPageTitleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.community_my_like_tab);
        viewPager = findViewById(R.id.community_my_like_viewpager);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), this));
        tabLayout.setViewPager(viewPager, tabTitles);

        // onPageSelected doesn't fire for the page shown at start, so tab 0 is reported here by
        // hand.
        reportTabOpen(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportTabOpen(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Each tab's event is sent at most once per activity instance: the flag is cleared before
     * sending, so revisiting a tab reports nothing. Any other position is ignored. Both events
     * share the label "shequ_usersfollowed", which matches onPageName.
     */
    public final void reportTabOpen(int position) {
        switch (position) {
            case 0:
                if (followedTabPending) {
                    followedTabPending = false;
                    StatisticalUtils.eventCount("wxc_shequ_list1001_open", "shequ_usersfollowed");
                }
                break;
            case 1:
                if (recommendTabPending) {
                    recommendTabPending = false;
                    StatisticalUtils.eventCount("wxc_shequ_list1002_open", "shequ_usersfollowed");
                }
                break;
        }
    }


    //回调
    public interface OnClick {
        void onClick();
    }

    public OnClick clickListener;

    @Override
    public void initListener() {
        // The followed tab's fragment calls this to move the user to the recommended tab at index
        // 1.
        clickListener = new OnClick() {
            @Override
            public void onClick() {
                tabLayout.setCurrentTab(1);
            }
        };
    }

    //数据分析页面命名
    @Override
    public String onPageName() {
        return "shequ_usersfollowed";
    }

    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // "1" selects the followed list and "0" the recommended list; the default case
                    // can't be reached while getCount returns 2.
                    fragment = CommunityLikeListFragment.newInstance("1", "");
                    ((CommunityLikeListFragment) fragment).setOnClick(clickListener);
                    break;
                case 1:
                    fragment = CommunityLikeListFragment.newInstance("0", "");
                    break;
                default:
                    fragment = CommunityLikeListFragment.newInstance("1", "");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows tabTitles, so a new title needs its own case in getItem, or
            // it falls back to the followed list.
            return tabTitles.length;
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

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
