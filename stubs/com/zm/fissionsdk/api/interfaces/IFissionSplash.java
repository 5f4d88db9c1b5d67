/* Stand-in for the Fission ad SDK's IFissionSplash. The stand-in never delivers an ad, so none is
 * made. */
package com.zm.fissionsdk.api.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface IFissionSplash {
    interface SplashInteractionListener {
        void onShowFailed(int code, String msg);

        void onPresent();

        void onShow();

        void onSkip();

        void onClick(View view);

        void onClose();
    }

    int getECpm();

    void onBidSuccess(String price);

    void setSplashInteractionListener(SplashInteractionListener listener);

    void showSplash(ViewGroup container);

    void destroy();
}
