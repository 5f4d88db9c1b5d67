/* Stand-in for the Kuaishou ad SDK's KsSplashScreenAd. The stand-in never delivers an ad, so none is
 * made. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsSplashScreenAd {
    interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    int getECPM();

    void setBidEcpm(int ecpm);

    View getView(Context context, SplashScreenAdInteractionListener listener);
}
