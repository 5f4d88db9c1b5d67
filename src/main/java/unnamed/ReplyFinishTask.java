package unnamed;

import com.renrania.reader.fragment.childFragment.ReplyHotFragment;

/**
 * Hides the refresh indicator and lets the list load again.
 */
public class ReplyFinishTask implements Runnable {
    private final ReplyHotFragment fragment;

    public ReplyFinishTask(ReplyHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
        fragment.refreshLayout.setLoadComplete();
    }
}
