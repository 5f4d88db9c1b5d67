package unnamed;

import com.renrania.reader.fragment.childFragment.RecommendFragment;
import com.renrania.reader.views.StickyRefreshLayout;

/**
 * Reaching the end of the list loads the page after the last one loaded.
 */
public class RecommendLoadListener implements StickyRefreshLayout.OnLoadListener {
    private final RecommendFragment fragment;

    public RecommendLoadListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        fragment.refreshLayout.setRefreshing(true);
        fragment.initRecommendData(fragment.page + 1, 2);
    }
}
