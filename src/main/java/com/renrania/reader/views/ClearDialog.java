package com.renrania.reader.views;

import android.content.Context;

import com.renrania.reader.views.dialog.MessageDialog;

/**
 * 清空阅读历史的确认框：清空回调 0，取消回调 1
 */
public class ClearDialog extends MessageDialog {
    private OnClickListener onClickListener;

    public ClearDialog(Context context) {
        super(context);
        setTexts(null, "确定清空全部阅读历史吗？", "取消", "清空");
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void onNegative() {
        click(1);
    }

    @Override
    protected void onPositive() {
        click(0);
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
