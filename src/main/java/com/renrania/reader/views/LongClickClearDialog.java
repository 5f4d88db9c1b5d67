/*
 * Asks to confirm deleting one reading-history entry. The positive button calls onClick on the
 * listener, or only dismisses the dialog when no listener is set.
 */
package com.renrania.reader.views;

import android.content.Context;

import com.renrania.reader.views.dialog.MessageDialog;

/**
 * 长按删除一条阅读历史的确认框，确定时回调 onClick
 */
public class LongClickClearDialog extends MessageDialog {
    private OnClickListener onClickListener;

    public LongClickClearDialog(Context context) {
        super(context);
        setTexts(null, "确定删除这条阅读历史吗？", "取消", "删除");
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void onPositive() {
        if (onClickListener != null) {
            onClickListener.onClick();
        } else {
            dismiss();
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
