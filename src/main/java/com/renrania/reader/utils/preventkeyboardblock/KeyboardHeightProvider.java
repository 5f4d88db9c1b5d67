package com.renrania.reader.utils.preventkeyboardblock;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.renrania.reader.R;

public class KeyboardHeightProvider extends PopupWindow {
    /** 日志信息*/
    public static final String TAG = "sample_KeyboardHeightProvider";

    /** 键盘高度*/
    public int keyboardHeight = 0;

    /** 竖屏键盘高度*/
    public int portraitKeyboardHeight;

    /** 横屏键盘高度*/
    public int landscapeKeyboardHeight;

    /** 视图*/
    public View  popupView;

    public View contentView;

    /** 键盘高度的观察者*/
    public KeyboardHeightObserver observer;

    /** 当前键盘所在的Activity*/
    public Activity activity;

    /**
     * Construct a new KeyboardHeightProvider
     *
     * @param activity The parent activity
     */
    public KeyboardHeightProvider(Activity activity) {
        super(activity);

        this.activity = activity;

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.popupView = inflator.inflate(R.layout.popupwindow_keyboard, null, false);

        setContentView(popupView);

        //屏幕单独，键盘单独  要保证键盘与输入框一起变化，必须两者高度绑定
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Lets the input method resize this popup, which is what exposes the keyboard's height.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        contentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup invisible and out of the way of touches, while full height
        // lets its visible frame shrink with the keyboard.
        setWidth(0);

        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // Every layout pass of the popup, including resizes caused by the keyboard, triggers a new
        // measurement.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    /**
     * Start the KeyboardHeightProvider, this must be called after the onResume of the Activity.
     * PopupWindows are not allowed to be registered before the onResume has finished
     * of the Activity.
     */
    public void start() {

        // The token is null until the activity window is attached, and showing a popup before then
        // fails; the isShowing check keeps repeated calls from showing it twice.
        if (!isShowing() && contentView.getWindowToken() != null) {

            setBackgroundDrawable(new ColorDrawable(0));

            showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Close the keyboard height provider,
     * this provider will not be used anymore.
     */
    public void close() {

        // The layout listener stays registered; only notifications stop.
        this.observer = null;

        dismiss();
    }

    /**
     * Set the keyboard height observer to this provider. The
     * observer will be notified when the keyboard height has changed.
     * For example when the keyboard is opened or closed.
     *
     * @param observer The observer to be added to this provider.
     */
    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * Get the screen orientation
     *
     * @return the screen orientation
     */
    public final int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Popup window itself is as big as the window of the Activity.
     * The keyboard can then be calculated by extracting the popup view bottom
     * from the activity window height.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Guards layout passes arriving after recycle has cleared popupView.
            if (popupView != null) {
                measureKeyboardHeight();
            }
        }
    };

    /**
     * 计算键盘高度
     */
    public final void measureKeyboardHeight() {

        /**
         * 屏幕尺寸
         */
        Point screenSize = new Point();

        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        /**
         * 该方法返回矩形区域，指的屏幕可见的内容范围
         */
        Rect popupRect = new Rect();

        popupView.getWindowVisibleDisplayFrame(popupRect);

        int orientation = getScreenOrientation();

        //屏幕高度减去可见区域底部，即键盘占用的高度
        int keyboardHeight = screenSize.y - popupRect.bottom;

        //键盘高度无变化的情况下,并不进行操作
        if (this.keyboardHeight == keyboardHeight) {

            return;
        }

        this.keyboardHeight = keyboardHeight;

        // Zero or negative differences are both reported as 0, meaning closed.
        if (keyboardHeight <= 0) {

            notifyObserver(0,orientation);

            return ;
        }


        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            portraitKeyboardHeight = keyboardHeight;

            notifyObserver(keyboardHeight,orientation);
        } else {

            landscapeKeyboardHeight = keyboardHeight;

            notifyObserver(keyboardHeight,orientation);
        }
    }

    /**
     * 对外暴露净高度
     * @param  keyboardHeight
     * @param  orientation
     */
    public final void notifyObserver(final int keyboardHeight, final int orientation) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight,orientation);
        }
    }

    /**
     * Recycle the resources
     */
    public void recycle() {

        dismiss();

        // The listener must be removed here, while popupView is still set.
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);

        this.observer = null;

        this.activity = null;

        this.contentView = null;

        this.popupView = null;
    }


}
