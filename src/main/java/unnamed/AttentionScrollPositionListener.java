package unnamed;

import com.renrania.reader.fragment.childFragment.ScrollMeAttentionFragment;

/**
 * Once the rows are laid out, scrolls the list to the offset the page was created with.
 */
public class AttentionScrollPositionListener implements Runnable {
    private final ScrollMeAttentionFragment fragment;
    private final int scrollY;

    public AttentionScrollPositionListener(ScrollMeAttentionFragment fragment, int scrollY) {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        fragment.setScrollY(scrollY, 0);
    }
}
