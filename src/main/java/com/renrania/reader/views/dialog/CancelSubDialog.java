/*
 * Untitled confirmation whose keep button only dismisses. The confirm button reports choice 0 and
 * leaves closing to the listener when one is set.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;

/**
 * 取消订阅的确认框，确定时回调 onClick(0)
 */
public class CancelSubDialog extends MessageDialog {
    public CancelSubDialog(Context context) {
        super(context);
        setTexts(null, "确定取消订阅这部作品吗？", "再想想", "取消订阅");
    }

    public void setOnClickListener(OnClickListener listener) {
        setChoiceListener(listener);
    }

    @Override
    protected void onPositive() {
        choose(0);
    }

    public interface OnClickListener extends OnChoiceListener {
    }
}
