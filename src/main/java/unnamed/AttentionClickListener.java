package unnamed;

import android.view.View;

import com.renrania.reader.fragment.parentFragment.ItemComicFragment;

/**
 * Tapping the attention title while its page shows scrolls that list back to the top.
 */
public class AttentionClickListener implements View.OnClickListener {
    private final ItemComicFragment fragment;

    public AttentionClickListener(ItemComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ItemComicFragment.getCurrentPage(fragment) == 0) {
            ItemComicFragment.getAttentionFragment(fragment).ScrollTop();
        }
    }
}
