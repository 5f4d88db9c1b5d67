package unnamed;

import com.renrania.reader.fragment.childFragment.ScrollMeCollectionFragment;

/**
 * A logged-out user tapping here is taken to log in.
 */
public class CollectionHeaderClickListener extends LoginClickListener {
    public CollectionHeaderClickListener(ScrollMeCollectionFragment fragment) {
        super(fragment);
    }
}
