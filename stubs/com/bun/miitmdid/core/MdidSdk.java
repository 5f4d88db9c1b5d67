/* Stand-in for the MSA OAID SDK's MdidSdk. This device has no identifier provider: the answer is
 * "not supported", with no identifiers. */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, false, listener);
    }
}
