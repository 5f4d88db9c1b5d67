/*
 * Shared base for the app's screens: it sets up the status bar, a night-mode overlay, reusable
 * empty, failure and loading views, keyboard hiding and page statistics. It also handles
 * update-check and shake-count requests and up-navigation. onCreate styles the window before
 * calling super, then registers the activity with ManManAppliction and builds the placeholder
 * views. onResume reads the night flag from SPUtils and adds or removes a window overlay, which
 * onDestroy removes. Update results arrive in UpdateResponse and are shown after a delay through
 * updateHandler, whose callbacks are dropped in onDestroy. Subclasses supply page names and the
 * init hooks, and set the event flags before calling super.onCreate.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.customview.widget.ViewDragHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.ShakeIndexBean;
import com.renrania.reader.bean.UpdateBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.FlagEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DownloadUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.preventkeyboardblock.PreventKeyboardBlockUtil;
import com.renrania.reader.utils.toast.XToast;
import com.renrania.reader.views.CustomDialog;
import com.renrania.reader.views.FailedView;
import com.renrania.reader.views.MMDrawerLayout;
import com.renrania.reader.views.NoDateView;
import com.renrania.reader.views.NoMoreDateView;
import com.renrania.reader.views.dialog.AgreementDialog;
import com.renrania.reader.views.dialog.AgreementReturnDialog2;
import com.renrania.reader.views.dialog.CommonLoginDialog;
import com.zennora.lib_common.utils.SPUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements CustomDialog.OnConfirmListener {
    /**
     * Extra key that finishActivity puts on the parent intent, so the parent can tell it was
     * reached by up-navigation from a child screen.
     */
    public static final String FROMCHILD = "fromChild";

    public static final Integer QUIT_INTERVAL = 2000;

    public static final String[] titles = new String[]{"漫画", "小说"};

    /**阅读页；连载**/
    public static final int novel_status_continuous = 2;

    /**阅读页；完本**/
    public static final int novel_status_end = 3;

    public static final int advanceCount = 2;

    /**
     * 动态权限申请
     */
    public final static int REQUEST_PHONE_CODE_ASK_PERMISSIONS = 123;
    public final static int REQUEST_EXTERNAL_CODE_ASK_PERMISSIONS = 124;

    public static int receive = 0;  //当前摇一摇抽奖次数
    //是否是有背景的
    public boolean nightModeShown;
    public Context context;
    /**
     * 需要更新的信息
     */
    public UpdateBean mUpdateBean;
    /**
     * 版本检测返回
     */
    public final UpdateResponse updateResponse = new UpdateResponse();
    /**
     * 延时弹出更新框，页面销毁时移除
     */
    private final Handler updateHandler = new Handler();
    /**
     * 加载进度框
     */
    public XToast loadingToast;
    public boolean mIsNightModel = false;
    public View noNet;
    public View noDataAndNoButton;
    public View manKaNoData;
    public NoDateView noDateView;
    public FailedView failedView;
    public NoMoreDateView noMoreData;
    /**
     * 强制升级
     */
    public boolean forceUpdate;

    public String pageName = "";
    public String openEventId = "";
    public String showEventId = "";
    public String resourceId="";
    public boolean isFirstOpen = true;
    public boolean isReqOpen = true;
    public boolean isEventOpen = false;
    public boolean isEventShow = false;

    public View layoutEdit = null;
    public ViewGroup layoutEditRoot = null;

    /**
     * Reads a string from the application's manifest meta-data by key, using the package manager
     * with GET_META_DATA.
     */
    public static String getMeta(Context cx, String field) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = cx.getPackageManager().getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInfo.metaData.getString(field);
    }

    /**
     * Widens both drag edges of the drawer by the same fraction of the screen width.
     */
    public static void setCustomEdgeSize(@NonNull MMDrawerLayout layout, float size) {
        setCustomRightEdgeSize(layout, size);
        setCustomLeftEdgeSize(layout, size);
    }

    /**
     * Reaches into the drawer's private left ViewDragHelper by reflection and enlarges its
     * edge-touch zone; any reflection failure is swallowed and the drawer keeps its default.
     */
    public static void setCustomLeftEdgeSize(@NonNull MMDrawerLayout layout, float size) {
        try {
            // getDeclaredField only sees fields declared on the runtime class itself, so a
            // subclass of MMDrawerLayout ends in NoSuchFieldException and nothing changes.
            Field mLeftDraggerField = layout.getClass().getDeclaredField("mLeftDragger");
            if (null == mLeftDraggerField) {
                return;
            }
            mLeftDraggerField.setAccessible(true);
            ViewDragHelper mLeftDragger = (ViewDragHelper) mLeftDraggerField.get(layout); //此处就是侧边了
            Field maxEdgeSizeField = mLeftDragger.getClass().getDeclaredField("mEdgeSize");
            maxEdgeSizeField.setAccessible(true);
            int mEdgeSize = maxEdgeSizeField.getInt(mLeftDragger);
            int distance = (int) (ScreenUtils.getScreenWidth(layout.getContext()) * size); //获取左侧滑动触摸区域宽度
            // The zone is only ever widened: on a 1080 px screen with size 0.1 the distance is
            // 108, so a default edge of 40 becomes 108, while a default larger than 108 is kept.
            maxEdgeSizeField.setInt(mLeftDragger, Math.max(mEdgeSize, distance)); //大于默认值即可
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    /**
     * Same reflection steps as the left side, applied to the mRightDragger field.
     */
    public static void setCustomRightEdgeSize(@NonNull MMDrawerLayout layout, float size) {
        try {
            Field mRightDraggerField = layout.getClass().getDeclaredField("mRightDragger");
            if (null == mRightDraggerField) {
                return;
            }
            mRightDraggerField.setAccessible(true);
            ViewDragHelper mRightDragger = (ViewDragHelper) mRightDraggerField.get(layout); //此处就是侧边了
            Field maxEdgeSizeField = mRightDragger.getClass().getDeclaredField("mEdgeSize");
            maxEdgeSizeField.setAccessible(true);
            int mEdgeSize = maxEdgeSizeField.getInt(mRightDragger);
            int distance = (int) (ScreenUtils.getScreenWidth(layout.getContext()) * size); //获取右侧滑动触摸区域宽度
            maxEdgeSizeField.setInt(mRightDragger, Math.max(mEdgeSize, distance)); //大于默认值即可
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    /**
     * Subclasses return false to keep saved state; clearSavedState checks this flag.
     */
    public boolean getIsClearInstanceState() {
        return true;
    }

    /**
     * Empties the bundle in place, so anything that reads it afterwards sees no saved state; a
     * null bundle is ignored.
     */
    public final void clearSavedState(Bundle savedInstanceState) {
        if (getIsClearInstanceState() && null != savedInstanceState) {
            savedInstanceState.clear();
        }
    }

    //横屏报错问题
    public final void resetScreenOrientation() {
        // Sets the framework's private ActivityInfo orientation to unspecified, so a translucent
        // activity on Android 8.0 no longer declares a fixed orientation; onCreate calls this
        // before super.onCreate, and any reflection error is ignored.
        try {
            Class<Activity> activityClass = Activity.class;
            Field mActivityInfo = activityClass.getDeclaredField("mActivityInfo");
            mActivityInfo.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) mActivityInfo.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfo.setAccessible(false);
        } catch (Exception e) {
        }
    }

    public void cancelDialog() {
        if (null != loadingToast) {
            loadingToast.cancel();
        }
    }

    /**
     * Same as cancelDialog(), except that nothing is cancelled when the given context is null.
     */
    public void cancelDialog(Context context) {
        if (context != null) {
            if (null != loadingToast) {
                loadingToast.cancel();
            }
        }
    }

    /**
     * Uses the context field, which is assigned in onCreate, so this overload only works after
     * onCreate.
     */
    public void showDialog() {
        showDialog(context.getApplicationContext());
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void showToast(String msg, String extra) {
        ToastUtils.showToast(this, msg, extra);
    }

    public void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    /**
     * Joins the paths by plain string concatenation, so both parts must start with a separator:
     * "/books" and "/x.txt" give the storage root plus "/books/x.txt".
     */
    public File getExternalFile(String dirPath, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory() + dirPath);
        return new File(dir.getAbsolutePath() + fileName);
    }

    public View getFooterView(View view, String firstText, String secondText) {
        // Inflated against the given view's parent for layout params but not attached; the caller
        // adds it. An empty argument leaves that line's text as the layout defines it.
        View footerView = getLayoutInflater().inflate(R.layout.view_no_more_two, (ViewGroup) view.getParent(), false);
        TextView firstTextView = (TextView) footerView.findViewById(R.id.view_no_more_two_tv1);
        TextView secondTextView = (TextView) footerView.findViewById(R.id.view_no_more_two_tv2);
        if (!TextUtils.isEmpty(firstText)) {
            firstTextView.setText(firstText);
        }
        if (!TextUtils.isEmpty(secondText)) {
            secondTextView.setText(secondText);
        }
        return footerView;
    }

    /**
     * 改为白天模式
     */
    public void changeToDay() {
        // Removes the overlay added by changeToNight and resets the shared state, so the next
        // changeToNight builds a fresh view.
        if (nightModeShown) {
            if (nightModeView != null) {
                windowManager.removeViewImmediate(nightModeView);
                windowManager = null;
                nightModeView = null;
                nightModeShown = false;
            }
        }
    }

    public WindowManager windowManager = null;
    public View nightModeView = null;

    /**
     * 改为晚间模式
     */
    public void changeToNight(int flags) {
        // -1 selects the default overlay flags: translucent status, and neither focusable nor
        // touchable, so touches pass through to the page beneath.
        if (flags == -1) {
            flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION,
                flags,
                PixelFormat.TRANSPARENT);

        // When the overlay already exists only its layout params are replaced, so repeated
        // onResume calls never stack a second view.
        if (nightModeShown) {
            nightModeView.setLayoutParams(layoutParams);
        } else {
            windowManager = getWindowManager();
            nightModeView = new View(this);
            nightModeView.setBackgroundColor(0x99000000);
            windowManager.addView(nightModeView, layoutParams);
            nightModeShown = true;
        }
    }

    /**
     * 是否轻量级透明状态栏
     *
     * @return true 设置透明状态栏 false 否
     */
    public boolean translucentStatusBar() {
        return false;
    }

    /**
     * 是否轻量级状态栏（即深色字体，其他背景色）
     *
     * @return true轻量级，false否
     */
    public boolean lightStatusBar() {
        return true;
    }

    /**
     * 选择轻量级状态栏颜色
     *
     * @return color value
     */
    public int setStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    /**
     * 选择默认状态栏颜色
     *
     * @return color value
     */
    public int setDefaultStatusBarColor() {
        return getResources().getColor(R.color.black);
    }

    /**
     * 获取包含activity的view
     */
    public View contentChild;

    /**
     * 设置内容布局是否适配系统窗口
     */
    public void setFitSystemWindow(boolean fitSystemWindow) {
        // Caches the first child of the content frame, so it must be called after setContentView
        // has placed a layout there.
        if (contentChild == null) {
            contentChild = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        contentChild.setFitsSystemWindows(fitSystemWindow);
    }

    /**
     * 设置status bar全透明
     */
    public void setStatusBarFullTransparent() {
        // Same window setup as the translucent branch of initSystemBarTint: the layout extends
        // under the status bar and the bar is drawn transparent.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置状态栏
     */
    public void initSystemBarTint() {
        Window window = getWindow();
        // translucentStatusBar() lets content draw under a transparent bar; otherwise the bar is
        // opaque and coloured by setStatusBarColor(), which defaults to white.
        if (translucentStatusBar()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(setStatusBarColor());
        }
    }

    /**
     * 初始化界面
     */
    public abstract void init();

    public boolean isNetworkConnected() {
        return NetUtils.isConnected(this);
    }

    /**
     * 点击下载或更新时候回调
     */
    @Override
    public void clickOk() {
        // Confirm callback from the update CustomDialog; it needs mUpdateBean, which
        // UpdateResponse sets before showing that dialog.
        new DownloadUtils(BaseActivity.this,
                mUpdateBean.getData().getUrl());
    }

    /**
     * 判断当前activity是不是强制升级
     *
     * @return 如果强制升级 返回true
     * 否则 false
     */
    public static boolean isForceUpdate(BaseActivity baseActivity) {
        return baseActivity.forceUpdate;
    }

    public class UpdateResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData responseData) {
            cancelDialog();
            // The data must be an UpdateBean and DataRequestTool.noError must pass; otherwise the
            // response is ignored apart from closing the loading view.
            if (DataRequestTool.noError(context, responseData, false) && responseData.getData()!=null &&responseData.getData() instanceof UpdateBean) {
                mUpdateBean = (UpdateBean) responseData.getData();
                // Minutes take precedence over seconds: minut 2 gives 120 s, so the dialog appears
                // after 120000 ms, while minut 0 with seconds 30 gives 30000 ms.
                int time = mUpdateBean.getData().getMinut() == 0 ? mUpdateBean.getData().getSeconds() : mUpdateBean.getData().getMinut() * 60;
                if (null != mUpdateBean) {
                    String type = mUpdateBean.getData().getType();
                    // Type "0" schedules nothing, whether or not the force flag is set; only types
                    // "1" and "2" post the delayed dialog.
                    if ("0".equals(type) && isForceUpdate(BaseActivity.this)) {//强制更新不进行倒计时检测
                        return;
                    } else if ("1".equals(type)) {//开启倒计时
                        // updateHandler is bound to the main looper and cleared in onDestroy, so
                        // a page that is gone by then shows no dialog.
                        updateHandler.postDelayed(this::showUpdateDialog,
                                (long) time * 1000);
                    } else if ("2".equals(type)) {
                        // this::showUpdateDialog refers to the inner class's method, which opens a
                        // CustomDialog with this activity as its confirm listener.
                        updateHandler.postDelayed(this::showUpdateDialog,
                                (long) time * 1000);
                    }
                }

            }
        }

        private void showUpdateDialog() {
            CustomDialog dialog = new CustomDialog(BaseActivity.this,
                    BaseActivity.this, mUpdateBean);
            dialog.show();
        }
    }

    /**
     * The XToast is created once and reused; every call inflates a new loading view and sets it on
     * that toast.
     */
    public void showDialog(Context context) {
        if (loadingToast == null) {
            loadingToast = new XToast(BaseActivity.this);
        }
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_common_layout, null);
        // The layout's root background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        animationDrawable.start();
        loadingToast.setView(view);
        loadingToast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window styling and the Android 8.0 orientation reset run before super.onCreate, while
        // the window has not yet been set up by the framework.
        initSystemBarTint();
        if (lightStatusBar()) {
            StatusBarUtils.lightStatus(this);
        }
        //8.0Android的activity android:windowIsTranslucent属性造成了崩溃
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Only API 26 with a translucent or floating window theme needs the orientation reset;
            // other versions skip the reflection.
            if (hasTranslucentWindow()) {
                resetScreenOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        //页面被系统回收后重建时，重新进入启动屏
        if (savedInstanceState != null) {
            // A non-null bundle means the system is rebuilding this page, so the app restarts from
            // SplashActivity in a cleared task; this activity is still created below.
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Registers the activity with the application; onDestroy and finish both remove it.
        ManManAppliction.addActivities(this);
        if (windowManager == null) {
            // Fallback window manager; changeToNight replaces it with getWindowManager() when it
            // first adds the overlay.
            windowManager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        }
        context = this;
        // Placeholder views for no network, no data and failure, inflated without a parent so
        // subclasses can attach them wherever needed; the two no-data views hide their button.
        noNet = LayoutInflater.from(this).inflate(R.layout.layout_no_net_new, null);
        noDataAndNoButton = LayoutInflater.from(this).inflate(R.layout.layout_no_data_now, null);
        noDataAndNoButton.findViewById(R.id.btn_no_data).setVisibility(View.GONE);
        manKaNoData = LayoutInflater.from(this).inflate(R.layout.layout_no_data_now, null);
        manKaNoData.findViewById(R.id.btn_no_data).setVisibility(View.GONE);
        noDateView = new NoDateView(this);
        failedView = new FailedView(this);
        noMoreData = new NoMoreDateView(this);
        // The failure view's retry goes to reload(), which subclasses override.
        failedView.setListener(() -> reload());
        shakeResponse = new ShakeIndexResponse();

        // isEventOpen must be set before super.onCreate for this to fire; the event name falls
        // back to the page name when onEventName() is empty.
        if (isEventOpen) {
            StatisticalUtils.eventCount(StatisticalUtils.openEventId(TextUtils.isEmpty(onEventName()) ? onPageName() : onEventName()), onPageName(), getWKParams());
        }
    }

    /**
     * Keeps the ButterKnife Unbinder so onDestroy can release the bindings.
     */
    public void bindView(Activity activity) {
        unbinder = ButterKnife.bind(activity);
    }

    public Unbinder unbinder;

    public ShakeIndexResponse shakeResponse;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowManager != null && nightModeView != null) {
            windowManager.removeViewImmediate(nightModeView);
        }
        ManManAppliction.removeActivities(this);
        // Drops any pending update-dialog callback, so a delayed dialog never opens on a destroyed
        // page.
        updateHandler.removeCallbacksAndMessages(null);
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the login dialog, which may have started another activity for a
        // result.
        if (commonLoginDialog != null) {
            commonLoginDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (layoutEdit != null) {
            // Unregisters the keyboard-avoidance helper that onResume registered; both steps check
            // layoutEdit.
            PreventKeyboardBlockUtil.getInstance(this).unRegister();
        }
        StatisticalUtils.onPageEnd(onPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the current page name for the login dialog, so it knows which page was in front.
        if (EmptyUtils.isNotEmpty(onPageName())) {
            SPUtils.putLoginDialogPageName(onPageName());
        }
        StatisticalUtils.onPageStart(onPageName());

        // The night flag is read on every resume, so a change made on another page takes effect
        // when this one returns.
        mIsNightModel = (boolean) SPUtils.get("share_data", "is_night", false);
        // Reading and catalogue pages get a fullscreen overlay, without the translucent-status
        // flag of the default set.
        if (mIsNightModel && (this instanceof NewReadPageActivity | this instanceof ReadCatalogActivity)) {
            this.changeToNight(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else if (mIsNightModel) {
            this.changeToNight(-1);
        } else {
            this.changeToDay();
        }
        if (isEventShow) {
            StatisticalUtils.eventCount(StatisticalUtils.showEventId(TextUtils.isEmpty(onEventName()) ? onPageName() : onEventName()), onPageName(), getWKParams());
        }
        // Subclasses set layoutEdit and layoutEditRoot before onResume to keep that view above the
        // soft keyboard.
        if (layoutEdit != null) {
            PreventKeyboardBlockUtil.getInstance(this).setBtnView(layoutEdit, layoutEditRoot).register();
        }
    }

    public void reload() {
        // 子类重写以重新加载数据
    }

    public abstract String onPageName();

    public String onEventName() {
        return null;
    }

    public WKParams getWKParams() {
        return null;
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public CommonLoginDialog commonLoginDialog;
    public AgreementDialog agreementDialog;
    public AgreementReturnDialog2 agreementReturnDialog;

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //        透明主题android 8.0不支持修改
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On Android 8.0 a translucent window ignores orientation requests instead of passing
            // them to the framework.
            if (hasTranslucentWindow()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void finishActivity(boolean isClearTop) {
        // When MainActivity.mainActivityStart is set, the page simply finishes; otherwise it
        // navigates to the manifest parent.
        if (MainActivity.mainActivityStart != null) {
            super.finish();
        } else {
            // With no parent declared in the manifest this returns null and the activity stays
            // open.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (null != upIntent) {
                upIntent.putExtra(FROMCHILD, true);
                // isClearTop forces a new task stack built from the parent chain, even when
                // NavUtils would navigate up within the current task.
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || isClearTop) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Also unregisters from the application, so the list of activities drops it as soon as it
        // finishes, before onDestroy runs.
        ManManAppliction.removeActivities(this);
    }

    /**
     * 判断当前Activity是否有透明属性
     *
     * @return true有透明属性
     */
    public final boolean hasTranslucentWindow() {
        boolean isTranslucentOrFloating = false;

        // Reads the internal Window styleable and calls ActivityInfo.isTranslucentOrFloating by
        // reflection; any failure leaves the result false.
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);

            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception ignored) {
        }
        return isTranslucentOrFloating;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each press the keyboard is hidden unless the touch lands inside the focused EditText;
        // the event then continues through the normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Answers whether a touch should close the keyboard; focus on anything but an EditText,
     * including no focus, counts as true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Bounds are compared strictly: an EditText at left 100 and top 200, sized 300 by 50,
            // keeps the keyboard for a touch at (150, 220) but hides it at (50, 220) or exactly at
            // x 100.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // 点击的是(EditText以外)其他地方时，隐藏键盘
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return true;
    }

    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly, and nothing happens
        // when no view has focus.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showAgreementDialog(AgreementDialog.OnClickListener onClickListener) {
        // A quick repeat tap is dropped, so two dialogs are not stacked.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // On the login page a toast hint also appears alongside the dialog.
        if (this instanceof LoginActivity) {
            ToastUtils.showToast(this, getResources().getString(R.string.agreement_return_hint));
        }
        agreementDialog = new AgreementDialog(this);
        agreementDialog.setOnClickListener(onClickListener);
        agreementDialog.show();
    }

    public void showAgreementReturnDialog(AgreementReturnDialog2.OnClickListener onClickListener) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        agreementReturnDialog = new AgreementReturnDialog2(this);
        agreementReturnDialog.setOnClickListener(onClickListener);
        agreementReturnDialog.show();
    }

    /**
     * Keeps the last click time in the view's tag under its own id, so the id must be an
     * application resource id. The first click compares against 0 and returns false; a second
     * click 600 ms later returns true. The time is updated on every call, so steady taps under 1 s
     * apart all count as doubles.
     */
    public boolean isDoubleClick(View v) {
        long lastClickTime = 0;
        final Object object = v.getTag(v.getId());
        if (object != null) {
            lastClickTime = (long) object;
        }
        final long nowTime = Calendar.getInstance().getTimeInMillis();
        v.setTag(v.getId(), nowTime);
        return nowTime - lastClickTime < 1000L;
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // 获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A zero id means the system has no such dimension, so the height stays 0.
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    public void getShakeNum() {
        // The shared-preference flag acts as an in-flight guard; it is set before the request and
        // cleared only in ShakeIndexResponse.onResponse.
        boolean shaked = (boolean) SPUtils.get("share_data", "get_shake_num", false);
        if (!shaked) {
            SPUtils.put("share_data", "get_shake_num", true);//防止快速重复调用同一个接口
            ApiParams params = new ApiParams().with(Constants.RequestAction.shakeIndex());
            ServiceProvider.postAsyn(BaseActivity.this, shakeResponse, params, ShakeIndexBean.class, this);
        }

    }

    public void getUpDate(boolean forceUpdate) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Constants.APIKEY, Constants.RequestAction.updataApp());
        // Stored before the request, so UpdateResponse can check it through isForceUpdate.
        this.forceUpdate = forceUpdate;
        ServiceProvider.postAsyn(this, updateResponse, map, UpdateBean.class, false);
    }

    public class ShakeIndexResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData responseData) {
            // The guard is cleared first, on success or failure, so getShakeNum may request again.
            SPUtils.put("share_data", "get_shake_num", false);
            if (DataRequestTool.noError(BaseActivity.this, responseData, false) && responseData != null
                    && responseData.getData() instanceof ShakeIndexBean) {
                ShakeIndexBean shakeIndexBean = (ShakeIndexBean) responseData.getData();
                // The count is kept in the static field, shared by every screen, and broadcast
                // over EventBus as a FlagEvent string.
                receive = shakeIndexBean.getData().getUser().getReceive();
                EventBus.getDefault().post(new FlagEvent().setShakeNum(String.valueOf(receive)));
            } else {
                // On failure the count is reset to 0 and no event is posted.
                receive = 0;
            }
        }
    }
}
