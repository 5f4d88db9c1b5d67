package unnamed;

import com.renrania.reader.fragment.childFragment.ReplyNewFragment;
import com.renrania.reader.views.RecyclerRefreshLayout;

/**
 * Reaching the end of the list loads the page after the last one loaded.
 */
public class ReplyLoadListener implements RecyclerRefreshLayout.OnLoadListener {
    private final ReplyNewFragment fragment;

    public ReplyLoadListener(ReplyNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        fragment.getNewReplyData(fragment.page + 1, 2);
    }
}
