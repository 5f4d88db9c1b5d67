package unnamed;

import com.renrania.reader.fragment.childFragment.ScrollMeCollectionFragment;

/**
 * A logged-out user tapping here is taken to log in.
 */
public class CollectionUnLoginClickListener extends LoginClickListener {
    public CollectionUnLoginClickListener(ScrollMeCollectionFragment fragment) {
        super(fragment);
    }
}
