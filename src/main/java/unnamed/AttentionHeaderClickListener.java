package unnamed;

import com.renrania.reader.fragment.childFragment.ScrollMeAttentionFragment;

/**
 * A logged-out user tapping here is taken to log in.
 */
public class AttentionHeaderClickListener extends LoginClickListener {
    public AttentionHeaderClickListener(ScrollMeAttentionFragment fragment) {
        super(fragment);
    }
}
