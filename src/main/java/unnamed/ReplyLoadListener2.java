package unnamed;

import com.renrania.reader.fragment.childFragment.ReplyHotFragment;
import com.renrania.reader.views.RecyclerRefreshLayout;

/**
 * Reaching the end of the list loads the page after the last one loaded.
 */
public class ReplyLoadListener2 implements RecyclerRefreshLayout.OnLoadListener {
    private final ReplyHotFragment fragment;

    public ReplyLoadListener2(ReplyHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        fragment.getHotReplyData(fragment.page + 1, 2);
    }
}
