package unnamed;

import com.renrania.reader.fragment.childFragment.ScrollMeAttentionFragment;

/**
 * A logged-out user tapping here is taken to log in.
 */
public class AttentionUnLoginClickListener extends LoginClickListener {
    public AttentionUnLoginClickListener(ScrollMeAttentionFragment fragment) {
        super(fragment);
    }
}
