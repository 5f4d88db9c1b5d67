/* Stand-in for the Fission ad SDK's FissionSdk. There is no ad service: init reports success on the
 * main looper, and every splash load answers "no ad" through the listener, posted likewise. */
package com.zm.fissionsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zm.fissionsdk.api.interfaces.IFissionLoadManager;

public class FissionSdk {
    /** The code the stand-in answers every load with: no ad to fill. */
    public static final int NO_AD = 20001;

    public interface InitCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    private static final IFissionLoadManager loadManager =
            (slot, listener) -> new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, "no ad"));

    public static void init(Context context, FissionConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static IFissionLoadManager getLoadManager() {
        return loadManager;
    }
}
