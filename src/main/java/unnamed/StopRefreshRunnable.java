/*
 * Runnable that switches off TelfareFragment's refresh spinner.
 */
package unnamed;

import com.renrania.reader.fragment.parentFragment.TelfareFragment;

/**
 * Hides the refresh indicator.
 */
public class StopRefreshRunnable implements Runnable {
    private final TelfareFragment fragment;

    public StopRefreshRunnable(TelfareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only the spinner changes; no data is touched.
        TelfareFragment.getRefreshLayout(fragment).setRefreshing(false);
    }
}
