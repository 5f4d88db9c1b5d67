package unnamed;

import com.renrania.reader.fragment.childFragment.ReplyNewFragment;

/**
 * Hides the refresh indicator and lets the list load again.
 */
public class ReplyEndLoadingTask implements Runnable {
    private final ReplyNewFragment fragment;

    public ReplyEndLoadingTask(ReplyNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshLayout.setLoadComplete();
    }
}
