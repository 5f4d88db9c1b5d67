/*
 * Shows a non-cancelable dialog with an ok control and a close control, and forwards each tap to
 * one listener of the nested interface. That listener must be set before the user taps. Close also
 * dismisses the dialog, while ok leaves dismissal to the listener.
 */
package com.renrania.reader.views.normaldialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renrania.reader.R;
import com.renrania.reader.views.dialog.NormalBaseDialog;

public class ReadSubscribeDialog extends NormalBaseDialog {

    private Context context;
    private OnClickListener onClickListener;

    public ReadSubscribeDialog(Context context) {
        super(context, R.style.mm_common_dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ok only notifies the listener; the dialog stays open unless the listener dismisses it.
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick();

            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClose();
                dismiss();
            }
        });
        // Back press and outside touches cannot close it, so it ends only through the close
        // control or through the listener.
        setCancelable(false);
    }

    /**
     * Overrides the base class hook with this dialog's layout resource.
     */
    @Override
    public int findByRoot() {
        return R.layout.dialog_read_dy;
    }

    public interface OnClickListener {
        void onClick();
        void onClose();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
