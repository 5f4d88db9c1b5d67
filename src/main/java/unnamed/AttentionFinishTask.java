/*
 * Runnable that stops the swipe-refresh animation of the attention list. It touches a view, so it
 * must run on the main thread.
 */
package unnamed;

import com.renrania.reader.fragment.childFragment.AttentionFragment;

/**
 * Hides the refresh indicator.
 */
public class AttentionFinishTask implements Runnable {
    private final AttentionFragment fragment;

    public AttentionFinishTask(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
