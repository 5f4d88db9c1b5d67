/*
 * A MessageDialog that asks whether to clear all reading history. The positive button reports
 * choice 0 and the negative button choice 1 to the listener set via setOnClickListener.
 */
package com.renrania.reader.views;

import android.content.Context;

import com.renrania.reader.views.dialog.MessageDialog;

/**
 * 清空阅读历史的确认框：清空回调 0，取消回调 1
 */
public class ClearDialog extends MessageDialog {
    public ClearDialog(Context context) {
        super(context);
        setTexts(null, "确定清空全部阅读历史吗？", "取消", "清空");
    }

    public void setOnClickListener(OnClickListener listener) {
        setChoiceListener(listener);
    }

    @Override
    protected void onNegative() {
        choose(1);
    }

    @Override
    protected void onPositive() {
        choose(0);
    }

    public interface OnClickListener extends OnChoiceListener {
    }
}
