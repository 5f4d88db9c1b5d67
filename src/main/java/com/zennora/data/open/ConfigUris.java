package com.zennora.data.open;

import android.content.Context;
import android.net.Uri;

/**
 * Content uri of the event config table, under the host app's own authority.
 */
public final class ConfigUris {
    public static Uri build(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".wkdata.config/config_data");
    }

    public static Uri getConfigUri(Context context) {
        return build(context);
    }
}
