/* Stand-in for Umeng U-Link. With no link service there are no install parameters and no link to
 * resolve, so each call ends in onError. */
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

public class MobclickLink {
    public static void getInstallParams(Context context, UMLinkListener listener) {
        listener.onError("no link service");
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        listener.onError("no link service");
    }
}
