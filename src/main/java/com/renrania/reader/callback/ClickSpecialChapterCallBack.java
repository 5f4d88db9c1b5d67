/*
 * Callback interface receiving an int chapter value and two TextViews.
 */
package com.renrania.reader.callback;

import android.widget.TextView;

public interface ClickSpecialChapterCallBack {
    void changeColor(int specialchapter, TextView textView, TextView textView1);
}
