/*
 * Asks whether to jump to the last-read chapter, naming it in the message, and reports the answer
 * as a boolean.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;

/**
 * 询问是否跳到上次阅读的章节：跳转回调 true，留在当前章节回调 false
 */
public class NovelReadJumpDialog extends MessageDialog {
    private OnClickListener onClickListener;

    public NovelReadJumpDialog(Context context, String chapterName) {
        super(context);
        setTexts(null, "上次读到「" + chapterName + "」，是否跳转到上次阅读的位置？", "不用了", "跳转");
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void onNegative() {
        // Both buttons close the dialog first and then report the choice, so the listener never
        // needs to dismiss it.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(false);
        }
    }

    @Override
    protected void onPositive() {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(true);
        }
    }

    public interface OnClickListener {
        void onClick(boolean isOld);
    }
}
