/*
 * Supplies four fixed pages to a support-library ViewPager, one fragment per page, with tab titles
 * from a caller-supplied array. The four fragments are created with the adapter, and getItem hands
 * back the held instance for a position. FragmentPagerAdapter calls getItem only for a position
 * whose fragment is not already in the FragmentManager.
 */
package com.renrania.reader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrania.reader.BaseFragment;
import com.renrania.reader.fragment.TiaomanFragment;
import com.renrania.reader.fragment.TopicFragment;
import com.renrania.reader.fragment.mine.MineAuthorFragment;
import com.renrania.reader.fragment.mine.MineCartoonBookFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "ViewPagerAdapter";
    private String[] title;

    /**
     * Built eagerly with the adapter, so each page uses one instance for the adapter's lifetime.
     */
    private MineCartoonBookFragment mineCartoonBookFragment = new MineCartoonBookFragment();
    private TopicFragment topicFragment = new TopicFragment();
    private MineAuthorFragment mineAuthorFragment = new MineAuthorFragment();
    private TiaomanFragment tiaomanFragment = new TiaomanFragment();

    public ViewPagerAdapter(FragmentManager fm,String[] title) {
        super(fm);
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Page order: 0 MineAuthorFragment, 1 TiaomanFragment, 2 MineCartoonBookFragment, 3
        // TopicFragment.
        switch (position) {
            case 0: {
                if (mineAuthorFragment == null) {
                    mineAuthorFragment = new MineAuthorFragment();
                }
                fragment = mineAuthorFragment;
                break;
            }
            case 1: {
                if (tiaomanFragment == null) {
                    tiaomanFragment = new TiaomanFragment();
                }
                fragment = tiaomanFragment;
                break;
            }
            case 2: {
                if (mineCartoonBookFragment == null) {
                    mineCartoonBookFragment = new MineCartoonBookFragment();
                }
                fragment = mineCartoonBookFragment;
                break;
            }
            case 3: {
                if (topicFragment == null) {
                    topicFragment = new TopicFragment();
                }
                fragment = topicFragment;
                break;
            }
            // Any other position falls back to the page-0 fragment.
            default: {
                if (mineAuthorFragment == null) {
                    mineAuthorFragment = new MineAuthorFragment();
                }
                fragment = mineAuthorFragment;
                break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the four cases in getItem.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap with modulo: with a two-entry array, position 3 reads title[1]. An empty
        // array makes the modulo throw ArithmeticException.
        return title[position % title.length];
    }
}
