package com.renrania.reader.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.renrania.reader.R;

import java.lang.reflect.Field;

/**
 * 自开发中间窗口格式dialog
 * 需要实现，监听和布局逻辑
 */
public abstract class NormalBaseDialog extends Dialog {
    /**
     * Null until onCreate has run.
     */
    public Window dialogWindow;

    public NormalBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initNormalBase();
    }

    public NormalBaseDialog(@NonNull Context context) {
        super(context);
        initNormalBase();
    }

    /**
     * 基本初始化
     */
    private void initNormalBase() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定对应布局
        setContentView(findByRoot());
        initNormalWindowManager();
    }

    /**
     * 回调布局id
     *
     * @return 布局资源id
     */
    public abstract int findByRoot();

    /**
     * 配置基本window
     */
    private void initNormalWindowManager() {

        dialogWindow = getWindow();
        // The window fills the screen, centered, and does not dim what lies behind it.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mm_common_dialog_animation);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialogWindow.setStatusBarColor(Color.TRANSPARENT);
        // Reflection on a platform-internal field. On failure the status bar keeps its default
        // tint.
        try {
            Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
            Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
            field.setAccessible(true);
            field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
        } catch (Exception ignored) {

        }
    }
}
