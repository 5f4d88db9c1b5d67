package unnamed;

import android.view.ViewTreeObserver;
import android.widget.RadioButton;

import com.renrania.reader.activity.MainActivity;
import com.renrania.reader.fragment.parentFragment.ItemComicFragment;

/**
 * Once the title bar is laid out, tells the main-screen guide where its hints go: below the title
 * bar, and below the attention tab. Measures once, then removes itself.
 */
public class ViewTreePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ItemComicFragment fragment;

    public ViewTreePreDrawListener(ItemComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        RadioButton attentionButton = ItemComicFragment.getAttentionButton(fragment);
        attentionButton.getViewTreeObserver().removeOnPreDrawListener(this);
        int[] location = new int[2];
        attentionButton.getLocationInWindow(location);
        MainActivity.attentionDimen = location[1] + attentionButton.getHeight();
        MainActivity.dimen = ItemComicFragment.getTitleLayout(fragment).getHeight();
        return true;
    }
}
