/*
 * Supplies four pages to a ViewPager, each backed by a fragment held in a field, with page titles
 * taken from the array passed in. All four fragments are created in the constructor, so getItem
 * hands back the same instance each time a position is asked for.
 */
package com.renrania.reader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrania.reader.BaseFragment;
import com.renrania.reader.fragment.TopicFragment;
import com.renrania.reader.fragment.all.AllCartoonBookFragment;
import com.renrania.reader.fragment.all.AllTiaomanFragment;
import com.renrania.reader.fragment.mine.MineAuthorFragment;

public class AllViewPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "ViewPagerAdapter";
    private String[] title;

    private AllCartoonBookFragment mineCartoonBookFragment;
    private TopicFragment topicFragment;
    private MineAuthorFragment mineAuthorFragment;
    private AllTiaomanFragment tiaomanFragment;

    public AllViewPagerAdapter(FragmentManager fm, String[] title) {
        super(fm);
        this.mineCartoonBookFragment = new AllCartoonBookFragment();
        this.topicFragment = new TopicFragment();
        this.mineAuthorFragment = new MineAuthorFragment();
        this.tiaomanFragment = new AllTiaomanFragment();
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment;
        // Positions map as follows: 0 is MineAuthorFragment, 1 is AllTiaomanFragment, 2 is
        // AllCartoonBookFragment and 3 is TopicFragment. Any other position falls back to the
        // author fragment. Each null check creates a new fragment only when its field is null.
        switch (position) {
            case 0:
                if (mineAuthorFragment == null) {
                    mineAuthorFragment = new MineAuthorFragment();
                }
                fragment = mineAuthorFragment;
                break;

            case 1:
                if (tiaomanFragment == null) {
                    tiaomanFragment = new AllTiaomanFragment();
                }
                fragment = tiaomanFragment;
                break;

            case 2:
                if (mineCartoonBookFragment == null) {
                    mineCartoonBookFragment = new AllCartoonBookFragment();
                }
                fragment = mineCartoonBookFragment;
                break;
            case 3:
                if (topicFragment == null) {
                    topicFragment = new TopicFragment();
                }
                fragment = topicFragment;
                break;


            default:
                if (mineAuthorFragment == null) {
                    mineAuthorFragment = new MineAuthorFragment();
                }
                fragment = mineAuthorFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is fixed at four and does not depend on title.length.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the index, so a short array repeats its titles: with two titles,
        // position 3 gets title[1]. An empty array makes the modulo divide by zero, which throws
        // ArithmeticException.
        return title[position % title.length];
    }
}
