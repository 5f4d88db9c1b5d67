/*
 * Shows a full-screen bottom dialog with two mutually exclusive check boxes, tagged with the
 * values 1 and 2, plus a cancel entry. The current choice lives in sort, which starts at 2 and
 * changes only through setCheckBoxClick. Tapping the box that is already current just restores its
 * checked state. Tapping the other box reports its value to the listener and closes the dialog
 * without updating sort, so the caller is expected to call setCheckBoxClick with the new value.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrania.reader.R;

public class CollectorExchangeDialog extends BottomBaseDialog {

    private Context mContext;

    private CheckBox checkBox1,checkBox2;
    private TextView cancel;

    //1每页的
    private final int sort1=1;
    //2整话的
    private final int sort2=2;

    //默认点击的顺序
    private int sort=sort2;
    private CollectorExchangeDialog.OnClickListener onClickListener;

    public interface OnClickListener{
        void  onClick(int position);
    }

    public CollectorExchangeDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
    }


    private void initView() {

        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);

        checkBox1 = (CheckBox) findViewById(R.id.dialog_collector_bottom_tv1);
        checkBox2 = (CheckBox) findViewById(R.id.dialog_collector_bottom_tv2);
        cancel = (TextView) findViewById(R.id.dialog_collector_bottom_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        //1每页的
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself on click, so tapping the current option would uncheck
                // it; setCheckBoxClick puts the pair back to exactly one checked box.
                if (sort==sort1) {
                    setCheckBoxClick(sort1);
                }else {

                    //这时候 已经选中的
                    onClickListener.onClick(sort1);

                    //进行关闭
                    cancel();
                }
            }
        });

        //2整话的
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sort==sort2) {
                    setCheckBoxClick(sort2);
                }else {

                    //这时候 已经选中的
                    onClickListener.onClick(sort2);

                    //进行关闭
                    cancel();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collector_bottom);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        initView();
    }

    /**
     * Accepts only 1 or 2; any other value falls through the switch and leaves sort and both boxes
     * unchanged. Needs onCreate to have run, because the boxes are looked up there.
     */
    public void setCheckBoxClick(int position) {

        switch (position){
            case sort1:
                sort = sort1;
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                break;
            case sort2:
                sort = sort2;
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                break;
        }
    }

    public void setText(String text1,String text2){
        checkBox1.setText(text1);
        checkBox2.setText(text2);
    }

    public void setOnClickListener(CollectorExchangeDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
