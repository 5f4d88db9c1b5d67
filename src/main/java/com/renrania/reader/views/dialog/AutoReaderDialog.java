/*
 * Shows a fixed introduction to automatic reading and sends its two buttons to a listener; without
 * a listener, either button just dismisses.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;

/**
 * 第一次进入漫画阅读页时介绍自动阅读，"开始"回调 onClick，"关闭"回调 onClose
 */
public class AutoReaderDialog extends MessageDialog {
    private OnClickListener onClickListener;

    public AutoReaderDialog(Context context) {
        super(context);
        setTexts("自动阅读", "试试自动阅读，解放双手，画面会自动向下滚动。", "关闭", "开始自动阅读");
        // The back key and outside touches cannot close it, so one of the two buttons is the only
        // way out.
        setCancelable(false);
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void onNegative() {
        if (onClickListener != null) {
            onClickListener.onClose();
        } else {
            dismiss();
        }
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

        void onClose();
    }
}
