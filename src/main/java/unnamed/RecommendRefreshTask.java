package unnamed;

import com.renrania.reader.fragment.childFragment.RecommendFragment;

/**
 * Shows the refresh indicator and loads the first page.
 */
public class RecommendRefreshTask implements Runnable {
    private final RecommendFragment fragment;

    public RecommendRefreshTask(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
        fragment.initRecommendData(1, 1);
    }
}
