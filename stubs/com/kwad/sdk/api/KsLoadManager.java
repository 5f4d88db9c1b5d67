/* Stand-in for the Kuaishou ad SDK's KsLoadManager. There is no ad service: a splash load answers
 * "no ad" through the listener, posted on the main looper as the SDK calls back later. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class KsLoadManager {
    /** The code the stand-in answers every load with: no ad to fill. */
    public static final int NO_AD = 40003;

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, "no ad"));
    }
}
