/*
 * A centered, full-width dialog that shows an HTML-formatted title and one OK button, which
 * forwards the click to a listener set by the caller. Back presses and touches outside the dialog
 * do not close it.
 */
package com.renrania.reader.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrania.reader.R;

public class FreeReadDialog extends Dialog {

    public FreeReadDialog(Context context) {
        // Uses the loading_dialog style.
        super(context, R.style.loading_dialog);
    }

    private TextView titleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_read);
        // titleTv is only bound here, so setTitleTv works only once the dialog has been created.
        titleTv = (TextView) findViewById(R.id.dialog_free_read_title);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only calls the listener; the dialog does not close itself here.
                onClickListener.onClick();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    private FreeReadDialog.OnClickListener onClickListener;
    public interface OnClickListener{
        void onClick();
    }

    public void setOnClickListener(FreeReadDialog.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public void setTitleTv(String content) {
        // The content is parsed as HTML, so tags in it are rendered as formatting.
        titleTv.setText(Html.fromHtml(content));
    }
}
