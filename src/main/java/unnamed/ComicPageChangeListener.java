/*
 * Keeps the fragment in step with the pager: each page selection stores the new index and checks
 * the matching title button. The scroll callbacks are left empty.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.renrania.reader.fragment.parentFragment.ItemComicFragment;

/**
 * Keeps the title tabs on the page shown: 0 attention, 1 recommend.
 */
public class ComicPageChangeListener implements ViewPager.OnPageChangeListener {
    private final ItemComicFragment fragment;

    public ComicPageChangeListener(ItemComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 checks the recommend button, so a third page would also select
        // it.
        ItemComicFragment.setCurrentPage(fragment, position);
        (position == 0 ? ItemComicFragment.getAttentionButton(fragment) : ItemComicFragment.getRecommendButton(fragment)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
