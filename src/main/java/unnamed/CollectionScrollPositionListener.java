package unnamed;

import com.renrania.reader.fragment.childFragment.ScrollMeCollectionFragment;

/**
 * Once the rows are laid out, scrolls the list to the offset the page was created with.
 */
public class CollectionScrollPositionListener implements Runnable {
    private final ScrollMeCollectionFragment fragment;
    private final int scrollY;

    public CollectionScrollPositionListener(ScrollMeCollectionFragment fragment, int scrollY) {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        fragment.setScrollY(scrollY, 0);
    }
}
