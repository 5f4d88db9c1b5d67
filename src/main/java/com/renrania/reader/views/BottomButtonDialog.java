/*
 * A full-window bottom sheet with two option buttons and a cancel button. Tapping an option
 * reports its index, 0 or 1, to OnClickListener and closes the dialog; cancel only closes it. The
 * views are looked up in onCreate, so setTextView, setTextView1Hide, setTextView1 and setTextView2
 * work only after onCreate has run, as it does on the first show.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.views.dialog.BottomBaseDialog;

/**
 * 底部两个选项的弹窗
 */
public class BottomButtonDialog extends BottomBaseDialog {

    public BottomButtonDialog(Context context) {
        super(context);
    }

    private TextView textView1;
    private TextView textView2;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);

        // The window fills the screen. dialogAlpha and dialogTranslation are fields of
        // BottomBaseDialog, assigned here from this layout.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // A touch outside the content closes the dialog without any callback.
        setCanceledOnTouchOutside(true);

        textView1 = findViewById(R.id.dialog_bottom_tv1);
        view = findViewById(R.id.dialog_bottom_view);
        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and the dialog closes whether or not one is set.
                if (BottomButtonDialog.this.onClickListener != null) {
                    BottomButtonDialog.this.onClickListener.onClick(0);
                }
                BottomButtonDialog.this.dismiss();
            }
        });

        textView2 = findViewById(R.id.dialog_bottom_tv2);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BottomButtonDialog.this.onClickListener != null) {
                    BottomButtonDialog.this.onClickListener.onClick(1);
                }
                BottomButtonDialog.this.dismiss();
            }
        });

        findViewById(R.id.dialog_bottom_tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomButtonDialog.this.dismiss();
            }
        });
    }

    public void setTextView(String s1, String s2) {
        textView1.setText(s1);
        textView2.setText(s2);
    }

    public void setTextView1Hide() {
        // Hides the first option together with dialog_bottom_view.
        textView1.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public void setTextView1(String s) {
        textView1.setText(s);
    }

    public void setTextView2(String s) {
        textView2.setText(s);
    }

    /**
     * type is 0 for the first option and 1 for the second. Cancel reports nothing.
     */
    public interface OnClickListener {
        void onClick(int type);
    }
}
