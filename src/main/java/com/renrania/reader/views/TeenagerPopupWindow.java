/*
 * A message dialog preset with the youth-mode title, notice and two button labels. Its positive
 * action closes the dialog and then calls the listener's open().
 */
package com.renrania.reader.views;

import android.content.Context;

import com.renrania.reader.views.dialog.MessageDialog;

/**
 * 青少年模式提示，"进入青少年模式"回调 open()
 */
public class TeenagerPopupWindow extends MessageDialog {
    private final OnclickListener onclickListener;

    public TeenagerPopupWindow(Context context, OnclickListener listener) {
        super(context);
        onclickListener = listener;
        setTexts("青少年模式", "为呵护未成年人健康成长，我们推出了青少年模式。该模式下部分功能和内容会受到限制，"
                + "并限制使用时段和时长。", "我知道了", "进入青少年模式");
    }

    @Override
    protected void onPositive() {
        // Dismissing first keeps the dialog from staying on top of whatever open() shows; with a
        // null listener the button only closes the dialog.
        dismiss();
        if (onclickListener != null) {
            onclickListener.open();
        }
    }

    public interface OnclickListener {
        void open();
    }
}
