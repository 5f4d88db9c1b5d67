/*
 * Message dialog for the declined-agreement case, with an exit choice on the negative button and
 * agree-and-continue on the positive one. Each button dismisses the dialog, then reports to the
 * listener if one is set.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;

/**
 * 不同意隐私协议时的再次确认：同意后继续，拒绝则退出
 */
public class AgreementReturnDialog2 extends MessageDialog {
    private OnClickListener onClickListener;

    public AgreementReturnDialog2(Context context) {
        super(context);
        setTexts("温馨提示", "您需要同意《用户协议》和《隐私政策》才能继续使用我们的服务。", "退出应用", "同意并继续");
        // Not cancelable, so the dialog cannot be cancelled away and the user must pick one of the
        // two buttons.
        setCancelable(false);
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    protected void onNegative() {
        // Dismissing before the callback means a listener that exits or moves on does not leave
        // the dialog showing; without a listener the button only closes it.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClickCancel();
        }
    }

    @Override
    protected void onPositive() {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClickOk();
        }
    }

    public interface OnClickListener {
        void onClickOk();

        void onClickCancel();
    }
}
