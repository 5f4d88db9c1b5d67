/*
 * Static helpers for reading and changing screen state on Android: pixel sizes, density
 * conversions, orientation, rotation, full-screen window flags, the system screen-off timeout,
 * lock state, and a bitmap capture of an activity's window. Methods without an activity parameter
 * get the application context from the Utils singleton, so Utils must be given an Application
 * before they are called. Methods that take an activity act on that activity's window, display or
 * resources instead. The notch rectangle and the dp width are derived from the real display size
 * and the current orientation.
 */
package com.zennora.lib_common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

/**
 * screen related tools class
 *
 */
public final class ScreenUtils {

    /**
     * Only static members are meant to be used, so construction always throws even though the
     * constructor is public.
     */
    public ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");    }

    /**
     * Calculate the rect(as position on the notch screen)
     */
    public static Rect calculateNotchRect(Context context, int notchWidth, int notchHeight){
        // Uses the real display size, which includes system bars, so the rectangle is in
        // full-display coordinates.
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        int left, top, right, bottom;
        // Portrait centres the notch on the top edge. Any other orientation, including an
        // undefined one, puts it on the left edge with width and height swapped, so it runs along
        // the vertical axis.
        if (isPortrait()) {
            // Example in portrait: a screen 1080 px wide and a 200 by 80 notch give left 440,
            // right 640, top 0 and bottom 80.
            left = (screenWidth - notchWidth) / 2;
            top = 0;
            right = left + notchWidth;
            bottom = top + notchHeight;
        } else {
            left = 0;
            // Example in landscape: a screen 1080 px high and a 200 by 80 notch give top 440,
            // bottom 640, left 0 and right 80.
            top = (screenHeight - notchWidth) / 2;
            right = left + notchHeight;
            bottom = top + notchWidth;
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * get available(visible) screen height
     */
    public static int getAvailableScreenHeight(FragmentActivity activity) { //获取屏幕可见高度
        // getMetrics reports the area available to the app, which can leave out system decorations
        // such as the navigation bar, so this can be smaller than getScreenHeight.
        final DisplayMetrics dm = new DisplayMetrics();
        //Display的getMetrics()获得屏幕宽高相关的信息
        activity.getWindowManager().
                getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * return screen height
     */
    public static int getScreenHeight() {
        // getRealSize gives the full display including system bars, and it follows the current
        // rotation, so width and height swap when the device turns.
        WindowManager wm = (WindowManager) Utils.getInstance().appContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getRealSize(point);
        return point.y;
    }

    /**
     * return screen width
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) Utils.getInstance().appContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display defaultDisplay = wm.getDefaultDisplay();

        defaultDisplay.getRealSize(point);
        return point.x;
    }

    /**
     * return screen width dp
     */
    public static float getScreenWidthDp() {
        // px2dp truncates to an int, so the float returned never has a fractional part. For
        // example, 1080 px at density 2.75 gives 392.
        return px2dp(getScreenWidth());
    }

    /**
     *  get system sleep duration
     */
    public static int getSleepDuration() {
        try {
            // Reads the screen-off timeout, in milliseconds, from the system settings.
            return Settings.System.getInt(Utils.getInstance().appContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the setting is absent; -123 can never be a real timeout, so callers
        // can tell the two cases apart.
        return -123;
    }

    /**
     * returns true if the screen is locked
     */
    public static boolean isScreenLock() {
        KeyguardManager km = (KeyguardManager) Utils.getInstance().appContext().getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is restricting input, as it does while the lock screen is
        // showing.
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * capture screen
     *
     * @param activity Activity
     * @return Bitmap
     */
    @Nullable
    public static Bitmap screenShot(@NonNull AppCompatActivity activity) {
        // Passes false, so the status bar stays in the captured image.
        return screenShot(activity, false);
    }

    /**
     * save sleep duration to system settings
     *
     * @param duration sleep duration (SCREEN_OFF_TIMEOUT)
     */
    @RequiresPermission(Manifest.permission.WRITE_SETTINGS)
    public static void setSleepDuration(int duration) {
        // Changes the timeout for the whole system, not just this app, and needs WRITE_SETTINGS;
        // the value is in milliseconds.
        Settings.System.putInt(Utils.getInstance().appContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, duration);
    }

    /**
     * toggle full screen
     *
     * @param activity Activity
     */
    public static void toggleFullScreen(@NonNull AppCompatActivity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN; // ==1024
        // Only the full-screen bit decides which way to switch. The no-limits flag is then cleared
        // or set along with it, so the window can also lay out beyond the screen decorations while
        // in full screen.
        if ((attrs.flags & flag) == flag) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * capture screen
     *
     * @param activity             Activity
     * @param isDeleteStatusBar is remove the status bar or not
     * @return Bitmap
     */
    @Nullable
    public static Bitmap screenShot(@NonNull AppCompatActivity activity, boolean isDeleteStatusBar) {
        // The decor view is the root of the window, so its cache holds everything drawn for the
        // activity, including the area behind the status bar.
        View view = activity.getWindow().getDecorView(); //返回顶层视图
        view.setDrawingCacheEnabled(true);              //开启一个视图的DrawingCache捕获视图中的位图
        view.setWillNotCacheDrawing(false);             //告诉view他应该尝试建立并使用一个绘制缓存
        Bitmap bmp = view.getDrawingCache();            //返回视图的绘制缓存
        // getDrawingCache can return null, for example when the view has no size yet; the method
        // then returns null without cropping.
        if (bmp == null) {
            return null;
        }
        DisplayMetrics dm = new DisplayMetrics(); //更新屏幕指标
        // The crop bounds come from the app's display metrics, so a navigation bar outside that
        // area is left out of the result.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bitmap ret;
        if (isDeleteStatusBar) {
            //用SDK里面的资源文件获取状态栏高度
            Resources resources = activity.getResources();
            // Looks up the framework's status_bar_height dimension by name.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(resourceId);
            // Example: with metrics of 1080 by 2160 and a 63 px status bar, rows 63 to 2159 are
            // copied, giving a 1080 by 2097 bitmap.
            ret = Bitmap.createBitmap(bmp, 0, statusBarHeight, dm.widthPixels, dm.heightPixels - statusBarHeight);
        } else {
            ret = Bitmap.createBitmap(bmp, 0, 0, dm.widthPixels, dm.heightPixels);
        }
        // The cache is destroyed only after createBitmap has read from it. Drawing-cache mode
        // stays enabled on the view afterwards.
        view.destroyDrawingCache(); //销毁绘制视图的缓存
        return ret;
    }

    /**
     * convert dp value to px
     */
    public static int dp2px(float value) {
        // Example: 16 dp at density 2.75 gives 44.0, cast to 44; the cast truncates rather than
        // rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Utils.getInstance().appContext().getResources().getDisplayMetrics());
    }

    /**
     * return getScreenDensity
     */
    public static float getScreenDensity() {
        // Reads the system resources rather than the app context, unlike dp2px and px2dp, so the
        // two can differ if the app's own metrics are changed.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * return Screen density dpi
     */
    public static int getScreenDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * get screen rotation
     *
     * @param activity Activity
     * @return rotation in degrees: 0, 90, 180 or 270
     */
    @SuppressLint("SwitchIntDef")
    public static int getScreenRotation(@NonNull AppCompatActivity activity) {
        // Maps the Surface constants to degrees; any value other than the four known ones falls
        // through to 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
            default:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
    }

    /**
     * returns true for tablet
     */
    public static boolean isTablet() {
        // Masks out the size class from screenLayout, so both large and xlarge pass the >= test.
        return (Utils.getInstance().appContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * check the screen status(full or not)
     *
     * @param activity Activity
     * @return true : yes、false : no
     */
    public static boolean isFullScreen(@NonNull AppCompatActivity activity) {
        // Checks only the full-screen flag, the same bit toggleFullScreen tests to decide which
        // way to switch.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * returns true for landscape screen
     */
    public static boolean isLandscape() {
        // An undefined orientation makes both this method and isPortrait return false.
        return Utils.getInstance().appContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * returns true for Vertical screen
     */
    public static boolean isPortrait() {
        return Utils.getInstance().appContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * convert px value to dp
     */
    public static int px2dp(float value) {
        //屏幕密度
        return (int) (value / Utils.getInstance().appContext().getResources().getDisplayMetrics().density);
    }

    /**
     * return px to sp(Scale independent pixels)
     */
    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font scale, so the same px value gives fewer sp when
        // large text is on. For example, 48 px at a scaledDensity of 3.45 gives 13.
        return (int) (pxValue / Utils.getInstance().appContext().getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * set full screen
     *
     * @param activity Activity
     */
    public static void setFullScreen(@NonNull AppCompatActivity activity) {
        // Sets only the full-screen flag, unlike toggleFullScreen, which also sets the no-limits
        // flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * set landscape screen
     *
     * @param activity Activity
     */
    public static void setLandscape(@NonNull AppCompatActivity activity) {
        // Requests a fixed landscape orientation, and the system may recreate the activity to
        // apply it.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * set non full screen （that is: show status bar）
     *
     * @param activity Activity
     */
    public static void setNonFullScreen(@NonNull AppCompatActivity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * set portrait screen
     *
     * @param activity Activity
     */
    public static void setPortrait(@NonNull AppCompatActivity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * convert sp(Scale independent pixels) to px
     */
    public static int sp2px(float spValue) {
        // Example: 14 sp at a scaledDensity of 3.45 gives 48.3, which is truncated to 48.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Utils.getInstance().appContext().getResources().getDisplayMetrics());
    }
}
