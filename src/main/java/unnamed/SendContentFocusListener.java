/*
 * Focus handler for the feedback input that opens the soft keyboard on focus and hides it when the
 * focus is lost.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renrania.reader.activity.FeedBackActivity;

/**
 * The keyboard opens when the input gets the focus and closes when it loses it.
 */
public class SendContentFocusListener implements View.OnFocusChangeListener {
    private final FeedBackActivity activity;

    public SendContentFocusListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            // showSoftInput asks for the keyboard for this view, with no flags.
            imm.showSoftInput(v, 0);
        } else {
            // Hiding works through the view's window token, with no flags.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
