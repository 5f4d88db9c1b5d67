/*
 * Shows short on-screen messages for the app, mostly through a custom layout whose text goes into
 * the view with id textViewInfo, with variants for string resources, images and two-line text.
 * Almost every public method shows its toast only when the text or layout is non-empty and the app
 * process is in the foreground, as judged by isBackground. Each display goes through
 * showWithNotificationHook. On API 28 and lower, that method replaces the toast class's static
 * notification service with a proxy, once per process. The proxy rewrites the package argument of
 * enqueue calls to "android" and forwards every call to the real service, which is kept in the
 * shared static notificationService.
 */
package com.renrania.reader.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.renrania.reader.R;
import com.zennora.lib_common.base.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class ToastUtils {
    /**
     * The real notification service, fetched on the first hooked show and reused afterwards. The
     * proxy forwards to it, so it is set before the proxy is installed and is never cleared.
     */
    public static Object notificationService;

    /**
     * 给Toast设置显示动画
     */
    public static void setToastWindowAnimation(Toast mToast) {
        // Reaches the window parameters of the toast's internal handler object by reflection and
        // sets their animation style. Any missing field or access failure simply leaves the
        // default animation in place.
        try {
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTN = mTNField.get(mToast);
            Field mParamsField = mTN.getClass().getDeclaredField("mParams");
            if (mParamsField != null) {
                mParamsField.setAccessible(true);
                Object mParams = mParamsField.get(mTN);
                if (mParams == null) {
                    return;
                }
                if (mParams instanceof WindowManager.LayoutParams) {
                    ((WindowManager.LayoutParams) mParams).windowAnimations = R.style.mm_common_dialog_animation;
                }
            }
        }catch (NoSuchFieldException e){
            return;
        }catch ( IllegalAccessException e){
            return;
        }catch ( IllegalArgumentException e){
            return;
        }
    }

    public static void showWithNotificationHook(Toast toast) {
        try {
            final int currentapiVersion = Build.VERSION.SDK_INT;
            // Above API 28 no reflection is done and the toast is shown normally; the hook applies
            // only up to and including API 28.
            if (currentapiVersion > Build.VERSION_CODES.P) {
            } else {
                Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
                // The animation is applied on every call on this path, even after the service has
                // already been proxied.
                setToastWindowAnimation(toast);
                getServiceMethod.setAccessible(true);
                // The proxy is installed at most once, because sService is static and stays
                // proxied for later toasts.
                if (notificationService == null) {
                    notificationService = getServiceMethod.invoke(null);
                    Class<?> iNotificationManagerCls = Class.forName("android.app.INotificationManager");

                    // 代理通知服务，让系统以"android"包名入队Toast
                    Object iNotificationManagerObj = Proxy.newProxyInstance(toast.getClass().getClassLoader(),
                            new Class[]{iNotificationManagerCls}, new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                    // Only the two enqueue methods have their first argument, the
                                    // package name, replaced; every other method is passed through
                                    // unchanged.
                                    if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                                        args[0] = "android";
                                    }
                                    return method.invoke(getNotificationService(), args);
                                }
                            });
                    Field sServiceField = Toast.class.getDeclaredField("sService");
                    sServiceField.setAccessible(true);
                    sServiceField.set(null, iNotificationManagerObj);
                }
            }
            // Reached on both API paths. An exception earlier on the reflection path skips this
            // line, so that toast is not shown.
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getNotificationService() {
        return notificationService;
    }


    /**
     * Returns true only when this app's own process is listed with an importance other than
     * foreground. If the process is not in the list, it returns false, so the app counts as
     * foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public static void show(String text) {
        // Uses the application context throughout, so this can be called without an Activity; it
        // does nothing until that context exists.
        if (BaseApplication.appContext() == null) return;
        Toast toast = Toast.makeText(BaseApplication.appContext(), text, Toast.LENGTH_LONG);
        // 获取自定义视图
        View customView = LayoutInflater.from(BaseApplication.appContext()).inflate(R.layout.custom_toast, null);
        toast.setView(customView);
        TextView textView = (TextView) customView.findViewById(R.id.textViewInfo);
        textView.setText(text);

        // Blank text such as "   " trims to empty and is dropped, as is any text while the app is
        // in the background.
        if (text != null && !text.trim().equals("") && !isBackground(BaseApplication.appContext())) {

            showWithNotificationHook(toast);

        }
    }

    /**
     * 通用的显示自定义Toast的方式
     *
     * @param context 上下文
     * @param text    吐司提示信息，title
     */

    public static void showCustomToast(Context context, String text) {
       if(null==context){
           return;
       }
        // A failure while building the custom view, for example a layout without textViewInfo,
        // falls through to the plain toast. That fallback skips the blank-text and background
        // checks applied here.
        try {
            // 自定义Toast的显示方式
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            // 获取自定义视图
            View customView = LayoutInflater.from(BaseApplication.appContext()).inflate(R.layout.custom_toast, null);
            toast.setView(customView);
            TextView textView = (TextView) customView.findViewById(R.id.textViewInfo);
            textView.setText(text);
           if (text != null && !text.trim().equals("") && !isBackground(context)) {
               showWithNotificationHook(toast);
            }
        } catch (Exception e) {
            showPlainToast(context, text, Toast.LENGTH_LONG);
        }
    }

    /**
     * The custom toasts' fallback: a plain toast without the custom view. A thread without a looper
     * hands it to the main thread, so the calling thread goes on at once.
     */
    private static void showPlainToast(Context context, String text, int duration) {
        // A toast has to be created on a thread with a looper, so from a worker thread both
        // creation and showing are posted to the main thread.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(() -> showWithNotificationHook(Toast.makeText(context, text, duration)));
            return;
        }
        showWithNotificationHook(Toast.makeText(context, text, duration));
    }

    /**
     * Builds a full-screen image toast: the given layout must contain rl_root and iv_toast.
     * Gravity FILL with the fullscreen layout flag stretches it over the screen, and a tap on
     * rl_root cancels it early.
     */
    public static void showImgToast(Context context, @LayoutRes int toastLayout, int resId,int duration) {
        Toast toast = new Toast(context);
        View toastView = LayoutInflater.from(context).inflate(toastLayout, null);
        RelativeLayout rlRoot =  toastView.findViewById(R.id.rl_root);
        // 获取自定义视图
        ImageView customView = toastView.findViewById(R.id.iv_toast);
        customView.setImageResource(resId);
        toast.setView(toastView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
            }
        });
        if (toastLayout != 0&& !isBackground(context)) {
            showWithNotificationHook(toast);
        }
    }


    /**
     * 通用的显示吐司的方式
     *
     * @param context 上下文
     * @param text    吐司提示信息，title
     */
    public static void showToast(Context context, String text) {

        // 自定义Toast的显示方式
        showCustomToast(context, text);
    }

    /**
     * Uses the platform's default toast view instead of the custom layout. The text is applied a
     * second time with setText after makeText, along with the short duration.
     */
    public static void showToastShort(Context context, String text) {
        if (null == context) {
            return;
        }
        // 自定义Toast的显示方式
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        if (text != null && !text.trim().equals("") && !isBackground(context)) {
            showWithNotificationHook(toast);
        }
    }

    public static void showToast(Context context, int resId) {
       // A zero resource id or a missing context returns at once, before anything is inflated.
       if(null==context || resId == 0){
           return;
       }
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        // 获取自定义视图
        View customView = LayoutInflater.from(BaseApplication.appContext()).inflate(R.layout.custom_toast, null);
        toast.setView(customView);
        TextView textView = (TextView) customView.findViewById(R.id.textViewInfo);
        textView.setText(resId);
        if (resId != 0 && !isBackground(context)) {
            showWithNotificationHook(toast);
        }
    }

    /**
     * 两行显示的吐司
     *
     * @param context
     * @param title1
     * @param title2
     */
    public static void showToast(Context context, String title1, String title2) {

        // Builds the view in code instead of from a layout: two centred 16sp lines on the toast
        // background, with padding given in raw pixels (100 left and right, 30 top and bottom).
        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.toast_bg);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(100, 30, 100, 30);

        TextView one = new TextView(context);
        one.setText(title1);
        one.setTextSize(16);
        one.setGravity(Gravity.CENTER);
        layout.addView(one);

        TextView two = new TextView(context);
        two.setText(title2);
        two.setTextSize(16);
        two.setGravity(Gravity.CENTER);
        layout.addView(two);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        // Only the first line decides whether anything is shown; an empty second line still yields
        // a toast with a blank row.
        if (!TextUtils.isEmpty(title1) && !isBackground(context)) {
            showWithNotificationHook(toast);
        }
    }

    public static void show(int resId) {
        if (BaseApplication.appContext() == null) return;
        // The resource text is turned into a plain String, which drops any styling, before the
        // same blank and background checks as show(String).
        String text = String.valueOf(BaseApplication.appContext().getResources().getText(resId));

        Toast toast = Toast.makeText(BaseApplication.appContext(), text, Toast.LENGTH_LONG);
        // 获取自定义视图
        View customView = LayoutInflater.from(BaseApplication.appContext()).inflate(R.layout.custom_toast, null);
        toast.setView(customView);
        TextView textView = (TextView) customView.findViewById(R.id.textViewInfo);
        textView.setText(text);

        if (text != null && !text.trim().equals("") && !isBackground(BaseApplication.appContext())) {
            showWithNotificationHook(toast);
        }
    }


    /**
     * 通用的显示自定义Toast的方式
     *
     * @param activity
     * @param text     title
     * @param duration
     */
    public static void showCustomToast(Context activity, String text, @LayoutRes int toastLayout, int duration) {
        if(null==activity){
            return;
        }
        try {
            // 自定义Toast的显示方式
            Toast toast = Toast.makeText(activity, text, duration);
            // 获取自定义视图
            View customView = LayoutInflater.from(BaseApplication.appContext()).inflate(toastLayout, null);
            toast.setView(customView);
            TextView textView = (TextView) customView.findViewById(R.id.textViewInfo);
            textView.setText(text);
            if (text != null && !text.trim().equals("") && !isBackground(activity)) {
                showWithNotificationHook(toast);
            }
        } catch (Exception e) {
            showPlainToast(activity, text, duration);
        }
    }

    /**
     * Shows the given layout centred with no text set. The image and text views are looked up but
     * left as the layout defines them.
     */
    public static void showCustomToast(Context activity, @LayoutRes int toastLayout, int duration) {
        Toast toast = new Toast(activity);
        View toastView = LayoutInflater.from(activity).inflate(toastLayout, null);
        // 获取自定义视图
        ImageView ivToast = (ImageView) toastView.findViewById(R.id.iv_toast);
        TextView tvToast = (TextView) toastView.findViewById(R.id.tv_toast);

        toast.setView(toastView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (toastLayout != 0&& !isBackground(activity)) {
            showWithNotificationHook(toast);
        }
    }
}
