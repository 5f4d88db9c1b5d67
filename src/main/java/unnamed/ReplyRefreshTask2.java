package unnamed;

import com.renrania.reader.fragment.childFragment.ReplyHotFragment;

/**
 * Shows the refresh indicator and loads the first page.
 */
public class ReplyRefreshTask2 implements Runnable {
    private final ReplyHotFragment fragment;

    public ReplyRefreshTask2(ReplyHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
        fragment.getHotReplyData(1, 1);
    }
}
