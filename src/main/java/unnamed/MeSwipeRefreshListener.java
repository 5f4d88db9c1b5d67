package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.renrania.reader.fragment.parentFragment.MeFragment;

/**
 * Pull to refresh reloads both pages, followed topics and favourite comics; each reports back
 * through onComplete, which ends the refresh.
 */
public class MeSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public MeSwipeRefreshListener(MeFragment fragment) {
    }

    @Override
    public void onRefresh() {
        MeFragment.getAttentionFragment().getAttentionComics();
        MeFragment.getCollectionFragment().getCollectionItemComic();
    }
}
