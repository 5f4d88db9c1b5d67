/*
 * Builds fixed paths under the external storage root and reports whether that storage is mounted.
 */
package quatetor.storage;

import android.os.Environment;
import android.text.TextUtils;

public class ExternalStorage {

    public static final String androidDir = Environment.getExternalStorageDirectory() + "/" + ".android";
    public static final String udidFilePath = androidDir + "/" + ".system_sdk_udid.dt";

    public static boolean isMounted() {
        String state = Environment.getExternalStorageState();
        // True only when the state is non-empty, equals MEDIA_MOUNTED and the storage directory is
        // non-null.
        if(!TextUtils.isEmpty(state) && state.equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory() != null){
            return true;
        }
        return false;
    }
}
