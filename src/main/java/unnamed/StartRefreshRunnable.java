/*
 * Runnable that shows TelfareFragment's refresh spinner and then starts a refresh.
 */
package unnamed;

import com.renrania.reader.fragment.parentFragment.TelfareFragment;

/**
 * Shows the refresh indicator and loads the first page.
 */
public class StartRefreshRunnable implements Runnable {
    private final TelfareFragment fragment;

    public StartRefreshRunnable(TelfareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TelfareFragment.getRefreshLayout(fragment).setRefreshing(true);
        // The fragment's own refresh listener is called after the spinner is shown, so this takes
        // the same path as a pull.
        TelfareFragment.getRefreshListener(fragment).onRefresh();
    }
}
