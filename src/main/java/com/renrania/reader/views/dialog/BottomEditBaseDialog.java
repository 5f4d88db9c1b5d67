/*
 * Base for bottom input dialogs. onCreate pins the window to the bottom, resizes it above the soft
 * keyboard and asks for the keyboard to be shown. show() then makes the shaded area close the
 * dialog, and subclasses assign dialogEdit and dialogAlpha while building their layout.
 */
package com.renrania.reader.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;

/**
 * 底部输入框对话框父类：窗口贴底并随软键盘上移，子类把输入区赋给 dialogEdit，
 * 把上方阴影区赋给 dialogAlpha（点击关闭）
 */
public abstract class BottomEditBaseDialog extends Dialog {
    public Context context;
    public View dialogEdit;
    public View dialogAlpha;

    public BottomEditBaseDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        if (dialogAlpha != null) {
            // Attached after super.show() because the first show runs onCreate, where dialogAlpha
            // gets assigned. A null area gets no listener.
            dialogAlpha.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Unlike the bottom sheet base, this takes the activity as an argument, and nothing happens
     * unless it is a BaseActivity.
     */
    public void showDialog(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog(context);
        }
    }

    public void cancelDialog(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).cancelDialog(context);
        }
    }
}
