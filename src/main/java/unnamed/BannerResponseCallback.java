/*
 * Handles the banner request for the discovery page. A failure stops the refresh spinner and sets
 * content state 3. A success replaces the fragment's banner list in place and then starts the
 * topic list request, so banners and columns load one after the other.
 */
package unnamed;

import com.renrania.reader.bean.BannerBean;
import com.renrania.reader.fragment.parentFragment.DiscoveryFragment;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Puts the loaded banners into the list the adapter shows, then requests the columns.
 */
public class BannerResponseCallback extends OkHttpClientManager.ResultCallback<List<BannerBean>> {
    private final DiscoveryFragment fragment;

    public BannerResponseCallback(DiscoveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Request request, Exception e) {
        DiscoveryFragment.getRefreshLayout(fragment).setRefreshing(false);
        DiscoveryFragment.setContentStateFor(fragment, 3);
    }

    @Override
    public void onResponse(List<BannerBean> response) {
        List<BannerBean> banners = DiscoveryFragment.getBannerBeans(fragment);
        // Clearing first keeps a refresh from doubling the banners. A null response leaves the
        // list empty, and the topic request still runs.
        banners.clear();
        if (response != null) {
            banners.addAll(response);
        }
        DiscoveryFragment.requestTopicListFor(fragment);
    }
}
