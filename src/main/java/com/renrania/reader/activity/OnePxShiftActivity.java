/*
 * Shrinks its window to one pixel at the top-left corner and keeps a static reference to the live
 * instance so that close() can finish it from elsewhere.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel window kept in front while the screen is off; OnePixelReceiver closes it.
 */
public class OnePxShiftActivity extends Activity {
    private static OnePxShiftActivity instance;

    /**
     * Does nothing when no instance is alive.
     */
    public static void close() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so a newer instance created before
        // this one is destroyed stays closable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
