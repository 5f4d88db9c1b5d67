/*
 * Pull-to-refresh hook of the attention list. It requests page 1 with flag 1, the mode in which
 * the result replaces the list instead of being appended to it.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.renrania.reader.fragment.childFragment.AttentionFragment;

/**
 * Pull to refresh reloads the first page.
 */
public class AttentionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final AttentionFragment fragment;

    public AttentionRefreshListener(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.initAttentionData(1, 1);
    }
}
