/*
 * Asks about syncing the local shelf and maps the two buttons to separate listener methods. It
 * dismisses itself only when no listener is set.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;

/**
 * 询问是否把本机书架同步到当前账号，由监听者决定后续操作并关闭
 */
public class SyncFavoriteDialog extends MessageDialog {
    private OnClickListener onClickListener;

    public SyncFavoriteDialog(Context context) {
        super(context);
        setTexts("同步书架", "是否将本机书架中的作品同步到当前账号？", "不同步", "同步");
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void onNegative() {
        // A set listener must dismiss the dialog itself on either button.
        if (onClickListener != null) {
            onClickListener.onCancelClick();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onPositive() {
        if (onClickListener != null) {
            onClickListener.onOkClick();
        } else {
            dismiss();
        }
    }

    public interface OnClickListener {
        void onOkClick();

        void onCancelClick();
    }
}
