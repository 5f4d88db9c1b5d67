/*
 * Shows or hides the soft keyboard for an EditText through the input method service.
 */
package com.renrania.reader.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void openKeybord(EditText editText, Context context) {
        // showSoftInput acts on the focused view, so focus is requested first.
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hiding works through the field's window token. If the field is not attached to a window
     * there is no token to hide from.
     */
    public static void closeKeybord(EditText editText, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
