package com.renrania.reader.utils.preventkeyboardblock;

/**
 * 键盘高度的观察者
 */
public interface KeyboardHeightObserver {

    /**
     * Called when the keyboard height has changed, 0 means keyboard is closed,
     * >= 1 means keyboard is opened.
     *
     * 键盘高度改变后的响应事件
     *
     * @param height        The height of the keyboard in pixels
     * @param orientation   The orientation either:
     *                      {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}
     *                      or {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}
     */
    void onKeyboardHeightChanged(int height, int orientation);

}
