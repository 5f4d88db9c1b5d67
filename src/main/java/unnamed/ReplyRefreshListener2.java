/*
 * Pull-to-refresh handler for the hot-replies list that reloads it from the first page.
 */
package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrania.reader.fragment.childFragment.ReplyHotFragment;

/**
 * Pull to refresh reloads the first page.
 */
public class ReplyRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    private final ReplyHotFragment fragment;

    public ReplyRefreshListener2(ReplyHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The arguments (1, 1) mean page 1 in refresh mode, so Paging.merge replaces the replies
        // instead of appending.
        fragment.getHotReplyData(1, 1);
    }
}
