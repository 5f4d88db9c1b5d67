/*
 * Shows seven day tabs, each a WeekUpFragment in a ViewPager, and opens on today's tab. initView
 * derives today's index from DateUtils, makes the toolbar the action bar, and links the
 * SlidingTabLayout to the pager with the day names. It then marks and selects today's tab. Each
 * fragment receives its own 1-based day number along with today's.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.renrania.reader.R;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.fragment.WeekUpFragment;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.views.SlidingTabLayout;

public class WeekUpDataActivity extends BaseActivity implements OnFragmentInteractionListener {

    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private MyAdapter pagerAdapter;
    private int today = 0;
    private Toolbar toolbar;

    public static void startActivity(Context context){
        Intent intent=new Intent(context,WeekUpDataActivity.class);
       context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_up_data);
        ButterKnife.bind(this);
        initView();
        initListener();
        initData();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        // A result of 3 gives index 2, the third tab; any result of 0 or less maps to index 0.
        today = DateUtils.getWeekOfDate() - 1 < 0 ? 0 : DateUtils.getWeekOfDate() - 1;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.gengxinjihua);
        tabLayout = (SlidingTabLayout) findViewById(R.id.week_view_tab);
        viewPager = (ViewPager) findViewById(R.id.week_view_paper);
        // getItem reads today, so today must be set before the adapter creates fragments; it is
        // set at the top of this method.
        pagerAdapter =new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, WEEK_NAMES);
        tabLayout.setWeek(today);
        tabLayout.setCurrentTab(today);


    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
       }

        @Override
        public int getCount() {
            // Fixed at seven, matching the length of WEEK_NAMES.
            return 7;
        }


        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 6 map to days "1" to "7". With today at index 2, every fragment
            // receives "3" as today.
            return WeekUpFragment.newInstance(String.valueOf(position + 1), (today + 1) + "");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Logs each page the adapter removes. FragmentStatePagerAdapter destroys fragments for
            // pages out of range and keeps their saved state.
            System.out.println("position Destory" + position);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public String onPageName() {
        return "week_up_data_activity";
    }
}
