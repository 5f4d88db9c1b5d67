/*
 * Load-more hook for the picture list: it shows the refresh spinner, then requests the fragment's
 * current page number with load flag 2, where a refresh uses 1.
 */
package unnamed;

import com.renrania.reader.fragment.parentFragment.TelfareFragment;
import com.renrania.reader.views.RecyclerStaggeredRefreshLayout;

/**
 * Reaching the end of the list loads the next page.
 */
public class TelfareLoadListener implements RecyclerStaggeredRefreshLayout.OnLoadListener {
    private final TelfareFragment fragment;

    public TelfareLoadListener(TelfareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        TelfareFragment.getRefreshLayout(fragment).setRefreshing(true);
        TelfareFragment.loadTelfaresFor(fragment, TelfareFragment.getPageNumber(fragment), 2);
    }
}
