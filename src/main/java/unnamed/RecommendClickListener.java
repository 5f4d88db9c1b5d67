package unnamed;

import android.view.View;

import com.renrania.reader.fragment.parentFragment.ItemComicFragment;

/**
 * Tapping the recommend title while its page shows scrolls that list back to the top.
 */
public class RecommendClickListener implements View.OnClickListener {
    private final ItemComicFragment fragment;

    public RecommendClickListener(ItemComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ItemComicFragment.getCurrentPage(fragment) == 1) {
            ItemComicFragment.getRecommendFragment(fragment).ScrollTop();
        }
    }
}
