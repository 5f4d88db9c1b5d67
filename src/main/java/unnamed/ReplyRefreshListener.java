/*
 * Pull-to-refresh handler for the new-replies list that reloads it from the first page.
 */
package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrania.reader.fragment.childFragment.ReplyNewFragment;

/**
 * Pull to refresh reloads the first page.
 */
public class ReplyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ReplyNewFragment fragment;

    public ReplyRefreshListener(ReplyNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The arguments (1, 1) mean page 1 in refresh mode, so Paging.merge replaces the replies
        // instead of appending.
        fragment.getNewReplyData(1, 1);
    }
}
