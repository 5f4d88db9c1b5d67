/*
 * General message dialog configured through chained setters on the inherited views. It starts with
 * no title and the default button texts.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;
import android.view.View;

/**
 * 通用提示框，链式设置正文、按钮文字和是否只有一个按钮
 */
public class CommonDialog extends MessageDialog {
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns this and can be called before or after show().
     */
    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        // Hiding the cancel button gives the confirm button the full width, since both share the
        // row by equal weight.
        negativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setPositive(String positive) {
        positiveButton.setText(positive);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        onClickBottomListener = listener;
        return this;
    }

    @Override
    protected void onNegative() {
        // With a listener set, neither button dismisses, so the listener is responsible for
        // closing.
        if (onClickBottomListener != null) {
            onClickBottomListener.onNegativeClick();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onPositive() {
        if (onClickBottomListener != null) {
            onClickBottomListener.onPositiveClick();
        } else {
            dismiss();
        }
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
