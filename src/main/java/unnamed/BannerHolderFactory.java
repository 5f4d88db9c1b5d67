/*
 * Factory the banner view calls for each page's holder.
 */
package unnamed;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.renrania.reader.adapter.DiscoveryAdatper;

/**
 * Makes the image holder for each banner page.
 */
public class BannerHolderFactory implements CBViewHolderCreator {
    private final DiscoveryAdatper adapter;

    public BannerHolderFactory(DiscoveryAdatper adapter) {
        this.adapter = adapter;
    }

    @Override
    public Object createHolder() {
        // LocalImageHolderView is an inner class of the adapter, so it is built through this
        // adapter instance; every call returns a new holder.
        return adapter.new LocalImageHolderView();
    }
}
