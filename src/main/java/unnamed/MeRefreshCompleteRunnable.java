/*
 * Runnable form of switching off the refresh spinner on MeFragment's refresh layout.
 */
package unnamed;

import com.renrania.reader.fragment.parentFragment.MeFragment;

/**
 * Hides the refresh indicator.
 */
public class MeRefreshCompleteRunnable implements Runnable {
    private final MeFragment fragment;

    public MeRefreshCompleteRunnable(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The layout is reached through MeFragment's static accessor.
        MeFragment.getRefreshLayout(fragment).setRefreshing(false);
    }
}
