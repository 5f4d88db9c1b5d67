package com.zennora.module_ad.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main looper: after millisInFuture the finish delegate runs, unless the
 * timer was cancelled. Starting again restarts it. No tick is reported, so the interval is only
 * kept.
 */
public class CountDownTimerUtils {
    public interface FinishDelegate {
        void onFinish(String tag);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = this::onFinish;
    private long millisInFuture;
    private long countDownInterval;
    private FinishDelegate finishDelegate;

    public static CountDownTimerUtils getCountDownTimer() {
        return new CountDownTimerUtils();
    }

    public CountDownTimerUtils setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownTimerUtils setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
        return this;
    }

    public CountDownTimerUtils setFinishDelegate(FinishDelegate finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    public void start() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, millisInFuture);
    }

    public void cancel() {
        handler.removeCallbacks(finish);
    }

    private void onFinish() {
        if (finishDelegate != null) {
            finishDelegate.onFinish(null);
        }
    }
}
