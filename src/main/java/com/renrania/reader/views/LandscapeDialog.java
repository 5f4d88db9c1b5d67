package com.renrania.reader.views;

import android.content.Context;

import com.renrania.reader.views.dialog.MessageDialog;

/**
 * 两行提示文字加左右两个按钮：左边回调 0，右边回调 1
 */
public class LandscapeDialog extends MessageDialog {
    private OnClickListener onClickListener;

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
        onClickListener = listener;
    }

    @Override
    protected void onNegative() {
        click(0);
    }

    @Override
    protected void onPositive() {
        click(1);
    }

    private void click(int position) {
        if (onClickListener != null) {
            onClickListener.onClick(position);
        } else {
            dismiss();
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
