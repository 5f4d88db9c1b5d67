/*
 * Pull to refresh resets the fragment's page counter to 1 and requests that first page with load
 * flag 1, where loading more uses 2.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.renrania.reader.fragment.parentFragment.TelfareFragment;

/**
 * Pull to refresh reloads the first page.
 */
public class TelfareRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final TelfareFragment fragment;

    public TelfareRefreshListener(TelfareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        TelfareFragment.setPageNumber(fragment, 1);
        TelfareFragment.loadTelfaresFor(fragment, 1, 1);
    }
}
