/*
 * Hosts the app's main tabs (home, bookshelf, discover, optional community, mine) under a bottom
 * navigation bar, with a start-ad overlay on top. onCreate runs a fixed order: it reads the stored
 * version and channel, creates the share SDK instances on a background thread, and reads
 * preferences and intent extras in init. It then fires network requests, binds views and builds
 * the navigation bar (which selects the first tab), decides which start ad to show, and registers
 * listeners and EventBus. Every ad-dismiss path ends in onAdFinished, which sets mainDataLoaded;
 * that flag gates the home popup ad and the favorite-sync dialog. Tab changes from taps, intents
 * and events all go through switchFragment, which hides the current fragment and shows or lazily
 * adds the target, sharing tabAction with the fragments.
 */
package com.renrania.reader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.H5Activity;
import com.renrania.reader.activity.MineAccountActivity;
import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.activity.ShakeActivity;
import com.renrania.reader.activity.TeenagerActivity;
import com.renrania.reader.activity.VipActivity;
import com.renrania.reader.activity.VipPayActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.ConfigBeanResponse;
import com.renrania.reader.bean.StartDspBean;
import com.renrania.reader.bean.StartPagerBean;
import com.renrania.reader.bean.UserBean;
import com.renrania.reader.bean.UserListBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.event.ADViewEvent;
import com.renrania.reader.event.BottomNavigationEvent;
import com.renrania.reader.event.FlagEvent;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.fragment.BaseFragment;
import com.renrania.reader.fragment.CollectorAllFragment;
import com.renrania.reader.fragment.CommunityFragment;
import com.renrania.reader.fragment.DiscoverFragment;
import com.renrania.reader.fragment.HomeFragment;
import com.renrania.reader.fragment.MineFragment;
import com.renrania.reader.fragment.OnFragmentInteractionListener;
import com.renrania.reader.fragment.RecommendDataFragment;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.receiver.OnePixelReceiver;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.service.ClearDataService;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.HomeADUtils;
import com.renrania.reader.utils.MMAnimationUtils;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.ReaderSPUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.SignCheckUtil;
import com.renrania.reader.utils.StartSPUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.VersionUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.sp.HPSP;
import com.renrania.reader.utils.sp.HomeActionSP;
import com.renrania.reader.views.CollectorCancelDialog;
import com.renrania.reader.views.CommunityRecommendUserDialog;
import com.renrania.reader.views.MMFrameLayout;
import com.renrania.reader.views.PolicyViewLayout;
import com.renrania.reader.views.ReLoginDialog;
import com.renrania.reader.views.bottomnavigation.BadgeItem;
import com.renrania.reader.views.bottomnavigation.BottomNavigationBar;
import com.renrania.reader.views.bottomnavigation.BottomNavigationItem;
import com.renrania.reader.views.dialog.LoadingDialog;
import com.renrania.reader.views.dialog.SyncFavoriteDialog;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 容器Activity，包含首页，精选，书架等各个全局入口页面
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, OnFragmentInteractionListener ,MMFrameLayout.MoveYListener{

    /**
     * Requested with code 123, only below Android Q; onRequestPermissionsResult then chains the
     * storage request with code 124 whatever the result.
     */
    public static final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Set by either skip button before onAdFinished runs, so the 4-second timeout posted by
     * showStartAd or showBirthdayAd becomes a no-op and onAdFinished is not run a second time.
     */
    public boolean adSkipped;

    //书架下面的布局
    public LinearLayout collectorAllLayout, collectorAllSelectorLayout, collectorAllCancelLayout;
    /**
     * Static so midleblackHint and midleblackShow can toggle it without an instance; it is
     * assigned in initView, so calling either before that throws NullPointerException.
     */
    public static ImageView midleBlackImage;

    public PolicyViewLayout policyViewLayout;

    /**小区广告提示**/
    public RelativeLayout functionAlertLayout;
    public LinearLayout homeAdBackground;
    public LinearLayout homeAdCloseLayout;
    public SimpleDraweeView homeAdCloseDraweeView;
    public ImageView homeAdCloseImage;
    /**
     * Static and assigned twice, in initView and again in bindViews; recommendUserCallback and
     * showNewDevicePop read its selected position.
     */
    public static BottomNavigationBar bottomNavigationBar;
    public CollectorCancelDialog collectorCancelDialog;

    public static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Positions in the switch of switchFragment. When the community item is not added, the bar
     * holds four items, so bar index 3 is the "我" item; onTabSelected and selectedFragment
     * translate between the two numberings.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_BOOKSHELF = 1;
    public static final int TAB_DISCOVER = 2;
    public static final int TAB_COMMUNITY = 3;
    public static final int TAB_MINE = 4;


    /**
     * The fragment hidden at the start of the next switchFragment; the bookshelf select-all and
     * cancel actions are sent to it.
     */
    public BaseFragment currentFragment;
    public HomeFragment homeFragment;
    public CollectorAllFragment collectorAllFragment;
    public DiscoverFragment discoverFragment;
    public CommunityFragment communityFragment;
    public ACache cache;
    public UMLinkListener umLinkListener;

    public MineFragment mineFragment;

    public RelativeLayout advLayout;
    public ReLoginDialog reLoginDialog;
    public FragmentManager fragmentManager;
    public BadgeItem badgeItem;
    //红包位置
    public RelativeLayout receiveFreeLayout;
    /**
     * Raw action code from the launching intent's "action" extra, -1 when absent; selectedFragment
     * maps it to a tab and switchFragment passes it on to the home, bookshelf and discover
     * fragments through setType.
     */
    public int tabAction = -1;
    public String webUrl = "";
    public boolean fromChild;

    public String lastAppVersion;

    /**
     * On an error response is_focus_user is set true and nothing is shown. On success the flag is
     * cleared, and the dialog opens only if open_app_first6 was set (onTabSelected sets it when
     * making this request) and the community tab is still selected when the answer arrives.
     */
    public final IDataResponse recommendUserCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            if (!DataRequestTool.noError(MainActivity.this, data, false)) {
                SPUtils.put("share_data","is_focus_user",true);
                return;
            }
            SPUtils.put("share_data","is_focus_user",false);
            UserListBean userListBean = (UserListBean) data.getData();
            if ((Boolean) SPUtils.get("share_data", "open_app_first6", false) && userListBean != null) {
                if(bottomNavigationBar.getCurrentSelectedPosition()==TAB_COMMUNITY) {
                    showRecommendUserDialog(userListBean);
                }
            }
        }
    };

    /**
     * Stays false until onAdFinished; showHomeAd's image callback and showSyncFavoriteDialog do
     * nothing while it is false, so no popup covers the start ad.
     */
    public boolean mainDataLoaded = false;
    /**
     * Makes the home popup ad attempt run only on the first switch to the home tab in this
     * activity instance.
     */
    public boolean firstHomeShow = true;
    /**
     * Cleared on the first global layout of the navigation bar; the listener sets it only to
     * false.
     */
    public boolean hintPending = true;
    // 收藏管理选中的列表
    public List<String> collectorCheckedList = new ArrayList<>();
    public SyncFavoriteDialog syncFavoriteDialog;

    /**
     * Cleared when the LoadingTimer finishes; onFirstComicLoaded drops any response after that, so
     * whichever comes first, the 5-second timeout or the response, decides the outcome.
     */
    public boolean loadingActive = true;
    public LoadingDialog loadingDialog;
    public String umengChannel;
    /**
     * The channel split on "comic": for a channel like "xyzcomic123" the parts are "xyz" and
     * "123", and onAdFinished uses index 1 as the work id to open; a channel without "comic"
     * yields one part and no jump.
     */
    public String[] comicIdParts;

    public static final String KEY_ACTION = "action";

    /**
     * Set to "start" in init and reset to null when the user exits with a second back press.
     */
    public static String mainActivityStart;

    public final UserInfoCallback userInfoCallback = new UserInfoCallback();

    /**
     * Errors are ignored; when the user is not logged in the response is also dropped, so a late
     * reply cannot write user data back after logout. Otherwise the user info and its mmcode are
     * stored.
     */
    public class UserInfoCallback implements IDataResponse {
        @Override
        public void onResponse(BaseData data) {
            if (!DataRequestTool.noError(MainActivity.this, data, false)) {
                return;
            }
            UserBean userBean = (UserBean) data.getData();
            if (!UserUtils.getIsLogin()) {
                return;
            }
            UserUtils.saveUserInfo(userBean.getData());
            UserUtils.setMMcode(userBean.getData().getMmcode());
        }
    }

    public final ConfigCallback configCallback = new ConfigCallback();

    /**
     * Stores the white-host list only when the server sends one, so an absent list keeps the
     * previously saved pattern.
     */
    public class ConfigCallback implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if (!DataRequestTool.noError(MainActivity.this, data, false)) {
                return;
            }
            ConfigBeanResponse configBeanResponses = (ConfigBeanResponse) data.getData();
            if (configBeanResponses.getData().getWhite_hosts() != null)
                CommonUtils.saveWhiteDomainRegex(configBeanResponses.getData().getWhite_hosts());
        }
    }

    /**
     * 500 ms delay, used after an ad-image click whose target is not the home tab, so the
     * navigation can start before the overlay goes away.
     */
    public final void hideAdvLayoutDelayed() {
        new Handler().postDelayed(() -> hideAdvLayout(), 500);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance forward, where onNewIntent re-reads
     * the action and switches tabs instead of creating a new instance; NEW_TASK is added only when
     * isCurrentState is true.
     */
    public static void returnMainActivity(Context context, int action, boolean isCurrentState) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(isCurrentState){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_ACTION, action);
        context.startActivity(intent);
    }

    /**
     * Opens the reader for the stored comic only when the id is positive and the is_start_dsp_open
     * flag is off; otherwise the stored id is reset to 0. It locks on the class object, as the
     * StartDspBean handler does, so the two never read and reset the same keys at once.
     */
    public final void openLastReadComic() {
        synchronized (MainActivity.class) {
            int comicId = (int) SPUtils.get("startDspService", "comic_id", 0);
            boolean isStartDspOpen = (boolean) SPUtils.get("startDspService", "is_start_dsp_open", false);
            if (comicId > 0 && !isStartDspOpen) {
                NewReadPageActivity.startActivity(this, comicId);
            } else {
                SPUtils.put("startDspService", "comic_id", 0);
            }
        }
    }

    public static void midleblackHint() {
        midleBlackImage.setVisibility(View.GONE);
    }

    public static void midleblackShow() {
        midleBlackImage.setVisibility(View.VISIBLE);
    }

    public OnePixelReceiver onePixelReceiver;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    public final void registerScreenReceiver() {
        //注册一像素视图的广播
        onePixelReceiver = new OnePixelReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(onePixelReceiver, intentFilter);
    }

    /**
     * Creates the share SDK instances on a background-priority thread so onCreate does not wait;
     * the results land in static fields of the application class, which can still be unset just
     * after onCreate returns.
     */
    public final void initBackgroundTasks() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                registerWeChat();
                initTencent();
            }
        }.start();
    }

    /**
     * Creates the WeChat API object with the app id and registers that id, storing the object in
     * the application's static field.
     */
    public final void registerWeChat() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        ManManAppliction.api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.WX_APP_ID, true);
        // 将应用的appId注册到微信
        ManManAppliction.api.registerApp(Constants.WX_APP_ID);
    }

    /**
     * Position 0 confirms and removes the checked items through the current fragment; any other
     * position only closes the dialog.
     */
    private void onCollectorCancelDialogClick(int position) {
        if (position == 0) {
            currentFragment.collectorCancelCheck();
        }
        collectorCancelDialog.dismiss();
    }

    /**
     * Acts only when the bookshelf fragment is current: flips the checkbox and asks the fragment
     * to check or uncheck every item to match.
     */
    private void onCollectorSelectAllClick(View selectAllView) {
        if (currentFragment instanceof CollectorAllFragment) {
            if (collectorAllCheckBox.isChecked()) {
                collectorAllCheckBox.setChecked(false);
                currentFragment.collectorCheckAll(false);
            } else {
                collectorAllCheckBox.setChecked(true);
                currentFragment.collectorCheckAll(true);
            }
        }
    }

    /**
     * With nothing checked only a toast appears, so the confirm dialog never opens for an empty
     * selection.
     */
    private void onCollectorCancelClick(View cancelView) {
        if (!collectorCheckedList.isEmpty()) {
            collectorCancelDialog.show();
        } else {
            showToast("你还没有勾选作品呢");
        }
    }

    /**
     * Navigates with the stored popup type and content, logs the click with the stored type parsed
     * as an int (so it must be a decimal string), then hides the popup overlay.
     */
    private void onHomeAdAlertClick(View homeAdAlertView) {
        Navigator.jumpToActivityWithAction(MainActivity.this, new NavigatorParams().withAction(HomeADUtils.getHomeAdAlertType())
                .withParems(HomeADUtils.getHomeAdAlertContent()));
        WKParams home_page = new WKParams(pageSource);
        home_page.setResource_id("1010015");
        home_page.setEventName(HomeADUtils.getHomeAdAlertWorkId());
        home_page.setClickShow(Integer.parseInt(HomeADUtils.getHomeAdAlertType()), HomeADUtils.getHomeAdAlertContent(), HomeADUtils.getHomeAdAlertWorkId());
        StatisticalUtils.eventValueCount("wxc_home_page_banner10011_item_click", home_page);
        functionAlertLayout.setVisibility(View.GONE);
    }

    /**
     * "home_hot" or "home_dailyup", chosen in init from the stored selected_tab; used as the
     * statistics source of the home popup ad.
     */
    public String pageSource;

    /**
     * Unlike the skip and timeout paths, this runs checkAgainLogin directly and not onAdFinished;
     * the null check lets the delayed call run safely even if init never assigned the overlay.
     */
    private void hideAdvLayout() {
        if (advLayout != null) {
            advLayout.setVisibility(View.GONE);
            showNewDevicePop();
            checkAgainLogin();
        }
    }
    /**
     * adSkipped is set before onAdFinished so the pending 4-second timeout does nothing and the
     * finish work runs once.
     */
    private void onAdPassClick(View advPanel) {
        advLayout.setVisibility(View.GONE);
        showNewDevicePop();
        adSkipped = true;
        onAdFinished();
    }

    /**
     * Navigates to the ad's target; when tabAction is not the home tab the overlay is hidden after
     * 500 ms, otherwise it stays until skip or timeout. The click is logged with the ad type
     * parsed as an int.
     */
    private void onAdImageClick(StartPagerBean.DataBean.ScreenBean screen, View advPanel) {
        Navigator.jumpToActivityWithAction(MainActivity.this, new NavigatorParams().withAction(screen.getType()).withParems(screen.getContent()));
        if (tabAction != TAB_HOME) {
            hideAdvLayoutDelayed();
        }

        WKParams home_page = new WKParams("home_page");
        home_page.setResource_id("1010014");
        home_page.setClickShow(Integer.parseInt(screen.getType()), screen.getContent(), screen.getComic_works_id());
        StatisticalUtils.eventValueCount("wxc_home_page_rec10033_item_click", home_page);
    }

    /**
     * Posted 4000 ms after the start ad appears; when the user already skipped, adSkipped makes it
     * return without hiding or finishing again.
     */
    private void onAdTimeout() {
        if (advLayout != null && !adSkipped) {
            advLayout.setVisibility(View.GONE);
            showNewDevicePop();
            onAdFinished();
        }
    }

    /**
     * Same 4000 ms timeout, posted by showBirthdayAd and guarded by the same adSkipped flag.
     */
    private void onAdTimeoutDelayed() {
        if (advLayout != null && !adSkipped) {
            advLayout.setVisibility(View.GONE);
            showNewDevicePop();
            onAdFinished();
        }
    }

    /**
     * adSkipped is set before onAdFinished so the birthday timeout posted 4 seconds earlier does
     * not call it a second time.
     */
    private void onBirthdayAdPassClick(View advPanel) {
        advLayout.setVisibility(View.GONE);
        // 防止生日广告多次调用
        adSkipped = true;
        showNewDevicePop();
        onAdFinished();
    }

    /**
     * Only onInstall does work: it marks install params as fetched, so getInstallParams stops
     * asking on later launches, and passes a non-empty clipboard URI back to the link handler with
     * this same listener.
     */
    public final void initUmLinkListener() {
        umLinkListener = new UMLinkListener() {

            @Override
            public void onLink(String instruction, HashMap<String, String> parameters) {
            }

            @Override
            public void onInstall(HashMap<String, String> parameters, Uri clipPath) {
                /**
                 * 取回上次安装的渠道参数跳转页面
                 */
                SPUtils.put("share_data", "key_Has_Get_InstallParams", true);
                // 取到渠道编号，安装后的一次回调
                if (!clipPath.toString().isEmpty()) {
                    MobclickLink.handleUMLinkURI(MainActivity.this, clipPath, umLinkListener);
                }


            }

            @Override
            public void onError(String message) {
            }

        };
    }

    /**
     * 获取上次打开的渠道
     */
    public void getInstallParams() {
        // Creates the listener lazily, since getInstallParams may be reached before onCreate
        // builds it.
        if (umLinkListener == null) {
            initUmLinkListener();
        }
        // Asks for install params only until onInstall sets the flag, and waits 1500 ms before
        // asking.
        if (!(boolean) SPUtils.get("share_data", "key_Has_Get_InstallParams", false))
            new Handler().postDelayed(() -> getInstallParamsDelayed(), 1500);
    }

    private void getInstallParamsDelayed() {
        MobclickLink.getInstallParams(MainActivity.this, umLinkListener);
    }

    /**
     * Runs only when HomeActionSP allows it. The image is downloaded first, and the popup is shown
     * only if, when the download completes, the start ad has finished (mainDataLoaded) and the
     * home fragment exists and is visible.
     */
    public final void showHomeAd() {
        if (HomeActionSP.haveShow()) {
            //下载图片
            ImageLoaderUtils.downLoadImg(context, HomeADUtils.getHomeAdAlertImage(), new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (mainDataLoaded && homeFragment != null && !homeFragment.isHidden()) {
                        // View.post moves the view changes onto the UI thread's message queue.
                        functionAlertLayout.post(() -> showAd());
                    }
                }

                // Two stored states pick what to show: dig state 0 shows the large popup and then
                // sets dig to 1 and small to 0; dig non-zero with small 0 shows the small entry in
                // the home fragment; otherwise the small entry is hidden. So the large popup
                // appears once, and later calls show the small entry.
                private void showAd() {
                    if (HomeADUtils.getDigAdState() == 0) {
                        functionAlertLayout.setVisibility(View.VISIBLE);
                        MMAnimationUtils mmAnimationUtils = new MMAnimationUtils();
                        mmAnimationUtils.setShowAnimation(homeAdBackground, 350);
                        ImageLoaderUtils.displayImageDp(HomeADUtils.getHomeAdAlertImage(), homeAdCloseDraweeView, 300, 400);
                        new MMAnimationUtils().activityADAnimate(homeAdCloseLayout);

                        HomeADUtils.setDigAdState(1);
                        HomeADUtils.setSmallAdState(0);

                        //统计
                        WKParams home_page = new WKParams(pageSource);
                        home_page.setResource_id("1010015");
                        home_page.setClickShow(Integer.parseInt(HomeADUtils.getHomeAdAlertType()), HomeADUtils.getHomeAdAlertContent(), HomeADUtils.getHomeAdAlertWorkId());
                        StatisticalUtils.eventValueCount("wxc_home_page_banner10011_item_show", home_page);

                    } else if (HomeADUtils.getSmallAdState() == 0) {
                        homeFragment.setADVisibility(View.VISIBLE);
                    } else {

                        homeFragment.setADVisibility(View.GONE);
                    }
                }


                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            });
        }
    }

    /**
     * 展示推荐用户的Dialog
     *
     */
    public final void showRecommendUserDialog(UserListBean userListBean) {
        // Clears show_rec_user so the dialog appears once; init sets the flag again only when the
        // app version changes.
        SPUtils.put("share_data", "show_rec_user", false);
        CommunityRecommendUserDialog communityRecommendUserDialog = new CommunityRecommendUserDialog(this);
        communityRecommendUserDialog.show();
        communityRecommendUserDialog.setData(userListBean.getData());
    }

    /**
     * When again_login is 1, a logged-in user gets a dialog that cannot be dismissed by touch or
     * back. Whether logged in or not, the stored user is cleared, the token reset to the default
     * and the flag cleared, so this runs once per flag.
     */
    public final void checkAgainLogin() {
        if (1 == (Integer) SPUtils.get("share_data", "again_login", 0)) {
            if (UserUtils.getIsLogin()) {
                reLoginDialog.setCanceledOnTouchOutside(false);
                reLoginDialog.setCancelable(false);
                reLoginDialog.show();
            }
            UserUtils.clearUserInfo();
            ServiceProvider.setToken("manmanDefaultToken");
            SPUtils.put("share_data", "again_login", 0);
        }

    }

    /**
     * 广告动画
     */
    public final void playHomeAdAnimation() {
        // Scales the popup up, then down; when the shrink ends the background fades out over 350
        // ms, the overlay is removed and the small entry appears in the home fragment, so the
        // popup seems to collapse into it.
        final Animation bigAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.view_animation_scale_big);
        final Animation smallAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.view_animation_scale_small);
        bigAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                homeAdCloseLayout.startAnimation(smallAnimation);
            }
        });

        smallAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MMAnimationUtils mmAnimationUtils = new MMAnimationUtils();
                mmAnimationUtils.setHideAnimation(homeAdBackground, 350);
                functionAlertLayout.setVisibility(View.GONE);
                if (homeFragment != null) {
                    homeFragment.setADVisibility(View.VISIBLE);
                }
            }
        });

        homeAdCloseLayout.startAnimation(bigAnimation);
    }

    private void onHomeAdCloseClick(View view) {
        playHomeAdAnimation();
    }

    private void onCommunityCloseClick(View view) {
        communityFragment.communityClose();
    }

    @Override
    public void init() {

        // Teenager mode starts its own activity but does not stop the rest of init.
        Boolean teenager = (Boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
        if (teenager) {
            TeenagerActivity.startActivity(this);
        }
        // A stored tab of -1 (never set) or 0 gives "home_hot"; any other value gives
        // "home_dailyup".
        int selectedTab = (int) SPUtils.get("share_data", "selected_tab", -1);
        if (selectedTab == -1) {
            pageSource = "home_hot";
        } else if (selectedTab == 0) {
            pageSource = "home_hot";
        } else {
            pageSource = "home_dailyup";
        }
        if (StatusBarUtils.isShowStatusBar(this)) {
            StatusBarUtils.fullScreen(this);
        }
        SPUtils.put("share_data", "hotitempage", 0);
        // lastAppVersion is read in onCreate before init, so this branch runs on first install
        // (stored value "") and after each upgrade. Only an upgrade whose auto-read alert was not
        // yet set marks that alert to be shown; other cases just set the alert.
        if (!VersionUtils.getAppVersionName(this).equals(lastAppVersion)) {
            HPSP.resetHP();
            if (EmptyUtils.isNotEmpty(lastAppVersion) && !ReaderSPUtils.getAlertAutoReader()) {
                ReaderSPUtils.setAlertAutoReaderShow();
            } else {
                ReaderSPUtils.setAlertAutoReader();
            }
            SPUtils.put("share_data", "app_version", VersionUtils.getAppVersionName(this));

            /** 初次开启APP显示推荐用户 */
            SPUtils.put("share_data", "show_rec_user", true);
        }
        // Unless hp_state is 3, hp_day_count counts distinct days of use: hp_time holds the last
        // counted date, so two launches on the same day add 1, not 2.
        if (3 != (int) SPUtils.get("share_data", "hp_state", 0)) {
            String hpTime = (String) SPUtils.get("share_data", "hp_time", "");
            String date = DateUtils.getDate();
            if (!hpTime.equals(date)) {
                SPUtils.put("share_data", "hp_time", date);
                int hpDayCount = (int) SPUtils.get("share_data", "hp_day_count", 0);
                SPUtils.put("share_data", "hp_day_count", hpDayCount + 1);
            }
        }
        // The ad overlay and popup views are found here, before initView, because initScreen and
        // showHomeAd use them.
        advLayout = findViewById(R.id.vs_adv);
        homeAdCloseImage = findViewById(R.id.home_ad_close_iv);
        homeAdCloseDraweeView = findViewById(R.id.home_ad_close_sld);
        functionAlertLayout = findViewById(R.id.layout_function_alert11);
        homeAdBackground = findViewById(R.id.home_ad_background);
        homeAdCloseLayout = findViewById(R.id.home_ad_close_ll);

        reLoginDialog = new ReLoginDialog(this);
        collectorCancelDialog = new CollectorCancelDialog(this);
        mainActivityStart = "start";
        //跳转页面的命令
        Intent intent = getIntent();
        // Stored before bindViews, because setupBottomNavigation passes tabAction to
        // selectedFragment to choose the first tab; web_url is null when the extra is missing.
        tabAction = intent.getIntExtra(MainActivity.KEY_ACTION, -1);
        webUrl = intent.getStringExtra("web_url");
        fromChild = intent.getBooleanExtra("fromChild", false);
        cache = ACache.get(getApplication());

        /** 安装后第一次打开影响判断*/
        ReadHistoryDao readHistoryDao = new ReadHistoryDao(MainActivity.this);
        // An empty reading history marks the user as new; the flag is only set here, never
        // cleared.
        int readHistoryCount = readHistoryDao.getReadHistoryCount();
        if (readHistoryCount == 0) {
            SPUtils.put("share_data", "show_new_user", true);
        }

    }

    @Override
    public void initData() {
        // Computed here because onAdFinished reads comicIdParts; umengChannel must already be set,
        // which onCreate does before calling initData. The switch config request waits 5 seconds.
        comicIdParts = umengChannel.split("comic");
        getUpDate(true);
        checkUserInfo();
        new Handler().postDelayed(this::getSwitchConfig, 5000);
    }

    @Override
    public void initListener() {
        // Needs initView's views and init's dialogs, so onCreate calls it after both.
        collectorAllSelectorLayout.setOnClickListener(this::onCollectorSelectAllClick);
        collectorAllCancelLayout.setOnClickListener(this::onCollectorCancelClick);
        collectorCancelDialog.setOnClickListener(this::onCollectorCancelDialogClick);
        homeAdCloseDraweeView.setOnClickListener(this::onHomeAdAlertClick);
        homeAdCloseImage.setOnClickListener(this::onHomeAdCloseClick);
        midleBlackImage.setOnClickListener(this::onCommunityCloseClick);
    }

    /**
     * Any exception from starting the service is swallowed, so a failed start cannot crash the
     * main screen; initScreen posts this 4 seconds after the ad decision.
     */
    private void startClearDataService() {
        try {
            ClearDataService.startService(MainActivity.this);
        } catch (Exception ignore) {
        }
    }

    public void initScreen() {
        // Picks one of three paths. If the stored birthday (in seconds, multiplied by 1000 for
        // milliseconds) is today, the birthday ad is shown. Otherwise the cached start ad is
        // shown, provided there is a local image, the intent did not set MMNativeExpressAD and
        // fromChild is false. Failing both, the overlay is hidden and onAdFinished runs at once.
        StartPagerBean.DataBean.ScreenBean screenBean = (StartPagerBean.DataBean.ScreenBean) cache.getAsObject("screenBean");
        if (!StringUtils.isEmpty(UserUtils.getBirthday(this)) && TimeUtils.isToday(Long.parseLong(UserUtils.getBirthday(this)) * 1000L)) {
            showBirthdayAd();
        } else if (!(getIntent().getBooleanExtra("MMNativeExpressAD", false)) && screenBean != null && !TextUtils.isEmpty(screenBean.getLocalityImage()) && !fromChild) {
            showStartAd(screenBean);
        } else {
            advLayout.setVisibility(View.GONE);
            onAdFinished();
            showNewDevicePop();
        }
        new Handler().postDelayed(this::startClearDataService, 4000L);
    }

    @Override
    public void initView() {
        // Fills the collector views and the static fields that initListener and
        // setupBottomNavigation use.
        midleBlackImage = findViewById(R.id.iv_midle_black);
        receiveFreeLayout = findViewById(R.id.rl_receive_free);
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        collectorAllCheckBox = findViewById(R.id.cb_collector_all_selector);
        collectorAllSelectorLayout = findViewById(R.id.ll_collector_all_selector);
        collectorAllCancelLayout = findViewById(R.id.ll_collector_all_cancel);
        collectorAllLayout = findViewById(R.id.ll_collector_all);
        policyViewLayout = (PolicyViewLayout) findViewById(R.id.permission_policy_view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 10002 refreshes the shake count; when the request was 3111 it also offers
        // the favorite-sync dialog.
        if (resultCode == 10002) {
            getShakeNum();
            if (requestCode == 3111) {
                showSyncFavoriteDialog();
            }
        }
    }

    @Override
    public boolean getIsClearInstanceState() {
        return false;
    }

    @Override
    public void moveY(float moveY) {

    }

    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always only shows the toast and
        // records the time. A second press within QUIT_INTERVAL resets the daily recommend flag,
        // finishes every activity and clears mainActivityStart.
        if (System.currentTimeMillis() - lastBackPressTime > QUIT_INTERVAL) {
            ToastUtils.showToast(MainActivity.this, "再点击一次退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            RecommendDataFragment.todayNotData = false;
            ManManAppliction.finishActvities();
            mainActivityStart = null;
        }
    }


    public long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate but before setContentView, so the layout inflates with the day
        // theme.
        setTheme(R.style.DayTheme);

        setContentView(R.layout.activity_main);
        SignCheckUtil.check();
        // Read before init, which compares it with the current version and then overwrites the
        // stored value.
        lastAppVersion = (String) SPUtils.get("share_data", "app_version", "");
        umengChannel = getMeta(this, "UMENG_CHANNEL");
        initHookA();
        initBackgroundTasks();
        initHookB();
        // Order matters: init reads intent and overlay views, initData needs umengChannel,
        // bindViews needs initView's views and selects the first tab from tabAction, and
        // initScreen reads the selected tab through showNewDevicePop.
        init();
        initData();
        initView();
        bindViews();
        initScreen();
        initListener();
        EventBus.getDefault().register(this);
        openLastReadComic();
        registerScreenReceiver();
        if (umLinkListener == null) {
            initUmLinkListener();
        }
        getInstallParams();
        // A deep-link URI that launched the activity goes to the link handler; onNewIntent does
        // the same for later intents.
        if (getIntent().getData() != null) {
            MobclickLink.handleUMLinkURI(this, getIntent().getData(), umLinkListener);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes each registration from onCreate: EventBus, the clear-data service and the screen
        // receiver.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ClearDataService.stopService(this);
        // 解注册
        unregisterReceiver(onePixelReceiver);
    }


    //摇一摇
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagEvent event) {
        // Only "1" shows the badge on the "我" item; other values leave it as it is, and
        // setNewsVisible decides hiding.
        String shakeNumStr = event.getShakeNum();
        if ("1".equals(shakeNumStr)) {
            badgeItem.show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads action and URL from the new intent, then routes through selectedFragment;
        // fromChild is not re-read here.
        tabAction = intent.getIntExtra(MainActivity.KEY_ACTION, -1);
        webUrl = intent.getStringExtra("web_url");
        selectedFragment(tabAction);
        if (umLinkListener == null) {
            initUmLinkListener();
        }
        if (intent.getData() != null) {
            MobclickLink.handleUMLinkURI(this, intent.getData(), umLinkListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            // After the phone request (123) the phone explanation is hidden, the storage
            // explanation shown, and storage requested with 124, whatever was granted. After 124
            // the explanation is hidden. Exceptions here are swallowed so the forwarding below
            // still runs.
            if (requestCode == 123) {
                if (policyViewLayout != null) {
                    policyViewLayout.setAnimDuration(0L);
                    policyViewLayout.hideByAnim();
                }

                if (policyViewLayout != null) {
                    policyViewLayout.setText(getResources().getString(R.string.policy_ask_storage_title),
                            getResources().getString(R.string.policy_ask_storage_desc));
                    policyViewLayout.setAnimDuration(0L);
                    policyViewLayout.showByAnim();
                }

                ActivityCompat.requestPermissions(this, storagePermissions, 124);
            } else if (requestCode == 124) {
                if (policyViewLayout != null) {
                    policyViewLayout.setAnimDuration(0L);
                    policyViewLayout.hideByAnim();
                }
            }
        } catch (Exception ignore) {
        }

        // Results are forwarded to every attached fragment so fragments that asked for permissions
        // through this activity get their callbacks.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment f : fragments) {
            if (f != null) {
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * True between onStart and onStop; the LoginDialogEvent handler checks it so no screen is
     * launched while this activity is in the background.
     */
    public boolean isStarted = true;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the "我" badge each time the activity returns to the foreground.
        setNewsVisible();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent loginDialogEvent) {
        if (!isStarted) return;
        // Origin codes map to screens: 8001 shake, 8003 account, 8004 VIP, 8005 VIP payment; other
        // codes are ignored.
        if (loginDialogEvent.getStemFrom() == 8001) {
            ShakeActivity.startActivity(this);
        } else if (loginDialogEvent.getStemFrom() == 8003) {
            MineAccountActivity.startActivity(this);
        } else if (loginDialogEvent.getStemFrom() == 8004) {
            VipActivity.startActivity(this);
        } else if (loginDialogEvent.getStemFrom() == 8005) {
            VipPayActivity.startActivity(this);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Logs a tab click, then switches. When the community tab is not enabled, bar index 3 is
        // the "我" item, so it becomes TAB_MINE and is logged as myhome. With community enabled, a
        // logged-in user whose show_rec_user flag is set triggers the recommended-user request,
        // and open_app_first6 lets its callback show the dialog.
        if (position == TAB_HOME) {
            StatisticalUtils.eventCount("wxc_tab001_click", "home_page");

        } else if (position == TAB_BOOKSHELF) {
            StatisticalUtils.eventCount("wxc_tab002_click", "bookshelf_page");
        } else if (position == TAB_DISCOVER) {
            StatisticalUtils.eventCount("wxc_tab003_click", "quality_page");
        } else if (position == TAB_COMMUNITY && 1 != StartSPUtils.getCommunityTabState()) {
            position = TAB_MINE;
            StatisticalUtils.eventCount("wxc_tab005_click", "myhome");
        } else if (position == TAB_COMMUNITY) {
            StatisticalUtils.eventCount("wxc_tab004_click", "shequ_page");
            boolean isLogin = UserUtils.getIsLogin(this);
            if (isLogin && (boolean) SPUtils.get("share_data", "show_rec_user", false)) {
                requestRecommendUsers();
                SPUtils.put("share_data", "open_app_first6", true);
            }
        } else if (position == TAB_MINE) {
            StatisticalUtils.eventCount("wxc_tab005_click", "myhome");
        }
        switchFragment(position);
        // Compares the possibly remapped position with 3, so the badge refresh is skipped only on
        // the real community tab.
        if (position != 3) setNewsVisible();
    }

    /**
     * 点击事件取消显示
     */
    public void hintReceiveFree() {
        // Hides the bookshelf reward tip on any tab switch, once the user has moved on.
        if (receiveFreeLayout != null && receiveFreeLayout.getVisibility() == View.VISIBLE) {
            receiveFreeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each flag lets its page's "open" event be sent once per activity instance, while
     * trackPageShow sends the "show" event every time.
     */
    public boolean homeEventOpened = true, bookshelfEventOpened = true, qualityEventOpened = true, communityEventOpened = true;

    /**
     * Sets pageName for positions 0 to 3 and sends that page's open event the first time; the show
     * event is always sent with the current pageName. switchFragment does not call this for
     * TAB_MINE.
     */
    public final void trackPageShow(int position) {
        if (position == 0) {
            pageName = "home_page";
            if (homeEventOpened) {
                homeEventOpened = false;
                StatisticalUtils.eventOpen("home_page");
            }
        } else if (position == 1) {
            pageName = "bookshelf_page";
            if (bookshelfEventOpened) {
                bookshelfEventOpened = false;
                StatisticalUtils.eventOpen("bookshelf_page");
            }
        } else if (position == 2) {
            pageName = "quality_page";
            if (qualityEventOpened) {
                qualityEventOpened = false;
                StatisticalUtils.eventOpen("quality_page");
            }
        } else if (position == 3) {
            pageName = "shequ_page";
            if (communityEventOpened) {
                communityEventOpened = false;
                StatisticalUtils.eventOpen("shequ_page");
            }
        }
        StatisticalUtils.eventShow(pageName);
    }

    /**
     * The current fragment is hidden in its own transaction, then a second one adds the target on
     * first use (kept in its field for reuse) or shows it later. commitAllowingStateLoss avoids
     * IllegalStateException when switching after state is saved. Home triggers the popup ad only
     * the first time; bookshelf offers the sync dialog; discover gets setType only when tabAction
     * is not -1, while home and bookshelf always get it.
     */
    public final synchronized void switchFragment(int position) {
        if (currentFragment != null)
            fragmentManager.beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (position) {
            case TAB_COMMUNITY:
                if (UserUtils.getIsLogin(MainActivity.this)) {
                    getShakeNum();
                }

                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    fragmentTransaction.add(R.id.main_fragment, communityFragment, "CommunityFragment");
                } else {
                    fragmentTransaction.show(communityFragment);
                }
                currentFragment = communityFragment;
                break;
            case TAB_HOME:
                if (UserUtils.getIsLogin(MainActivity.this)) {
                    getShakeNum();
                }
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.main_fragment, homeFragment, "HomeFragment");
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                homeFragment.setType(tabAction);
                currentFragment = homeFragment;
                if (firstHomeShow) {
                    showHomeAd();
                    firstHomeShow = false;
                }
                break;
            case TAB_BOOKSHELF:
                if (collectorAllFragment == null) {
                    collectorAllFragment = CollectorAllFragment.newInstance();
                    fragmentTransaction.add(R.id.main_fragment, collectorAllFragment, "DiscoverFragment");
                } else {
                    fragmentTransaction.show(collectorAllFragment);
                }
                collectorAllFragment.setType(tabAction);
                currentFragment = collectorAllFragment;
                showSyncFavoriteDialog();
                break;


            case TAB_DISCOVER:
                if (UserUtils.getIsLogin(MainActivity.this)) {
                    getShakeNum();
                }
                if (discoverFragment == null) {
                    discoverFragment = new DiscoverFragment();
                    fragmentTransaction.add(R.id.main_fragment, discoverFragment, "DiscoverFragment");
                } else {
                    fragmentTransaction.show(discoverFragment);
                }
                if (tabAction != -1) {
                    discoverFragment.setType(tabAction);
                }
                currentFragment = discoverFragment;
                break;
            case TAB_MINE:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    fragmentTransaction.add(R.id.main_fragment, mineFragment, "MineFragment");
                } else {
                    fragmentTransaction.show(mineFragment);
                }
                currentFragment = mineFragment;
                break;
        }
        // TAB_MINE is left out because trackPageShow handles only positions 0 to 3.
        if (position != TAB_MINE) trackPageShow(position);
        hintReceiveFree();
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public String onPageName() {
        // Returns no page name for this container; the pages are named per tab in trackPageShow.
        return null;
    }


    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BottomNavigationEvent bottomNavigationEvent) {
        // Lets other screens switch the tab by posting an event with the bar index to select.
        bottomNavigationBar.selectTab(bottomNavigationEvent.getWhichTab());
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * From Android Q only storage is checked; below it, phone state and storage. If both are
     * already granted, is_request_permission is stored as true, so the prompt never appears.
     * Otherwise the flag is set before the request, so the prompt appears at most once. Below Q
     * only the phone permission is requested here (code 123), and the result handler chains
     * storage (code 124), with the explanation overlay shown meanwhile.
     */
    public final void requestStoragePermissions() {
        int androidVersion = Build.VERSION.SDK_INT;
        String[] permissions;
        if (androidVersion >= Build.VERSION_CODES.Q) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (PermissionUtil.isPermissionGranted(MainActivity.this, permissions)) {
            SPUtils.put("share_data", "is_request_permission", true);
        }

        boolean isRequestPermission = (boolean) SPUtils.get("share_data", "is_request_permission", false);

        if (!isRequestPermission && !PermissionUtil.isPermissionGranted(MainActivity.this, permissions)) {
            SPUtils.put("share_data", "is_request_permission", true);
            //申请权限
            if (policyViewLayout != null) {
                if (androidVersion >= Build.VERSION_CODES.Q) {
                    policyViewLayout.setText(getResources().getString(R.string.policy_ask_storage_title),
                            getResources().getString(R.string.policy_ask_storage_desc));
                } else {
                    policyViewLayout.setText(getResources().getString(R.string.policy_ask_phone_title),
                            getResources().getString(R.string.policy_ask_phone_desc));
                }

                policyViewLayout.setAnimDuration(0L);
                policyViewLayout.showByAnim();
            }
            if (androidVersion >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this, storagePermissions, 124);
            } else {
                ActivityCompat.requestPermissions(this, phonePermissions, 123);
            }
        }
    }

    /**
     * Shows the cached start ad from its local file, marks today's ad as opened, wires skip and
     * click, and posts the 4-second timeout. The show event parses the ad type as an int, so it
     * must be a decimal string.
     */
    public final void showStartAd(StartPagerBean.DataBean.ScreenBean screenBean) {
        advLayout.setVisibility(View.VISIBLE);
        ADUtils.openToday();
        Handler handler = new Handler();
        SimpleDraweeView advImage;
        TextView advPass = advLayout.findViewById(R.id.tv_adv_pass);
        advPass.setOnClickListener(v -> onAdPassClick(v));
        advImage = advLayout.findViewById(R.id.sdv_adv_img);
        ImageLoaderUtils.displayImage("file://" + screenBean.getLocalityImage(), advImage);
        advImage.setOnClickListener(v -> onAdImageClick(screenBean, v));
        handler.postDelayed(() -> onAdTimeout(), 4000);
        //统计
        WKParams home_page = new WKParams("home_page");
        home_page.setResource_id("1010014");
        home_page.setClickShow(Integer.parseInt(screenBean.getType()), screenBean.getContent(), screenBean.getComic_works_id());
        StatisticalUtils.eventValueCount("wxc_home_page_rec10033_item_show", home_page);
    }

    /**
     * Uses the bundled birthday image instead of a cached ad; skip sets adSkipped and the same
     * 4-second timeout ends it otherwise.
     */
    public final void showBirthdayAd() {
        Handler handler = new Handler();
        TextView advPass;
        advPass = advLayout.findViewById(R.id.tv_adv_pass);
        advPass.setOnClickListener(v -> onBirthdayAdPassClick(v));
        SimpleDraweeView advImage = advLayout.findViewById(R.id.sdv_adv_img);
        advImage.setOnClickListener(v -> onStaticAdClick(v));
        ImageLoaderUtils.displayImage("res:///" + R.mipmap.img_birthday_adv, advImage);
        handler.postDelayed(() -> onAdTimeoutDelayed(), 4000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartDspBean startDspBean) {
        synchronized (MainActivity.class) {
            if ((Boolean) SPUtils.get("startDspService", "is_start_dsp_open", false) == false) {
                NewReadPageActivity.startActivity(this, startDspBean.getData().getComic_id());
            } else {
                SPUtils.put("startDspService", "comic_id", 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent loginAndLogoutEvent) {
        // A login that started from origin 3111 returns the user to the bookshelf.
        if (loginAndLogoutEvent.getComeHere() == 3111) {
            bottomNavigationBar.selectTab(TAB_BOOKSHELF);
        }
    }

    /**
     * Action codes map to tabs: 8 gives community when that tab is enabled, else mine; 7 or 21
     * gives discover; 9 gives mine; 25, 4, 5 or 26 gives the bookshelf; anything else, including
     * -1 and 2001, gives home. The raw code is stored in tabAction before switchFragment so
     * fragments receive it through setType.
     */
    public void selectedFragment(int tab) {
        int tabIndex;
        if (tab == 8) {
            if (1 == StartSPUtils.getCommunityTabState()) tabIndex = TAB_COMMUNITY;
            else tabIndex = TAB_MINE;
        } else if (tab == 7 || tab == 21) {
            tabIndex = TAB_DISCOVER;
        } else if (tab == 9) {
            tabIndex = TAB_MINE;
        } else if (tab == 25 || tab == 4 || tab == 5 || tab == 26) {
            tabIndex = TAB_BOOKSHELF;
        } else {
            tabIndex = TAB_HOME;
        }


        tabAction = tab;
        switchFragment(tabIndex);
        // The bar uses its own indexing: with community disabled, mine sits at bar index 3, so
        // action 9 switches to TAB_MINE (4) and selects bar index 3.
        bottomNavigationBar.selectTab(tabIndex == TAB_MINE && 1 != StartSPUtils.getCommunityTabState() ? TAB_COMMUNITY : tabIndex);
        // Action 2001 with a non-empty URL opens the web page on top of the home tab.
        if (tabAction == 2001 && !StringUtils.isEmpty(webUrl))
            H5Activity.startH5Activity(this, webUrl);

    }

    /**
     * 用于外界可以设置跳转
     *
     */
    public void setAction(int action) {
        // Only stores the code; it takes effect at the next switchFragment or selectedFragment.
        tabAction = action;
    }

    /**
     * The fragment's list replaces the field. The checkbox label becomes "select all" or "cancel
     * select all" to match, and the cancel button is dimmed to 0.5 alpha while nothing is checked.
     */
    public void setCollectorChecks(List<String> checkList, boolean isSelectedAllChecked) {
        collectorCheckedList = checkList;

        if (!isSelectedAllChecked) {
            updateCollectorButtons(false, R.string.collector_all_select, !checkList.isEmpty() ? 1.0f : 0.5f);
        } else {
            updateCollectorButtons(true, R.string.collector_all_select_cancel, !checkList.isEmpty() ? 1.0f : 0.5f);
        }
    }

    public final void updateCollectorButtons(boolean isChecked, int stringRes, float alpha) {
        collectorAllCheckBox.setChecked(isChecked);
        collectorAllCheckBox.setText(stringRes);
        collectorAllCancelLayout.setAlpha(alpha);
    }

    /**
     * Entering manage mode makes the navigation bar INVISIBLE, keeping its space, shows the manage
     * bar and starts unchecked and dimmed; leaving restores the bar. The bookshelf fragment's
     * closehManage is called in both directions.
     */
    public void setCollectorManageMode(boolean isManageMode) {
        if (!isManageMode) {
            collectorAllLayout.setVisibility(View.GONE);
            bottomNavigationBar.setVisibility(View.VISIBLE);
            updateCollectorButtons(true, R.string.collector_all_select_cancel, 1.0f);
        } else {
            bottomNavigationBar.setVisibility(View.INVISIBLE);
            collectorAllLayout.setVisibility(View.VISIBLE);
            updateCollectorButtons(false, R.string.collector_all_select, 0.5f);
        }
        if (collectorAllFragment != null) {
            collectorAllFragment.closehManage();
        }
    }

    public CheckBox collectorAllCheckBox;

    /**
     * Adds the items in bar order: home, bookshelf, discover, community only when its state is 1,
     * then "我" carrying the badge. A global layout listener places the reward tip above the bar,
     * centered at 30% of the screen width. On a 1080 px screen a 200 px tip gets translationX
     * 1080*0.3-100 = 224. The listener stays attached and repeats on every layout. The first tab
     * is then selected from tabAction.
     */
    public final void setupBottomNavigation() {
        bottomNavigationBar.setTabSelectedListener(this);

        badgeItem = new BadgeItem().setBackgroundColorResource(R.color.main_color).setHideOnSelect(false);
        bottomNavigationBar.setMode(1);
        bottomNavigationBar.setBackgroundStyle(0);
        //Item添加
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.bottomnavigation_home_red, "首页")
                .setInActiveColor(R.color.bottom_title_inactive)
                .setActiveColorResource(R.color.main_color)
                .setInactiveIconResource(R.drawable.bottomnavigation_home)).
                addItem(new BottomNavigationItem(R.drawable.ic_bookshelf_s, "书架")
                        .setInActiveColor(R.color.bottom_title_inactive)
                        .setActiveColorResource(R.color.main_color)
                        .setInactiveIconResource(R.drawable.ic_bookshelf)).
                addItem(new BottomNavigationItem(R.drawable.bottom_ic_discover_2, "精选")
                        .setInActiveColor(R.color.bottom_title_inactive)
                        .setActiveColorResource(R.color.main_color)
                        .setInactiveIconResource(R.drawable.bottom_ic_discover_1));

        if (1 == StartSPUtils.getCommunityTabState())
            bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.bottom_ic_community_4, "社区")
                    .setInActiveColor(R.color.bottom_title_inactive)
                    .setActiveColorResource(R.color.main_color)
                    .setInactiveIconResource(R.drawable.bottom_ic_community_3));

        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.bottom_ic_me_2, "我")
                .setInActiveColor(R.color.bottom_title_inactive)
                .setActiveColorResource(R.color.main_color)
                .setInactiveIconResource(R.drawable.bottom_ic_me_1)
                .setBadgeItem(badgeItem));
        bottomNavigationBar.initialise();
        // 把领取提示层定位到导航栏上方
        bottomNavigationBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public float translationX;
            public float translationY;

            @Override
            public void onGlobalLayout() {
                // Moves the tip up by the bar's height, less 3 dp, so it sits just above the bar.
                translationY  =-bottomNavigationBar.getHeight()+DensityUtils.dp2px(3);
                translationX = ScreenUtils.getScreenWidth(MainActivity.this)*3f/10 - receiveFreeLayout.getWidth()/2f;
                receiveFreeLayout.setTranslationX(translationX);
                receiveFreeLayout.setTranslationY(translationY);
                if(hintPending)hintPending=false;
            }
        });

        //选中位置
        selectedFragment(tabAction);
    }

    /**
     * The badge shows when any cached marker holds its value (system "100", comment "110",
     * community comment "120") or receive is 1; otherwise it is hidden.
     */
    public void setNewsVisible() {
        if (String.valueOf(100).equals(cache.getAsString("news_sys"))
                || String.valueOf(110).equals(cache.getAsString("news_comment"))
                || receive == 1
                || String.valueOf(120).equals(cache.getAsString("news_community_comment"))) {
            badgeItem.show();
        } else {
            badgeItem.hide();
        }
    }


    /**
     * The MMNativeExpressAD extra makes initScreen skip the cached start ad.
     */
    public static void startActivity(Context activity, boolean process) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("MMNativeExpressAD", process);
        activity.startActivity(intent);
    }

    /**
     * Also passes an action code, which init stores and selectedFragment later maps to a tab.
     */
    public static void startActivity(Context activity, int action, boolean process) {
        Intent mainActivityIntent = new Intent(activity, MainActivity.class);
        mainActivityIntent.putExtra("MMNativeExpressAD", process);
        //跳转指令
        mainActivityIntent.putExtra(MainActivity.KEY_ACTION, action);
        activity.startActivity(mainActivityIntent);
    }

    public static void startMainActivity(Context activity) {
        Intent mainActivityIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainActivityIntent);
    }

    /**
     * setFlags replaces any existing flags with NEW_TASK when process is true.
     */
    public static void startMainActivity(Context activity, int action, boolean process) {
        Intent mainActivityIntent = new Intent(activity, MainActivity.class);
        if (process) {
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //跳转指令
        mainActivityIntent.putExtra(MainActivity.KEY_ACTION, action);
        activity.startActivity(mainActivityIntent);
    }

    /**
     * The URL is opened by selectedFragment only when the action is 2001.
     */
    public static void startMainActivity(Context activity, int action, String url) {
        Intent mainActivityIntent = new Intent(activity, MainActivity.class);
        //跳转指令
        mainActivityIntent.putExtra(MainActivity.KEY_ACTION, action);
        mainActivityIntent.putExtra("web_url", url);
        activity.startActivity(mainActivityIntent);
    }

    /**
     * The response goes to recommendUserCallback, which decides whether the dialog appears.
     */
    public final void requestRecommendUsers() {
         ApiParams params = new ApiParams().with(Constants.RequestAction.getRecoUser());
         ServiceProvider.postAsyn(this, recommendUserCallback, params, UserListBean.class, this);
     }

    public static void onStaticAdClick(View view) {
    }

    /**
     * Reached from skip, timeout or the no-ad path. It resets a forced logout, sets
     * mainDataLoaded, tries the home popup, and then, when the channel carries a work id and
     * isMainJump is still true, opens that comic once, storing false so later launches skip it.
     * The sync dialog is offered only when the bookshelf fragment already exists.
     */
    public final void onAdFinished() {
        checkAgainLogin();
        mainDataLoaded = true;
        showHomeAd();
        if (comicIdParts.length > 1 && (boolean) SPUtils.get("share_data", "isMainJump", true)) {
            SPUtils.put("share_data", "isMainJump", false);
            loadFirstComic(comicIdParts[1]);
        }

        if (collectorAllFragment != null) {
            showSyncFavoriteDialog();
        }
    }

    /**
     * A 5-second timer whose ticks do nothing; when it finishes it ends the loading state and
     * dismisses the dialog.
     */
    public class LoadingTimer extends CountDownTimer {

        public boolean active = true;

        public LoadingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            loadingActive = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }

    /**
     * Shows the loading dialog and starts the 5-second timer, then asks the server for the work's
     * first comic; the response goes to onFirstComicLoaded with the same timer.
     */
    public final void loadFirstComic(String workId) {
        loadingDialog = new LoadingDialog(this, false);
        loadingDialog.show();
        LoadingTimer loadingTimer = new LoadingTimer(5000, 1000);
        loadingTimer.start();
        ApiParams params = new ApiParams().with(Constants.RequestAction.getFirstComicId());
        params.with("worksId", workId);
        ServiceProvider.postAsyn(this, data -> onFirstComicLoaded(loadingTimer, data), params, BaseData.class, this);
    }

    /**
     * A response after the timeout is ignored. Otherwise onFinish is called by hand, which clears
     * loadingActive, dismisses the dialog and cancels the timer. On code 200 the nested data value
     * becomes the parameter of navigation action "1".
     */
    private void onFirstComicLoaded(LoadingTimer loadingTimer, BaseData data) {
        if (!loadingActive) {
            return;
        }
        loadingTimer.onFinish();
        if (data.getCode() == 200) {
            Navigator.jumpToActivityWithAction(MainActivity.this, new NavigatorParams().withAction("1").withParems(String.valueOf(((BaseData) data.getData()).getData())));
        }
    }

    /**
     * Sends 1 when the user accepts the sync and 0 when they decline, with the choice kept in the
     * callback.
     */
    public final void syncFavorite(int sync) {
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.userSyncFavorite());
        apiParams.with("sync", sync);
        ServiceProvider.postAsyn(this, (data) -> onSyncFavoriteResponse(sync, data), apiParams, BaseData.class, this);
    }

    /**
     * On success the stored sync flag is set to 0, so showSyncFavoriteDialog stops offering the
     * dialog; only an accepted sync shows the toast.
     */
    private void onSyncFavoriteResponse(int sync, BaseData data) {
        if (data.getCode() == 200) {
            if (sync == 1) {
                showToast("服务端正在同步，稍后请到书架中查看");
            }
            UserUtils.setSyncFavorite(0);
        }
    }

    //确保所有弹窗都弹出来后再提示
    public final void showSyncFavoriteDialog() {
        // Called from onAdFinished, the bookshelf switch and onActivityResult; it returns until
        // the start ad has finished and the user's sync flag is 1. The dialog is created once,
        // then reused.
        synchronized (this) {
            if (!mainDataLoaded || UserUtils.getSyncFavorite() != 1) {
                return;
            }
            if (syncFavoriteDialog == null) {
                syncFavoriteDialog = new SyncFavoriteDialog(this);
                syncFavoriteDialog.setCanceledOnTouchOutside(false);
                syncFavoriteDialog.setOnClickListener(new SyncFavoriteDialog.OnClickListener() {
                    @Override
                    public void onOkClick() {
                        syncFavorite(1);
                        syncFavoriteDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        syncFavorite(0);
                        syncFavoriteDialog.dismiss();
                    }
                });
            }
            syncFavoriteDialog.show();
        }
    }

    /**
     * Sends the user-info request; userInfoCallback stores the result only while the user is
     * logged in.
     */
    public void checkUserInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.APIKEY, Constants.RequestAction.checkUserInfo());
        ServiceProvider.postAsyn(this, userInfoCallback, map, UserBean.class, this);
    }

    /**
     * Posted 5 seconds after initData; configCallback saves the returned white-host list.
     */
    public void getSwitchConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.APIKEY, Constants.RequestAction.switchConfig());
        ServiceProvider.postAsyn(this, configCallback, map, ConfigBeanResponse.class, this);
    }

    /**
     * Runs on the background thread from initBackgroundTasks and stores the QQ instance in the
     * application's static field.
     */
    public final void initTencent() {
        ManManAppliction.mTencent = Tencent.createInstance(Constants.QQ_APP_ID, this.getApplicationContext());
    }

    /**
     * The reward tip appears only when the bookshelf tab (bar index 1) is selected, the device is
     * marked new and the tip has not been shown; is_show_main_pop is then set false so it never
     * reappears. The ADViewEvent close is posted every time.
     */
    public final void showNewDevicePop() {
        if (receiveFreeLayout != null) {
            if (1 == bottomNavigationBar.getCurrentSelectedPosition()) {

                if (1 == (int) SPUtils.get("share_data", "new_device", 0) && (boolean) SPUtils.get("share_data", "is_show_main_pop", true)) {
                    receiveFreeLayout.setVisibility(View.VISIBLE);
                    SPUtils.put("share_data", "is_show_main_pop", false);
                }
            }
        }
        EventBus.getDefault().post(new ADViewEvent().setIs_close(true));
    }

    public final void initHookB() {

    }

    public final void initHookA() {

    }

    /**
     * fragmentManager is set before setupBottomNavigation, because that ends in selectedFragment
     * and switchFragment, which use it; this activity also becomes the fragment container's moveY
     * listener.
     */
    public final void bindViews() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        MMFrameLayout mainFragment = (MMFrameLayout) findViewById(R.id.main_fragment);
        fragmentManager = getSupportFragmentManager();
        mainFragment.setyListener(this);
        setupBottomNavigation();
    }
}
