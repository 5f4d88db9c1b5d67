/*
 * Shows the reading history in two swipeable tabs, comics and novels, and lets the user clear the
 * history of the tab that is showing. onCreate runs init, initView, initListener and initData in
 * that order, because the listeners and the pager adapter use the fragments and dialog made in
 * init and the views found in initView. The pager's page-change callback updates currentTab, and
 * the clear dialog reads it to pick which fragment to empty. reportFirstOpen sends an open
 * statistics event for each tab's fragment while its isFirstOpen flag is still set. It is called
 * both from onResume and on page selection.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;
import com.renrania.reader.fragment.NovelReadHistoryFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.fragment.ReadHistoryFragment;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.views.ClearDialog;
import com.renrania.reader.views.SlidingTabLayout;

/**
 * 阅读记录页面，显示所有漫画和小说
 */
public class ReadHistoryActivity extends BaseActivity implements OnFragmentInteractionListener{

    /**
     * Created in init, then replaced by MyAdapter.instantiateItem with the instance the pager
     * really holds, so clearing and reporting reach the fragment on screen even after a restore.
     */
    public ReadHistoryFragment comicHistoryFragment;
    public NovelReadHistoryFragment novelHistoryFragment;

    public SlidingTabLayout tabLayout;

    public ClearDialog clearDialog;
    public ViewPager viewPager;
    public ImageView closeButton;
    public ImageView clearButton;
    /**
     * Index 0 must stay comics and index 1 novels to match MyAdapter.getItem and currentTab; the
     * array length sets the page count.
     */
    public String[] tabTitles = {"漫画", "小说"};
    /**
     * 0 means the comic tab and 1 the novel tab; it starts at 0 and changes only in
     * onPageSelected.
     */
    public int currentTab = 0;

    public static void startActivity(Context context){
        Intent intent = new Intent(context, ReadHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String onPageName() {
        return "histories_page";
    }

    @Override
    public void init() {
        comicHistoryFragment = new ReadHistoryFragment();
        novelHistoryFragment = new NovelReadHistoryFragment();
        clearDialog = new ClearDialog(this);
    }

    @Override
    public void initView() {
        closeButton = (ImageView) findViewById(R.id.activity_read_history_close);
        clearButton = (ImageView) findViewById(R.id.activity_read_history_clear);
        tabLayout = (SlidingTabLayout) findViewById(R.id.activity_read_history_tab);
        viewPager = (ViewPager) findViewById(R.id.activity_read_history_vp);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.show();
            }
        });
        // Only dialog position 0 clears history. Example: on the novel tab (currentTab 1),
        // position 0 calls novelHistoryFragment.deleteAllReadHistory, while any other position
        // just closes the dialog.
        clearDialog.setOnClickListener(new ClearDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        if (currentTab ==0){
                            comicHistoryFragment.deleteAllReadHistory();
                        }else if (currentTab ==1){
                            novelHistoryFragment.deleteAllReadHistory();
                        }
                        break;
                }
                // Runs for every position, so the dialog closes whether or not anything was
                // cleared.
                clearDialog.cancel();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 滑动监听
        viewPager.setAdapter(new MyAdapter(this.getSupportFragmentManager()));
        // The adapter is set on the line above, so the tab strip binds to a pager that already has
        // its pages and titles.
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only 0 and 1 occur, because getCount returns 2; any other value would leave
                // currentTab unchanged.
                switch (position){
                    case 0:
                        currentTab=0;
                        break;
                    case 1:
                        currentTab=1;
                        break;
                    default:
                        break;
                }
                // Called on every selection; reportFirstOpen itself drops repeat reports.
                reportFirstOpen(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * When the fragment's isFirstOpen is true, the flag is cleared before the event is counted, so
     * each fragment instance reports once. Example: the first swipe to novels counts the novel
     * page's open event tagged "histories_page", and later swipes send nothing.
     */
    public final void reportFirstOpen(int position) {
        switch (position){
            case 0:
                if (comicHistoryFragment.isFirstOpen) {
                    comicHistoryFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(StatisticalUtils.openEventId(comicHistoryFragment.onPageName()), onPageName());
                }
                break;
            case 1:
                if (novelHistoryFragment.isFirstOpen) {
                    novelHistoryFragment.isFirstOpen = false;
                    StatisticalUtils.eventCount(StatisticalUtils.openEventId(novelHistoryFragment.onPageName()), onPageName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        // init must come first, because initListener hands the fragments to the adapter and
        // attaches listeners to the dialog and the views found by initView.
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the tab that is visible when the activity starts or returns, since page-change
        // callbacks fire only when the selection changes.
        reportFirstOpen(tabLayout.getCurrentTab());
    }

    /**
     * Two pages, one per entry in tabTitles. instantiateItem also keeps the fragment fields pointing
     * at the fragments the pager shows, including ones it restores.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                comicHistoryFragment = (ReadHistoryFragment) item;
            } else if (position == 1) {
                novelHistoryFragment = (NovelReadHistoryFragment) item;
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Supplies the instances created in init; any position beyond 1 falls back to the comic
         * fragment.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return comicHistoryFragment;
                case 1:
                    return novelHistoryFragment;
                default:
                    return comicHistoryFragment;
            }
        }

        @Override
        public int getCount() {
            // Two pages, one per tab title.
            return tabTitles.length;
        }
    }
}
