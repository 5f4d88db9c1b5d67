/*
 * Puts the server's columns into the discovery fragment's shared list and shows them; an error
 * stops the spinner and sets content state 3.
 */
package unnamed;

import com.renrania.reader.bean.ColumnsBean;
import com.renrania.reader.fragment.parentFragment.DiscoveryFragment;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Shows the loaded columns under the banners and ends the refresh.
 */
public class TopicListResponseCallback extends OkHttpClientManager.ResultCallback<List<ColumnsBean>> {
    private final DiscoveryFragment fragment;

    public TopicListResponseCallback(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Request request, Exception e) {
        DiscoveryFragment.getRefreshLayout(fragment).setRefreshing(false);
        DiscoveryFragment.setContentStateFor(fragment, 3);
    }

    @Override
    public void onResponse(List<ColumnsBean> response) {
        List<ColumnsBean> columns = DiscoveryFragment.getColumnBeans(fragment);
        // The list is cleared before adding, so each reply replaces the columns; a null reply
        // leaves the list empty but still sets content state 1.
        columns.clear();
        if (response != null) {
            columns.addAll(response);
        }
        // The adapter is attached only on the first reply; later replies reuse it and only notify
        // it.
        if (DiscoveryFragment.getListView(fragment).getAdapter() == null) {
            DiscoveryFragment.getListView(fragment).setAdapter(DiscoveryFragment.getAdapter(fragment));
        }
        DiscoveryFragment.getAdapter(fragment).notifyDataSetChanged();
        DiscoveryFragment.setContentStateFor(fragment, 1);
        DiscoveryFragment.getRefreshLayout(fragment).setRefreshing(false);
    }
}
