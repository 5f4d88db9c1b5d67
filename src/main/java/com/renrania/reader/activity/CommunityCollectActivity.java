/*
 * Hosts two tabs of saved community content in a ViewPager linked to a SlidingTabLayout. The first
 * tab shows CommunityHotFragment created with -1 and the second shows CommunityCarFragment. titles
 * supplies both the tab labels and the page count, so a title added without a matching case in
 * getItem falls through to another hot fragment. onCreate sets the content view before initToolbar
 * and initView, which look views up in it; initData and initListener are not called.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.renrania.reader.R;
import com.renrania.reader.fragment.BaseFragment;
import com.renrania.reader.fragment.CommunityCarFragment;
import com.renrania.reader.fragment.CommunityHotFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

/**
 * 社区搜藏
 */
public class CommunityCollectActivity extends BaseActivity implements OnFragmentInteractionListener {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Its length is the adapter's page count and its entries are the tab labels, in page order.
     */
    private String[] titles = {"动态", "夜车"};

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, CommunityCollectActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_collect);
        init();
        initToolbar();
        initView();
    }

    private void initToolbar() {
        SecondaryPageTitleView toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.community_collect);
        // The toolbar's click listener only closes the page.
        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityCollectActivity.this.finish();
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {


        tabLayout = (SlidingTabLayout) findViewById(R.id.community_collect_tab);
        viewPager = (ViewPager) findViewById(R.id.community_collect_vp);
        FragmentManager manager = getSupportFragmentManager();
        // The adapter must be set before setViewPager, which builds the tabs from the pager.
        viewPager.setAdapter(new MyAdapter(manager, this));
        tabLayout.setViewPager(viewPager, titles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    @Override
    public String onPageName() {
        return "收藏的动态";
    }

    /**
     * A FragmentStatePagerAdapter may destroy pages that are off screen and later ask getItem for
     * them again. For that reason getItem builds a new fragment on every call instead of caching
     * one.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {

            // Two titles give two pages, at positions 0 and 1.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Example: position 1 yields a new CommunityCarFragment, while position 0 or any index
            // past the cases yields CommunityHotFragment.newInstance(-1).
            switch (position) {
                case 0:
                    fragment = CommunityHotFragment.newInstance(-1);
                    break;
                case 1:
                    fragment = new CommunityCarFragment();
                    break;
                default:
                    fragment = CommunityHotFragment.newInstance(-1);
            }


            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
