/*
 * Shows the posts for one label as three tabs (hot, latest and illustrations), with the label id
 * and toolbar title taken from the intent. onCreate calls init, initToolbar and initView in that
 * order, because the toolbar uses the title and the adapter's fragments use the label id that init
 * reads. The adapter builds each page's fragment from its position. reportTabEvent runs on page
 * selection and on each resume, sending a tab's open event once and its show event every time.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.fragment.CommunityHotFragment;
import com.renrania.reader.fragment.CommunityPictureFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SlidingTabLayout;

public class LabelActivity extends BaseActivity implements OnFragmentInteractionListener {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;


    /**
     * Read from the intent in init; it stays null if the extra is missing, and that value is still
     * passed to every tab fragment.
     */
    public String labelId;
    public String title;

    /**
     * The adapter's count is this length, so the pager has positions 0..2, matching the branches
     * in getItem and reportTabEvent.
     */
    public String[] titles = {"热门", "最新", "插画"};

    /**
     * One flag per tab position, so each tab's open event is sent at most once per activity
     * instance.
     */
    public boolean firstOpenTab0 = true;
    public boolean firstOpenTab2 = true;
    public boolean firstOpenTab1 = true;

    /**
     * The extra keys must match those read back in init.
     */
    public static void startActivity(Context context, String labelId, String title) {
        Intent intent = new Intent(context, LabelActivity.class);
        intent.putExtra("LABEL_ID", labelId);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);

    }

    public final void initToolbar() {
        SecondaryPageTitleView titleView = findViewById(R.id.toolbar);
        titleView.setTitle(title);
        titleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // With no intent, labelId and title both stay null.
        if (intent != null) {
            labelId = intent.getStringExtra("LABEL_ID");
            title = intent.getStringExtra("TITLE");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.label_tab);
        viewPager = findViewById(R.id.label_viewpager);
        // The adapter is set before setViewPager so the tab layout can bind to a pager that
        // already has pages.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), this));

        tabLayout.setViewPager(viewPager, titles);
        // Added after the tabs are bound, so the first tab is reported by onResume and not through
        // this listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportTabEvent(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public String onPageName() {
        return "shequ_tag_home";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are in place when the base class's onCreate runs.
        isEventOpen = true;
        isEventShow = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);

        init();
        initToolbar();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        reportTabEvent(tabLayout.getCurrentTab());
    }

    // Reports the tab's open event once and its show event each time
    public final void reportTabEvent(int position) {
        // Position 1 ("最新") uses the 1003 events and position 2 ("插画") uses the 1002 events; a
        // position outside 0..2 sends nothing.
        if (position == 0) {
            if (firstOpenTab0) {
                firstOpenTab0 = false;
                StatisticalUtils.eventCount("wxc_shequ_taglist1001_open", "shequ_tag_home");
            }
            StatisticalUtils.eventCount("wxc_shequ_taglist1001_show", "shequ_tag_home");
        } else if (position == 1) {
            if (firstOpenTab1) {
                firstOpenTab1 = false;
                StatisticalUtils.eventCount("wxc_shequ_taglist1003_open", "shequ_tag_home");
            }
            StatisticalUtils.eventCount("wxc_shequ_taglist1003_show", "shequ_tag_home");
        } else if (position == 2) {
            if (firstOpenTab2) {
                firstOpenTab2 = false;
                StatisticalUtils.eventCount("wxc_shequ_taglist1002_open", "shequ_tag_home");
            }
            StatisticalUtils.eventCount("wxc_shequ_taglist1002_show", "shequ_tag_home");
        }
    }

    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);

        }

        /**
         * Builds a new fragment on each call, passing the label id with a fixed first argument for
         * each tab.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return CommunityHotFragment.newInstance(-5, labelId);
            } else if (position == 1) {
                return CommunityHotFragment.newInstance(-6, labelId);
            } else if (position == 2) {//图文
                return CommunityPictureFragment.newInstance(-2, labelId);
            }
            // Not reached through the pager, because getCount limits positions to 0..2.
            return null;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
