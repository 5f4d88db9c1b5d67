/*
 * Shows coin records in two swipeable tabs, titled income records and expense records, each
 * holding a CoinDetailFragment. initView attaches a FragmentStatePagerAdapter to the ViewPager and
 * passes both the pager and tabTitles to the SlidingTabLayout. The page count therefore comes from
 * tabTitles.length. The data, listener and fragment-interaction hooks are empty, so all loading is
 * left to the fragments.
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
import com.renrania.reader.fragment.CoinDetailFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

public class CoinDetailActivity extends BaseActivity implements OnFragmentInteractionListener{
    /**
     * The order must match getItem: position 0 builds the fragment with "1",1 and position 1 the
     * one with "2",2.
     */
    private String[] tabTitles = {"收入记录","支出记录"};

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    public static void startActivity(Context context){
        Intent intent = new Intent(context, CoinDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_detail);
        // The toolbar and views are set up before initData and initListener, so the pager and tabs
        // exist before anything else runs.
        init();
        initCoinDetailToolbar();
        initView();
        initData();
        initListener();
    }

    private void initCoinDetailToolbar() {
        SecondaryPageTitleView titleView = (SecondaryPageTitleView) this.findViewById(R.id.toolbar);
        titleView.setTitle(R.string.coin_detail);
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_coin_detail);
        viewPager = (ViewPager) findViewById(R.id.vp_coin_detail);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);

        // The tabs are labelled from the same array that sets getCount, so the titles and pages
        // stay equal in number.
        tabLayout.setViewPager(viewPager,tabTitles);
    }

    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                // Default falls through to case 0, so any position other than 1 builds the first
                // tab's fragment.
                default:
                case 0:
                    return CoinDetailFragment.newInstance("1",1);
                case 1:
                    return CoinDetailFragment.newInstance("2",2);
            }
        }

        @Override
        public int getCount() {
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
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public String onPageName() {
        return "myhome_detailslist";
    }


}
