/*
 * Implements OkHttp's raw callback for file downloads. Transport failures and non-2xx responses go
 * to notifyFailure. A successful body is streamed into destFileDir, and the file's absolute path
 * goes to notifySuccess, both through the manager with the given result callback.
 */
package unnamed;

import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Download callback: saves the body under destFileDir, named after the last path segment of the
 * URL, and reports the saved file's path.
 */
public class DownloadCallback implements Callback {
    private final OkHttpClientManager manager;
    private final OkHttpClientManager.ResultCallback callback;
    private final String destFileDir;

    public DownloadCallback(OkHttpClientManager manager, OkHttpClientManager.ResultCallback callback, String destFileDir) {
        this.manager = manager;
        this.callback = callback;
        this.destFileDir = destFileDir;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        OkHttpClientManager.notifyFailure(manager, request, e, callback);
    }

    @Override
    public void onResponse(Response response) {
        // isSuccessful covers codes 200 to 299. For any other code the body is closed to release
        // the connection, and the code goes into the error message, as in Unexpected code 404.
        if (!response.isSuccessful()) {
            try {
                response.body().close();
            } catch (IOException ignored) {
            }
            OkHttpClientManager.notifyFailure(manager, response.request(),
                    new IOException("Unexpected code " + response.code()), callback);
            return;
        }
        String url = response.request().urlString();
        // The file name is the text after the last slash of the full URL. A path ending in
        // /a/b.apk saves b.apk, any query string stays in the name, and an existing file of that
        // name is overwritten.
        File file = new File(destFileDir, url.substring(url.lastIndexOf('/') + 1));
        byte[] buf = new byte[2048];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            out.flush();
            // Success is reported inside the try, after the flush, so a read or write error is
            // reported as a failure instead.
            OkHttpClientManager.notifySuccess(manager, file.getAbsolutePath(), callback);
        } catch (IOException e) {
            OkHttpClientManager.notifyFailure(manager, response.request(), e, callback);
        }
    }
}
