/*
 * Carries a request, its exception and the target callback so that onError runs on whichever
 * thread this runnable is posted to.
 */
package unnamed;

import com.renrania.reader.net.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * Hands a failure to the callback on the main thread.
 */
public class DeliverFailureRunnable implements Runnable {
    private final OkHttpClientManager.ResultCallback callback;
    private final Request request;
    private final Exception e;

    public DeliverFailureRunnable(OkHttpClientManager manager, OkHttpClientManager.ResultCallback callback, Request request, Exception e) {
        this.callback = callback;
        this.request = request;
        this.e = e;
    }

    @Override
    public void run() {
        // A null callback means no one waits for the result, so the failure is dropped.
        if (callback != null) {
            callback.onError(request, e);
        }
    }
}
