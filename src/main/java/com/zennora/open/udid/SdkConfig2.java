/*
 * Holds the partner and app credentials in one lazily created, synchronized singleton. The public
 * fields start null and are filled elsewhere, and BaseReporter.createParams reads them.
 */
package com.zennora.open.udid;

import android.content.Context;

public final class SdkConfig2 {
    public String partnerKey;
    public String partnerId;
    public String appId;
    public String appSecret;
    public Context mContext;
    private static SdkConfig2 instance;

    public static synchronized SdkConfig2 getInstance() {
        if (instance == null) {
            instance = new SdkConfig2();
        }

        return instance;
    }

    private SdkConfig2() {
        super();
    }
}
