/* Stand-in for the MSA OAID SDK's MdidSdkHelper. This device has no identifier provider: the answer
 * is "not supported", with no identifiers. */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    /** The result code for a device that offers no identifiers. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean enableLog, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
