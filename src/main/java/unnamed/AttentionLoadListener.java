package unnamed;

import com.renrania.reader.fragment.childFragment.AttentionFragment;
import com.renrania.reader.views.StickyRefreshLayout;

/**
 * Reaching the end of the list loads the page after the last one loaded.
 */
public class AttentionLoadListener implements StickyRefreshLayout.OnLoadListener {
    private final AttentionFragment fragment;

    public AttentionLoadListener(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoad() {
        fragment.refreshLayout.setRefreshing(true);
        fragment.initAttentionData(fragment.page + 1, 2);
    }
}
