/*
 * A MessageDialog that shows two lines of text joined by a newline and custom labels on both
 * buttons. The left (negative) button reports 0 and the right (positive) button reports 1.
 */
package com.renrania.reader.views;

import android.content.Context;

import com.renrania.reader.views.dialog.MessageDialog;

/**
 * 两行提示文字加左右两个按钮：左边回调 0，右边回调 1
 */
public class LandscapeDialog extends MessageDialog {
    public LandscapeDialog(Context context) {
        super(context);
    }

    public void setTextView(String line1, String line2) {
        messageView.setText(line1 + "\n" + line2);
    }

    public void setButtonText(String left, String right) {
        negativeButton.setText(left);
        positiveButton.setText(right);
    }

    public void setOnClickListener(OnClickListener listener) {
        setChoiceListener(listener);
    }

    @Override
    protected void onNegative() {
        // The numbering is reversed from the other confirm dialogs here, where the negative button
        // reports 1.
        choose(0);
    }

    @Override
    protected void onPositive() {
        choose(1);
    }

    public interface OnClickListener extends OnChoiceListener {
    }
}
