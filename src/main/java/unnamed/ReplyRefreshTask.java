package unnamed;

import com.renrania.reader.fragment.childFragment.ReplyNewFragment;

/**
 * Shows the refresh indicator and loads the first page.
 */
public class ReplyRefreshTask implements Runnable {
    private final ReplyNewFragment fragment;

    public ReplyRefreshTask(ReplyNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
        fragment.getNewReplyData(1, 1);
    }
}
