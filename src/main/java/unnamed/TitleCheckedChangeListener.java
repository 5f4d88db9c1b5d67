/*
 * Maps the checked title radio button to a pager page and turns the pager to it.
 */
package unnamed;

import android.widget.RadioGroup;

import com.renrania.reader.R;
import com.renrania.reader.fragment.parentFragment.ItemComicFragment;

/**
 * Turns the pager to the checked title: attention is page 0, recommend page 1.
 */
public class TitleCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final ItemComicFragment fragment;

    public TitleCheckedChangeListener(ItemComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the attention button selects page 1.
        int page = checkedId == R.id.rb_attention ? 0 : 1;
        // No move is made when the pager already shows the page that matches the checked button.
        if (ItemComicFragment.getViewPager(fragment).getCurrentItem() != page) {
            ItemComicFragment.getViewPager(fragment).setCurrentItem(page);
        }
    }
}
