/*
 * Shows any view as a toast-like overlay by adding it to the activity's window manager with layout
 * params that take neither focus nor touches. The setters change the shared params and view.
 * show() adds the view once and afterwards only updates its layout, then schedules cancel() on the
 * main-thread handler when the duration is positive. cancel() removes the view at once and drops
 * any pending auto-cancel, which is why setView() cancels before it replaces the view.
 */
package com.renrania.reader.utils.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A toast drawn in the activity's own window: any view, gravity, width, animation style, and a
 * duration in ms (0 = shown until cancel).
 */
public class XToast<X> {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelTask = this::cancel;
    private View view;
    private int duration;
    private boolean showing;

    public XToast(Context context) {
        // The context must be an Activity, because any other context throws ClassCastException at
        // this cast.
        windowManager = ((Activity) context).getWindowManager();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Touches pass through to the activity beneath, and the screen stays on while the toast is
        // shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    public void setView(View view) {
        cancel();
        this.view = view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAnimStyle(int style) {
        params.windowAnimations = style;
    }

    public void setGravity(int gravity) {
        params.gravity = gravity;
    }

    public void setWidth(int width) {
        params.width = width;
    }

    public void show() {
        if (view == null) {
            return;
        }
        // A view that is already added is only updated, so new params take effect without adding
        // the same view twice.
        if (showing) {
            windowManager.updateViewLayout(view, params);
        } else {
            windowManager.addView(view, params);
            showing = true;
        }
        // Each show restarts the timer: a pending cancel is dropped, and for a duration of 0 or
        // less no new one is posted.
        handler.removeCallbacks(cancelTask);
        if (duration > 0) {
            handler.postDelayed(cancelTask, duration);
        }
    }

    public void cancel() {
        handler.removeCallbacks(cancelTask);
        if (showing) {
            windowManager.removeViewImmediate(view);
            showing = false;
        }
    }
}
