/*
 * Keeps one instance per activity. getInstance returns the current one for the same activity, and
 * unregisters and replaces it for another. Callers set the bar and root with setBtnView, then call
 * register. register starts a KeyboardHeightProvider from a task posted to the content view. Each
 * height report moves the root, and unRegister closes the provider and resets the offset.
 */
package com.renrania.reader.utils.preventkeyboardblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps an input bar above the soft keyboard: while the keyboard is open the root view is moved
 * up by as much as the keyboard would cover of the bar.
 */
public class PreventKeyboardBlockUtil implements KeyboardHeightObserver {
    private static PreventKeyboardBlockUtil instance;
    private final Activity activity;
    private KeyboardHeightProvider provider;
    private View btnView;
    private ViewGroup rootView;

    private PreventKeyboardBlockUtil(Activity activity) {
        this.activity = activity;
    }

    public static PreventKeyboardBlockUtil getInstance(Context context) {
        if (instance == null || instance.activity != context) {
            if (instance != null) {
                instance.unRegister();
            }
            // The cast means the context passed in must be an Activity.
            instance = new PreventKeyboardBlockUtil((Activity) context);
        }
        return instance;
    }

    public PreventKeyboardBlockUtil setBtnView(View btnView, ViewGroup rootView) {
        this.btnView = btnView;
        this.rootView = rootView;
        return this;
    }

    public void register() {
        if (provider == null) {
            provider = new KeyboardHeightProvider(activity);
        }
        provider.setKeyboardHeightObserver(this);
        View content = activity.findViewById(android.R.id.content);
        content.post(() -> {
            // unRegister may have closed and dropped the provider before this posted task runs.
            if (provider != null) {
                provider.start();
            }
        });
    }

    public void unRegister() {
        if (provider != null) {
            provider.close();
            provider = null;
        }
        if (rootView != null) {
            rootView.setTranslationY(0);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (btnView == null || rootView == null) {
            return;
        }
        if (height <= 0) {
            rootView.setTranslationY(0);
            return;
        }
        int[] location = new int[2];
        btnView.getLocationOnScreen(location);
        // Taking out the current translation gives the bar's bottom as if the root were unmoved,
        // so repeated reports don't add up. For example, a bottom at 1800 on a 2000 px screen with
        // an 800 px keyboard leaves a visible bottom of 1200, so the root moves up 600.
        int bottom = location[1] + btnView.getHeight() - (int) rootView.getTranslationY();
        int visibleBottom = activity.getResources().getDisplayMetrics().heightPixels - height;
        rootView.setTranslationY(-Math.max(0, bottom - visibleBottom));
    }
}
