/*
 * Runs an Alipay payment off the main thread and sends the outcome to a listener on the main
 * thread. Call setListener before pay. The result is routed by the resultStatus string in the map
 * the SDK returns.
 */
package com.renrania.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands a signed order to the Alipay SDK and reports its answer: resultStatus 9000 paid, 8000 and
 * 6004 still being processed, anything else not paid.
 */
public class Alipay {

    /**
     * Exactly one of the three methods is called for each pay call, on the main thread.
     */
    public interface OnAlipayListener {
        void onSuccess();

        void onCancel();

        void onWait();
    }

    private final Activity activity;
    /**
     * Bound to the main looper, so the listener's callbacks can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is read only when the result arrives, so a listener set or replaced during payment gets
     * the answer.
     */
    private OnAlipayListener listener;

    public Alipay(Context context, String title) {
        // The context has to be an Activity; any other kind fails this cast when the object is
        // built.
        this.activity = (Activity) context;
    }

    public void setListener(OnAlipayListener listener) {
        this.listener = listener;
    }

    public void pay(final String orderInfo) {
        // payV2 blocks until the user finishes in the Alipay UI, so it runs on its own thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            final String status = result.get("resultStatus");
            handler.post(() -> {
                // With no listener the result is dropped.
                if (listener == null) {
                    return;
                }
                if ("9000".equals(status)) {
                    listener.onSuccess();
                } else if ("8000".equals(status) || "6004".equals(status)) {
                    listener.onWait();
                } else {
                    listener.onCancel();
                }
            });
        }).start();
    }
}
