package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.renrania.reader.fragment.parentFragment.DiscoveryFragment;

/**
 * Pull to refresh reloads the banners, which then reload the columns.
 */
public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final DiscoveryFragment fragment;

    public SwipeRefreshListener(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.getDiscoveryBanner();
    }
}
