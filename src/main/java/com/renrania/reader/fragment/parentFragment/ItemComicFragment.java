/*
 * Hosts two child pages in a ViewPager under a radio-button title bar. initFragments fills the
 * fragments list with the attention page at index 0 and the recommend page at index 1. The inner
 * ComicPagerAdapter serves pages and titles from that list and from TITLE in the same order.
 * initData must build the list before creating the adapter, because getCount and getItem read it.
 * Title checks, page changes and button clicks go to separate listener objects that receive this
 * fragment and reach its private state, including currentPage, through the static accessors.
 */
package com.renrania.reader.fragment.parentFragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrania.reader.R;
import com.renrania.reader.base.BaseFragment;
import com.renrania.reader.fragment.childFragment.AttentionFragment;
import com.renrania.reader.fragment.childFragment.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttentionClickListener;
import unnamed.ComicPageChangeListener;
import unnamed.DelayedSelectRunnable;
import unnamed.RecommendClickListener;
import unnamed.SearchClickListener;
import unnamed.TitleCheckedChangeListener;
import unnamed.UpdateClickListener;
import unnamed.ViewTreePreDrawListener;

public class ItemComicFragment extends BaseFragment {
    private View layoutView;
    private LinearLayout titleLayout;
    private LinearLayout logoLayout;
    private RadioGroup titleGroup;
    private RadioButton attentionButton;
    private RadioButton recommendButton;
    private ViewPager viewPager;
    private ImageView searchButton;
    private ImageView updateButton;
    /**
     * Tab titles in page order: index 0 labels the attention page and index 1 the recommend page.
     */
    public static final String[] TITLE = {"订阅", "推荐"};
    /**
     * Filled by initFragments; its size is the pager's page count, so each entry appended here
     * becomes a page.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private AttentionFragment attentionFragment;
    private RecommendFragment recommendFragment;

    private int currentPage;
    /**
     * Created along with the fragment, so it posts to the Looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();

    public static int setCurrentPage(ItemComicFragment fragment, int currentPage) {
        fragment.currentPage = currentPage;
        return currentPage;
    }

    public static RadioButton getAttentionButton(ItemComicFragment fragment) {
        return fragment.attentionButton;
    }

    public static LinearLayout getTitleLayout(ItemComicFragment fragment) {
        return fragment.titleLayout;
    }

    public static RadioButton getRecommendButton(ItemComicFragment fragment) {
        return fragment.recommendButton;
    }

    public static ViewPager getViewPager(ItemComicFragment fragment) {
        return fragment.viewPager;
    }

    public static int getCurrentPage(ItemComicFragment fragment) {
        return fragment.currentPage;
    }

    public static RecommendFragment getRecommendFragment(ItemComicFragment fragment) {
        return fragment.recommendFragment;
    }

    public static AttentionFragment getAttentionFragment(ItemComicFragment fragment) {
        return fragment.attentionFragment;
    }

    @Override
    public View getLayout(LayoutInflater inflater) {
        layoutView = inflater.inflate(R.layout.fragment_item_comic, null);
        return layoutView;
    }

    @Override
    public void initView() {
        titleLayout = (LinearLayout) layoutView.findViewById(R.id.ll_title);
        logoLayout = (LinearLayout) layoutView.findViewById(R.id.ll_logo);
        titleGroup = (RadioGroup) layoutView.findViewById(R.id.rg_title);
        attentionButton = (RadioButton) layoutView.findViewById(R.id.rb_attention);
        recommendButton = (RadioButton) layoutView.findViewById(R.id.rb_recommend);
        searchButton = (ImageView) layoutView.findViewById(R.id.iv_search);
        updateButton = (ImageView) layoutView.findViewById(R.id.iv_update);
    }

    @Override
    public void initData() {
        initFragments();

        initViewPager();

        // Starts with the recommend title checked, which matches page 1 in the fragments list.
        recommendButton.setChecked(true);

        // The pre-draw listener is attached to the attention button's view tree, and the runnable
        // is scheduled on handler 2000 ms later; both receive this fragment.
        attentionButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreePreDrawListener(this));
        handler.postDelayed(new DelayedSelectRunnable(this), 2000);
    }

    private void initFragments() {
        attentionFragment = new AttentionFragment();
        recommendFragment = new RecommendFragment();
        fragments.add(attentionFragment);
        fragments.add(recommendFragment);
    }

    private void initViewPager() {
        viewPager = (ViewPager) layoutView.findViewById(R.id.pager);
        // With only two pages, a limit of 1 keeps the neighbour of the current page alive, so both
        // child fragments stay created while the pager is shown.
        viewPager.setOffscreenPageLimit(1);
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        ComicPagerAdapter adapter = new ComicPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ComicPageChangeListener(this));
    }

    @Override
    public void initListener() {
        titleGroup.setOnCheckedChangeListener(new TitleCheckedChangeListener(this));

        recommendButton.setOnClickListener(new RecommendClickListener(this));

        attentionButton.setOnClickListener(new AttentionClickListener(this));

        searchButton.setOnClickListener(new SearchClickListener(this));

        updateButton.setOnClickListener(new UpdateClickListener(this));
    }


    class ComicPagerAdapter extends FragmentPagerAdapter {
        public ComicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the same stored instance whenever the pager asks for position i; the pager
            // only asks for positions below getCount.
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE: position 3, for example, gives TITLE[1].
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
