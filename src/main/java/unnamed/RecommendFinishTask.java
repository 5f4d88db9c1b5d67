/*
 * Runnable that switches off the recommend list's refresh spinner.
 */
package unnamed;

import com.renrania.reader.fragment.childFragment.RecommendFragment;

/**
 * Hides the refresh indicator.
 */
public class RecommendFinishTask implements Runnable {
    private final RecommendFragment fragment;

    public RecommendFinishTask(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only the spinner is changed; the list data is left as it is.
        fragment.refreshLayout.setRefreshing(false);
    }
}
