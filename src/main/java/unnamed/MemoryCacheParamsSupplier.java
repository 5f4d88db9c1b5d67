/*
 * Fresco memory-cache supplier that hands back the cache limits MyApplication works out for the
 * given application instance.
 */
package unnamed;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.renrania.reader.base.MyApplication;

/**
 * Gives Fresco the bitmap memory-cache limits the application computed.
 */
public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final MyApplication application;

    public MemoryCacheParamsSupplier(MyApplication application) {
        this.application = application;
    }

    @Override
    public MemoryCacheParams get() {
        // Every call goes back to the application, and nothing is stored here between calls.
        return MyApplication.getMemoryCacheParams(application);
    }
}
