/*
 * Receives the result of the device token request and only writes a log line under the DeviceToken
 * tag. A failure logs a warning with the exception; a success logs an info message, and the
 * response text is not read.
 */
package unnamed;

import android.util.Log;

import com.renrania.reader.base.MyApplication;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * The device token upload needs no follow-up; its outcome is only logged.
 */
public class DeviceTokenCallback extends OkHttpClientManager.ResultCallback<String> {
    private static final String TAG = "DeviceToken";

    public DeviceTokenCallback(MyApplication application) {
    }

    @Override
    public void onError(Request request, Exception e) {
        Log.w(TAG, "device token not sent", e);
    }

    @Override
    public void onResponse(String response) {
        Log.i(TAG, "device token sent");
    }
}
