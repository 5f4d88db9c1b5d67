/*
 * Controls the status bar of an Activity and resizes its content view when the soft keyboard
 * covers part of the window. assistActivity registers a global-layout listener that calls
 * updateLayoutHeight. That method reads the visible display frame through getVisibleBottom and
 * sets the content height to the part above the keyboard. The other methods combine
 * systemUiVisibility flags, the status bar color and vendor dark-icon settings applied by
 * reflection on Meizu and Xiaomi builds. statusForWhite and fullScreen first reset every system UI
 * flag through clearFlag(Activity), so flags set earlier are lost.
 */
package com.renrania.reader.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renrania.reader.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * This is static, so all activities share it; each assistActivity listener restores its own
     * last value before use. Because that starts at 0, the first layout pass always applies a height.
     */
    public static int lastVisibleBottom = 0;
    /**
     * Setting these hides the status bar while keeping the layout stable and drawn under it;
     * immersive sticky lets a swipe show the bar for a while.
     */
    public static final int STABLE_STATUS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * showUnStableStatusBar clears only this fullscreen bit, so the layout and immersive bits of
     * STABLE_STATUS stay set.
     */
    public static final int UNSTABLE_STATUS = View.SYSTEM_UI_FLAG_FULLSCREEN;
    /**
     * 全屏辅助、修正层高度
     *
     * @param activity Activity
     */
    public static void assistActivity(final Activity activity) {
        // The view with id android.R.id.content must be a FrameLayout with at least one child
        // whose params are FrameLayout.LayoutParams, or the casts throw; this same lp object is
        // then edited on every layout pass.
        final View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Each listener keeps its own last bottom and swaps it into the shared static around
            // updateLayoutHeight, so two registered activities do not overwrite each other's
            // comparison value.
            private int ownLastBottom = 0;

            @Override
            public void onGlobalLayout() {
                lastVisibleBottom = ownLastBottom;
                updateLayoutHeight(activity, contentView, lp);
                ownLastBottom = lastVisibleBottom;
            }
        });
    }

    /**
     * 获取显示区域底部
     *
     * @return int
     */
    public static int getVisibleBottom(Activity activity, View contentView) {
        Rect decorViewRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(decorViewRect);

        Rect contentViewRect = new Rect();
        // The content view's visible frame leaves out the area covered by the keyboard, so its
        // bottom moves up when the keyboard opens.
        contentView.getWindowVisibleDisplayFrame(contentViewRect);

        return contentViewRect.bottom;

    }

    /**
     * 重置布局高度
     *
     * @param activity Activity
     * @param lp       FrameLayout.LayoutParams
     */
    public static void updateLayoutHeight(Activity activity, View contentView, FrameLayout.LayoutParams lp) {
        int visibleBottom = getVisibleBottom(activity, contentView);
        // Work is done only when the bottom has changed, so repeated layout passes do not keep
        // requesting layout.
        if (visibleBottom != lastVisibleBottom) {
            int rootHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootHeight - visibleBottom;
            // A gap larger than a quarter of the root counts as a keyboard: root 2000 and bottom
            // 1200 give 800 > 500, so the height becomes 1200; bottom 1900 gives only 100, so the
            // height stays 2000.
            if (keyboardHeight > (rootHeight / 4)) {
                lp.height = rootHeight - keyboardHeight;
            } else {
                lp.height = rootHeight;
            }
            // requestLayout applies the new lp.height; the layout pass that follows sees the same
            // bottom and stops.
            contentView.requestLayout();
            lastVisibleBottom = visibleBottom;
        }
    }

    /**
     * set status bar color state
     *
     * @param activity Activity
     * @param color    color value
     */
    public static void setColor(Activity activity, int color) {
        // Null activities are ignored here.
        if (activity == null) return;
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * 设置状态栏为白色
     *
     * @param activity activity
     */
    public static void statusForWhite(Activity activity) {
        if (activity == null) return;
        // Resetting every flag to zero also drops SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the status
        // icons turn light before the layout flags let content draw under the bar.
        clearFlag(activity);
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        String brand = Build.MANUFACTURER;
        if (brand.equals("Meizu")) setMeizuDarkStatusBarIcon(activity, false);
        else if (brand.equals("Xiaomi")) setMiuiDarkStatusBarIcon(activity, false);

    }

    public static void statusForBlack(Activity activity) {
        if (activity == null) return;
        // Adds the light-status-bar flag to the current flags without clearing any others, which
        // gives dark icons.
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        String brand = Build.MANUFACTURER;
        if (brand.equals("Meizu")) setMeizuDarkStatusBarIcon(activity, true);
        else if (brand.equals("Xiaomi")) setMiuiDarkStatusBarIcon(activity, true);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity activity
     */
    public static void lightStatus(Activity activity) {
        lightStatus(activity, R.color.white);
    }

    /**
     * 设置状态栏黑色字体图标
     *
     * @param activity 需要设置的activity
     * @param colorRes 状态栏颜色资源
     */
    public static void lightStatus(Activity activity, int colorRes) {
        if (activity == null) return;
        // setStatusBarColor takes effect only when the window draws system bar backgrounds, so
        // this flag is added first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        // colorRes is a color resource id and is resolved here, whereas setColor takes a color
        // value that is already resolved.
        activity.getWindow().setStatusBarColor(activity.getColor(colorRes));
        String brand = Build.MANUFACTURER;
        //针对不同品牌做设置
        if (brand.equals("Meizu")) {
            setMeizuDarkStatusBarIcon(activity, true);
        } else if (brand.equals("Xiaomi")) {
            setMiuiDarkStatusBarIcon(activity, true);
        }
    }

    public static boolean setMeizuDarkStatusBarIcon(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // These fields exist only on Meizu framework builds; elsewhere getDeclaredField
                // throws and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // dark sets the vendor bit and false clears it, leaving the other bits of
                // meizuFlags as they were; setAttributes then applies the edited params.
                if (dark) value |= bit;
                else value &= ~bit;
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 设置或清除MIUI状态栏黑色字体
     *
     * @param activity 需要设置的activity
     */
    public static boolean setMiuiDarkStatusBarIcon(Activity activity, boolean darkmode) {
        // activity must be non-null here, because it is dereferenced before the try block.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; with the mask fixed to the dark-mode bit,
            // passing the bit turns dark icons on and passing 0 turns them off.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    public static void fullScreen(Activity activity) {
        if (activity == null) return;

        clearFlag(activity);

        int flag = activity.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        // A transparent color together with the layout-fullscreen flag lets content show through
        // behind the status bar.
        activity.getWindow().setStatusBarColor(activity.getColor(R.color.transparent));
        String brand = Build.MANUFACTURER;
        //针对不同品牌做设置
        if (brand.equals("Meizu")) {
            setMeizuDarkStatusBarIcon(activity, false);
        } else if (brand.equals("Xiaomi")) {
            setMiuiDarkStatusBarIcon(activity, false);
        }

    }

    /**
     * 设置状态栏Flag
     *
     * @param activity Activity
     * @param flag     int
     */
    public static void setFlag(Activity activity, int flag) {
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // OR adds the given bits and keeps every current one.
        systemUiVisibility |= flag;
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * 清除状态栏Flag
     *
     * @param activity Activity
     * @param flag     int
     */
    public static void clearFlag(Activity activity, int flag) {
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // AND with the complement removes only the given bits.
        systemUiVisibility &= (~flag);
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * 清除状态栏Flag
     *
     * @param activity Activity
     */
    public static void clearFlag(Activity activity) {
        View decorView = activity.getWindow().getDecorView();

        // Zero clears every system UI flag at once, unlike clearFlag(Activity, int).
        decorView.setSystemUiVisibility(0);

    }

    /**
     * 隐藏稳定Status
     */
    public static void hideStableStatusBar(Activity activity) {
        setFlag(activity, STABLE_STATUS);
    }

    /**
     * 显示不稳定状态
     *
     * @param activity Activity
     */
    public static void showUnStableStatusBar(Activity activity) {
        clearFlag(activity, UNSTABLE_STATUS);
    }

    /**
     * 判断是否展示状态栏
     *
     * @param activity Activity
     * @return boolean
     */
    public static boolean isShowStatusBar(Activity activity) {
        // Returns true for any non-null activity without reading the window's flags.
        return activity != null;
    }
}
