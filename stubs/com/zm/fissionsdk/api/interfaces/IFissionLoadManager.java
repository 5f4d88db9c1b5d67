/* Stand-in for the Fission ad SDK's IFissionLoadManager. */
package com.zm.fissionsdk.api.interfaces;

import com.zm.fissionsdk.api.FissionSlot;

import java.util.List;

public interface IFissionLoadManager {
    interface SplashLoadListener {
        void onError(int code, String msg);

        void onLoad(List<IFissionSplash> list);

        void onMaterialCached();

        void onMaterialCacheFailed(int code, String msg);
    }

    void loadSplash(FissionSlot slot, SplashLoadListener listener);
}
