/*
 * A MessageDialog that asks whether to remove the selected works from the bookshelf. The positive
 * button reports choice 0 and the negative button choice 1 to the listener passed to
 * setOnClickListener.
 */
package com.renrania.reader.views;

import android.content.Context;

import com.renrania.reader.views.dialog.MessageDialog;

/**
 * 书架移出作品的确认框：确定回调 0，取消回调 1
 */
public class CollectorCancelDialog extends MessageDialog {
    public CollectorCancelDialog(Context context) {
        super(context);
        setTexts(null, "确定将选中的作品移出书架吗？", "取消", "确定");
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
