package unnamed;

import com.renrania.reader.fragment.childFragment.AttentionFragment;

/**
 * Shows the refresh indicator and loads the first page.
 */
public class AttentionRefreshTask implements Runnable {
    private final AttentionFragment fragment;

    public AttentionRefreshTask(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
        fragment.initAttentionData(1, 1);
    }
}
