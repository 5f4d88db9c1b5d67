package unnamed;

import com.google.gson.JsonParseException;
import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Request callback: a non-2xx status or a body that does not parse is a failure; a String callback
 * gets the body as it is, any other gets it parsed by Gson into its type argument.
 */
public class RequestCallback implements Callback {
    private final OkHttpClientManager manager;
    private final OkHttpClientManager.ResultCallback callback;

    public RequestCallback(OkHttpClientManager manager, OkHttpClientManager.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        OkHttpClientManager.notifyFailure(manager, request, e, callback);
    }

    @Override
    public void onResponse(Response response) {
        try {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            if (callback.responseType == String.class) {
                OkHttpClientManager.notifySuccess(manager, body, callback);
            } else {
                Object o = OkHttpClientManager.getGson(manager).fromJson(body, callback.responseType);
                OkHttpClientManager.notifySuccess(manager, o, callback);
            }
        } catch (IOException | JsonParseException e) {
            OkHttpClientManager.notifyFailure(manager, response.request(), e, callback);
        }
    }
}
