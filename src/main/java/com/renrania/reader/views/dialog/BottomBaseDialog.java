/*
 * Base for dialogs that sit at the bottom of the screen on a transparent window. Its helper calls
 * forward loading-indicator requests to the hosting BaseActivity.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;

/**
 * 底部弹出的对话框父类：窗口贴在屏幕底部，子类在 onCreate 中设置布局，
 * 并把内容区赋给 dialogTranslation（上滑进入），把阴影区赋给 dialogAlpha（淡入、点击关闭）
 */
public abstract class BottomBaseDialog extends MMBaseDialog {
    /**
     * Kept exactly as passed in, so the instanceof checks below find the activity only when the
     * activity itself was given.
     */
    public Context context;

    public BottomBaseDialog(@NonNull Context context) {
        this(context, R.style.BottomDialog);
    }

    public BottomBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate for the bottom gravity and the transparent
        // background to take effect.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * For callers written against a PopupWindow: the sheet always shows at the bottom.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The view, gravity and offsets are ignored.
        show();
    }

    /**
     * 显示所在页面的加载提示
     */
    public void showDialog() {
        // Nothing happens when the context is not a BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog(context);
        }
    }

    public void cancelDialog() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).cancelDialog(context);
        }
    }
}
