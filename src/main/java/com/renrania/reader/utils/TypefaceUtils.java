package com.renrania.reader.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives text views the octicons font from the app's assets ("octicons.ttf"); without that asset
 * they keep their font.
 */
public class TypefaceUtils {
    private static Typeface octicons;

    public static void setOcticons(TextView textView) {
        if (octicons == null) {
            try {
                octicons = Typeface.createFromAsset(textView.getContext().getAssets(), "octicons.ttf");
            } catch (RuntimeException e) {
                return;
            }
        }
        textView.setTypeface(octicons);
    }
}
