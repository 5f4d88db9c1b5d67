/*
 * Pull-to-refresh handler for the recommend list that reloads it from the first page.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.renrania.reader.fragment.childFragment.RecommendFragment;

/**
 * Pull to refresh reloads the first page.
 */
public class RecommendRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final RecommendFragment fragment;

    public RecommendRefreshListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The arguments (1, 1) ask for page 1 in refresh mode; in Paging.merge, flag 1 clears the
        // rows and resets the page to 1.
        fragment.initRecommendData(1, 1);
    }
}
