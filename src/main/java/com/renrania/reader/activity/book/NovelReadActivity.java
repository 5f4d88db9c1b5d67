/*
 * Runs a paged novel chapter reader. It takes the novel and chapter from the launching intent or a
 * saved history entry, fetches chapter detail from the server, and hands the growing `chapters`
 * list to a PageLoader that draws pages in the PageView. The fields `loadMode`, `pageStart` and
 * `chapters` are shared state: each caller sets them before `requestChapterDetail`, and
 * `onChapterDetailResponse` reads them to decide whether the fetched chapter is appended,
 * prepended or replaced. A second request loads the full chapter list that backs the bottom seek
 * bar. Purchase, favorite and like results come back through listener callbacks that update the
 * current chapter and the loader, and the reading position is written to the history DAO on pause.
 */
package com.renrania.reader.activity.book;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;

import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.bean.book.NovelChapterDetailBean;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelDetailListBean;
import com.renrania.reader.bean.book.NovelPayBean;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.BookRepository;
import com.renrania.reader.db.dao.NovelReadHistoryDao;
import com.renrania.reader.db.entity.NovelReadHistoryEntity;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.NovelChapterShareResponse;
import com.renrania.reader.request.NovelFavoriteResponse;
import com.renrania.reader.request.NovelLikeResponse;
import com.renrania.reader.request.NovelPayResponse;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.LogUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.notchlib.NotchScreenManager;
import com.renrania.reader.utils.novel.BrightnessUtils;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.dialog.BookReadSettingDialog;
import com.renrania.reader.views.dialog.ComicBottomDialog;
import com.renrania.reader.views.dialog.CommonPaymentDialog;
import com.renrania.reader.views.dialog.NovelReadJumpDialog;
import com.renrania.reader.views.normaldialog.ReadSubscribeDialog;
import com.renrania.reader.views.novel.BookBottomToolsView;
import com.renrania.reader.views.novel.BookTopToolsView;
import com.renrania.reader.views.novel.page.PageLoader;
import com.renrania.reader.views.novel.page.PageView;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the like, pay and favorite result listeners, so the response helpers built in init
 * report back to this activity directly.
 */
public class NovelReadActivity extends BaseActivity implements NovelLikeResponse.OnResuleListener, NovelPayResponse.OnResuleListener, NovelFavoriteResponse.OnResuleListener {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    /**
     * Kept as a string, but `Integer.parseInt` is applied to it in several handlers, so it must
     * hold a decimal integer whenever those run.
     */
    private String novelId;
    /**
     * Id of the chapter last requested or shown. It is updated by each successful detail response
     * and by `onChapterChange`, and reused by refresh, reload and purchase retries.
     */
    private int chapterId;

    /**
     * Snapshot taken when a seek-bar drag ends, so that `onClickTipBack` can return to the chapter
     * and record offset the reader left.
     */
    private BookChapterBean progressChapter;
    private BookChapterBean chapter;
    private BookReadSettingDialog settingDialog;
    private CommonPaymentDialog paymentDialog;
    private NovelReadJumpDialog jumpDialog;
    private ReadSubscribeDialog subscribeDialog;
    private NovelReadHistoryDao historyDao;
    /**
     * 来自WAP
     */
    private boolean fromWap;
    /**
     * Chapters currently handed to the PageLoader, in reading order. Prepending with LOAD_PREVIOUS
     * keeps earlier chapters at lower indexes, and `onChapterChange` indexes into this list with
     * the loader's position.
     */
    private List<BookChapterBean> chapters = new ArrayList<>();
    /**
     * Record offset passed to `pageLoader.refresh`. It is 0 for a freshly chosen chapter and taken
     * from history or the seek snapshot when resuming.
     */
    private int pageStart = 0;
    /**
     * Tells the detail response how to merge the fetched chapter: 0 appends, LOAD_PREVIOUS inserts
     * at the front, and LOAD_REFRESH replaces entries with the same id.
     */
    private int loadMode = 0;
    private boolean isNightMode = false;
    /**
     * Set by the loader's `requestChapters` callback; it decides the show-end flag of a chapter
     * prepended in LOAD_PREVIOUS mode.
     */
    private boolean noMoreChapters = false;
    /**
     * True from the moment a detail request is sent until its response has been merged or has
     * failed. While it is true, page turns, chapter skips, pay and refresh are refused.
     */
    boolean isLoading = false;
    /**
     * True while a purchase request is in flight; cleared in both `payFail` and `paySuccess`.
     */
    private boolean isPaying = false;
    private NovelReadHistoryEntity historyEntity;
    private PageLoader pageLoader;
    WindowManager windowManager2;
    /**
     * These three system-settings URIs are the ones `brightnessObserver` is registered for and
     * compares against in `onChange`.
     */
    private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri autoBrightnessAdjUri = Settings.System
            .getUriFor("screen_auto_brightness_adj");
    private NovelPayResponse payResponse;
    private NovelFavoriteResponse favoriteResponse;
    private NovelChapterShareResponse chapterShareResponse;
    private NovelLikeResponse likeResponse;
    private NewSharePopupWindow sharePopup;
    private LinearLayout funRootLayout;
    /**
     * Pairs register and unregister calls, so the observer is added once per start and removed
     * only if it was added.
     */
    private boolean isObserverRegistered = false;
    public static final int REQUEST_MORE_SETTING = 0x01;
    /**
     * Non-zero values distinct from the append mode 0 used by `loadMode`.
     */
    private static final int LOAD_PREVIOUS = 1;
    private static final int LOAD_REFRESH = 2;
    /**
     * Request code whose activity result triggers a chapter reload after login.
     */
    public static final int TO_LOGIN = 5111;
    /**
     * Request code passed to the catalog screen; its answer is recognised by result code in
     * `onActivityResult`.
     */
    public static final int TO_MENU = 6111;
    @BindView(R.id.pv_book_read_page)
    PageView mPvPage;
    @BindView(R.id.ttv_book_read)
    BookTopToolsView ttvBookRead;
    @BindView(R.id.btv_book_read)
    BookBottomToolsView btvBookRead;
    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";

    NotchScreenManager notchManager = NotchScreenManager.getInstance();
    /**
     * Mirrors the server's favorite flag for the book. It decides whether back shows the subscribe
     * dialog and which favorite value `favorite()` sends.
     */
    private boolean isFavorite = false;
    private final static String TAG = "ReadActivity";

    /**
     * Launches with plain ids; `readIntentExtras` falls back to these extras when no history
     * entity is present.
     */
    public static void startActivity(Context context, String novelId, int chapterId) {
        Intent intent = new Intent(context, NovelReadActivity.class);
        intent.putExtra("novelId", novelId);
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }

    /**
     * Same as the plain launch, plus `fromWap`, which makes `closeActivity` call
     * `finishActivity(true)` instead of `finish()`.
     */
    public static void startActivity(Context context, String novelId, int chapterId, boolean fromWap) {
        Intent intent = new Intent(context, NovelReadActivity.class);
        intent.putExtra("novelId", novelId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("fromWap", fromWap);
        context.startActivity(intent);
    }

    /**
     * Launches from a saved history entry. `readIntentExtras` takes the novel id, chapter id and
     * page offset from it, so its chapter id must parse as an int.
     */
    public static void startActivity(Context context, NovelReadHistoryEntity novelReadHistoryEntity) {
        Intent intent = new Intent(context, NovelReadActivity.class);
        intent.putExtra("historyEntity", novelReadHistoryEntity);
        context.startActivity(intent);
    }

    public void closeActivity() {
        if (fromWap) {
            finishActivity(fromWap);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_read);
        bindView(this);
        init();
        initView();
        initData();
        initListener();
        setFitSystemWindow(false);
        notchManager.setDisplayInNotch(this);
        StatusBarUtils.statusForBlack(this);
    }

    /**
     * A history entity in the intent wins over the plain extras. Without one, the chapter id
     * defaults to 0 when the extra is absent. The from* fields seeded at the end feed the
     * analytics parameters sent with the first request.
     */
    private void readIntentExtras() {
        isEventOpen = true;
        isEventShow = false;
        Intent intent = getIntent();
        historyEntity = (NovelReadHistoryEntity) getIntent().getSerializableExtra("historyEntity");
        if (historyEntity == null) {
            if (intent != null) {
                novelId = getIntent().getStringExtra("novelId");
                chapterId = getIntent().getIntExtra("chapterId", 0);
            }
        } else {
            pageStart = historyEntity.getPageStart();
            novelId = historyEntity.getNovelId();
            chapterId = Integer.parseInt(historyEntity.getChapterId());
        }
        isNightMode = (Boolean) SPUtils.get("share_data", "is_night", Boolean.FALSE);
        fromWap = intent.getBooleanExtra("fromWap", false);
        fromChapterId = String.valueOf(chapterId);
        fromNovelId = novelId;
    }

    /**
     * `getHistory` runs before the page loader exists. It may open the jump dialog when the stored
     * chapter differs from the requested one, or set `pageStart` when they match. For example,
     * opening chapter 12 with history at 15 shows the dialog, while opening 12 with history at 12
     * resumes at the stored offset.
     */
    @Override
    public void init() {
        historyDao = new NovelReadHistoryDao(this);
        //获取书籍历史记录
        getHistory();
        pageLoader = mPvPage.getPageLoader(novelId);
        pageLoader.setNightMode(isNightMode);
        //购买
        payResponse = new NovelPayResponse(this, this);
        //收藏
        favoriteResponse = new NovelFavoriteResponse(this, this);
        //分享
        chapterShareResponse = new NovelChapterShareResponse(this);
        //购币
        paymentDialog = new CommonPaymentDialog(this, String.valueOf(novelId), 3, onPageName());
        //未收藏时退出的订阅引导弹窗
        subscribeDialog = new ReadSubscribeDialog(this);
        //章节
        chapters = new ArrayList<>();
        likeResponse = new NovelLikeResponse(this, this);
        //分享
        sharePopup = new NewSharePopupWindow(this, new BaseUiListener(this, true));
    }

    /**
     * Page name shared by the payment dialog, the analytics event ids and `getWKParams`.
     */
    @Override
    public String onPageName() {
        return "novel_chapter";
    }

    /**
     * Analytics context read by `getWKParams`. `fromNovelCollection` stays null until a chapter
     * response or a favorite callback sets it to "0" or "1".
     */
    private String fromNovelId = null;
    private String fromNovelCollection = null;
    private String fromChapterId = null;

    /**
     * Builds a new params object on every call, so callers that chain `setNovel_id` onto it do not
     * change the values other calls see.
     */
    @Override
    public WKParams getWKParams() {
        return new WKParams(onPageName()).setFromNovelId(fromNovelId).setFromNovelChapterId(fromChapterId).setFromNovelCollection(fromNovelCollection);
    }

    @Override
    public void initData() {
        requestChapterDetail(chapterId);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Shows the subscribe dialog once when a chapter is loaded and the book is not favorited. A
     * second back press while the dialog is showing closes the activity, and so does every other
     * case.
     */
    private void handleBack() {
        if (chapter != null && !isFavorite && !subscribeDialog.isShowing()) {
            subscribeDialog.show();
            return;
        }
        closeActivity();
    }

    @Override
    public void initListener() {
        sharePopup.setOnClickMenuListener(new NewSharePopupWindow.OnClickMenuListener() {
            @Override
            public void OnClickMenu(int menuId) {
                if (chapterShareResponse != null) {
                    // Any menu item shares the current chapter by its id.
                    chapterShareResponse.share(chapter.getId());
                }
            }
        });
        subscribeDialog.setOnClickListener(new ReadSubscribeDialog.OnClickListener() {
            @Override
            public void onClick() {
                if (novelId == null) {
                    return;
                }
                // Sends favorite value 1 and closes immediately, without waiting for the favorite
                // result.
                favoriteResponse.favorite(Integer.parseInt(novelId), 1, getWKParams().setNovel_id(String.valueOf(novelId)));
                closeActivity();
            }

            @Override
            public void onClose() {
                subscribeDialog.dismiss();
                closeActivity();
            }
        });
        paymentDialog.setPayListener(new CommonPaymentDialog.PayListener() {
            @Override
            public void payWait() {

            }

            @Override
            public void paySuccess(int total_coins) {
                chapter.getPay().setTotal_coins(chapter.getPay().getTotal_coins() + total_coins);
                pageLoader.updatePay(chapter.getPay());
                payForChapter(chapter);
                if (paymentDialog.isShowing()) {
                    paymentDialog.dismiss();
                }
            }

            @Override
            public void payCancel(BaseData response) {
                if (paymentDialog.isShowing()) {
                    paymentDialog.dismiss();
                }
            }
        });
        pageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            @Override
            public void onModeChange(int mode) {

            }

            @Override
            public void onPageChange(int pos) {

            }

            @Override
            public void onPageCountChange(int count) {

            }

            @Override
            public void onThemeChange() {

            }

            @Override
            public void setTextSize(int textSize) {

            }

            @Override
            public void requestChapters(int newChapterId, boolean isCurrent, boolean noMoreChapters) {
                loadMode = isCurrent ? 0 : LOAD_PREVIOUS;
                NovelReadActivity.this.noMoreChapters = noMoreChapters;
                pageStart = 0;
                chapterId = newChapterId;
                requestChapterDetail(chapterId);
            }

            @Override
            public void onChapterChange(int pos) {
                chapter = pageLoader.getCurChapter();
                chapterId = Integer.parseInt(chapter.getId());
                fromChapterId = chapter.getId();
                postSeekBarSync();

                if (chapterId == Integer.parseInt(chapters.get(pos).getId())) {
                    StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("novel_chapter"), getWKParams());
                    if (chapter.getIs_read() == 1) {
                        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("novel_chapter101"), getWKParams());
                        if(isReqOpen){
                            StatisticalUtils.eventValueCount(StatisticalUtils.openEventId("novel_chapter101"), getWKParams());
                        }
                        StatisticalUtils.eventValueCount(StatisticalUtils.readReqSuccEventId(onPageName()), getWKParams());
                    } else {
                        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("novel_chapter102"), getWKParams());
                        if(isReqOpen){
                            StatisticalUtils.eventValueCount(StatisticalUtils.openEventId("novel_chapter102"), getWKParams());
                        }
                    }
                }
            }

            @Override
            public void onPageEnd() {
                if (!CommonUtils.isFastDoubleClick()) {
                    BookLastPageActivity.startActivity(NovelReadActivity.this, Integer.parseInt(novelId), chapterId, fromNovelCollection);
                }
            }
        });

        btvBookRead.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The tip only changes while both tool bars are visible. Progress indexes
                // `chapterList`, whose range `onChapterListResponse` sets to 0..size-1.
                if(btvBookRead.isHide() || ttvBookRead.isHide()){
                    return;
                }
                if(chapterList == null) {
                    return;
                }
                btvBookRead.refreshProgressTip(chapterList.get(progress),tracking);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (chapter != null) {
                    progressChapter = chapter;
                    progressChapter.setStart(pageLoader.saveRecord());
                }
                tracking = false;
                loadMode = 0;
                pageStart = 0;
                chapters.clear();
                requestChapterDetail(chapterList.get(seekBar.getProgress()).getId());
            }
        });

        ttvBookRead.setOnOnClickListener(new BookTopToolsView.OnOnClickListener() {
            @Override
            public void onClickClose() {
                handleBack();
            }

            @Override
            public void onClickMore(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                ComicBottomDialog bottomDialog = new ComicBottomDialog(NovelReadActivity.this);
                bottomDialog.setOnClickListener(new ComicBottomDialog.OnClickListener() {
                    @Override
                    public void onHomepageClick() {
                        // Navigates with action code 19 and then closes the reader; the bookshelf
                        // item does the same with 25.
                        Navigator.jumpToActivityWithAction(NovelReadActivity.this, new NavigatorParams().withAction(String.valueOf(19)));
                        closeActivity();
                    }

                    @Override
                    public void onWorksHomepageClick() {
                        if (NetUtils.isConnected(NovelReadActivity.this)) {
                            BookDetailActivity.startActivity(NovelReadActivity.this, Integer.parseInt(novelId));
                        }
                    }

                    @Override
                    public void onBookshelfClick() {
                        Navigator.jumpToActivityWithAction(NovelReadActivity.this, new NavigatorParams().withAction(String.valueOf(25)));
                        closeActivity();
                    }

                    @Override
                    public void onShareClick() {
                        // Sharing needs a loaded chapter, because the share popup is filled from
                        // it.
                        if (chapter == null && chapter == null) {
                            return;
                        }
                        if (CommonUtils.isFastDoubleClick()) {
                            return;
                        }
                        sharePopup.setShareData(NewSharePopupWindow.ShareSource.chapter, chapter);
                        sharePopup.show();
                    }

                    @Override
                    public void onFeedbackClick() {
                        Navigator.navigateToFeedback(NovelReadActivity.this);
                    }
                });
                bottomDialog.show();
            }

            @Override
            public void onClickFloat() {
                if (chapter == null) {
                    return;
                }
                favorite();
            }

            @Override
            public void onClickShare() {

            }
        });


        btvBookRead.setOnClickListener(new BookBottomToolsView.OnClickListener() {
            @Override
            public void onClickTipBack() {
                loadMode = 0;
                chapters.clear();
                pageStart = (int) progressChapter.getStart();
                requestChapterDetail(Integer.parseInt(progressChapter.getId()));
            }

            @Override
            public void onClickMenu() {
                if (NetUtils.isConnected(NovelReadActivity.this)) {
                    BookCatalogActivity.startAcitivty(NovelReadActivity.this, Integer.parseInt(novelId), chapterId, 0, TO_MENU);
                }
            }

            @Override
            public void onClickNight(boolean isNight) {
                pageLoader.setNightMode(isNight);
                if (!isNightMode) {
                    isNightMode = true;
                    changeToNight(1048);
                } else {
                    isNightMode = false;
                    changeToDay();
                }
                SPUtils.put("share_data", "is_night", isNightMode);
            }

            @Override
            public void onClickSetting() {
                toggleMenu(true);
                settingDialog.show();
            }

            @Override
            public void onClickPre() {
                if (isPaying || isLoading) {
                    return;
                }
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                pageLoader.skipPreChapter();
            }

            @Override
            public void onClickNext() {
                if (isPaying || isLoading) {
                    return;
                }
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                pageLoader.skipNextChapter();
            }
        });

        mPvPage.setTouchListener(new PageView.TouchListener() {

            @Override
            public void like() {
                if (chapter == null) {
                    return;
                }
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                likeResponse.like(chapter.getId(), chapter.getIs_like() == 1 ? 0 : 1);
            }

            @Override
            public void pay() {
                if (chapter == null) {
                    return;
                }
                if (isLoading) {
                    return;
                }
                if (isPaying) {
                    return;
                }
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (UserUtils.getIsLogin()) {
                    payForChapter(chapter);
                } else {
                    Navigator.navigateToLoginDialogActivity(NovelReadActivity.this,7003);
                }
            }

            @Override
            public void auto() {
                pageLoader.updateAutoPay();
            }

            @Override
            public void refreash() {
                if (isPaying || isLoading) {
                    return;
                }
                if (chapters.size() == 0) {
                    loadMode = 0;
                } else {
                    loadMode = LOAD_REFRESH;
                }
                pageStart = 0;
                requestChapterDetail(chapterId);
            }

            @Override
            public void cancel() {

            }

            @Override
            public void center() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (chapter == null) {
                    return;
                }
                toggleMenu(true);
            }

            @Override
            public boolean prePage() {
                return !isPaying && !isLoading;
            }

            @Override
            public boolean nextPage() {
                return !isPaying && !isLoading;
            }

            @Override
            public boolean onTouch() {
                if (chapter != null) {
                    return !onBackKey();
                } else {
                    return true;
                }
            }
        });
    }

    /**
     * 全屏，并允许内容显示在刘海区域
     */
    private void enableNotchDisplay() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        notchManager.setDisplayInNotch(this);

    }

    /**
     * 退出全屏，状态栏透明
     */
    private void applyImmersiveFlags() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullScreen() {
        applyImmersiveFlags();
    }

    @Override
    public void initView() {
        settingDialog = new BookReadSettingDialog(this, pageLoader);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeBatteryReceiver, intentFilter);

        //设置当前Activity的Brightness
        if (ReadSettingManager.getInstance().isBrightnessAuto()) {
            BrightnessUtils.setDefaultBrightness(this);
        } else {
            BrightnessUtils.setBrightness(this, ReadSettingManager.getInstance().getBrightness());
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mPvPage.post(() -> refreshNotchFlags());

        //首次阅读时显示提示层
        funRootLayout = findViewById(R.id.alert_novel_fun_root);
        if ((Integer) SPUtils.get("share_data", "is_first_novel_read", 0) == 0) {
            funRootLayout.setVisibility(View.VISIBLE);
            funRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    funRootLayout.setVisibility(View.GONE);
                }
            });
            SPUtils.put("share_data", "is_first_novel_read", 1);
        }

    }

    private void refreshNotchFlags() {
        enterImmersive();
    }

    /**
     * Pushes the battery level (0 when the extra is missing) and the time, which Android
     * broadcasts once a minute, into the loader for its page header.
     */
    private BroadcastReceiver timeBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                pageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                pageLoader.updateTime();
            }
        }
    };

    /**
     * The Handler is bound to the looper of the thread that constructs the activity. The
     * one-argument `onChange` forwards a null URI, which matches none of the three URIs, so it
     * changes nothing.
     */
    private ContentObserver brightnessObserver = new ContentObserver(
            new Handler()) {
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Self-triggered changes and brightness-mode changes are ignored. A brightness change
            // in manual mode re-applies the system brightness to this window, and an auto-adjust
            // change in auto mode resets the window to the default.
            if (selfChange) {
                return;
            }
            if (!brightnessModeUri.equals(uri)) {
                if (brightnessUri.equals(uri) && !BrightnessUtils.isAutoBrightness(NovelReadActivity.this)) {
                    BrightnessUtils.setBrightness(NovelReadActivity.this,
                            BrightnessUtils.getScreenBrightness(NovelReadActivity.this));
                } else if (autoBrightnessAdjUri.equals(uri) && BrightnessUtils.isAutoBrightness(NovelReadActivity.this)) {
                    BrightnessUtils.setDefaultBrightness(NovelReadActivity.this);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        registerBrightnessObserver();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestChapterList();
        if (chapter == null) {
            return;
        }
        if (chapter.getIs_read() == 1) {
            StatisticalUtils.eventValueCount("wxc_novel_chapter101_show", getWKParams());
        } else {
            StatisticalUtils.eventValueCount("wxc_novel_chapter102_show", getWKParams());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sharePopup.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_LOGIN) {
            reloadChapter();
        } else if (resultCode == BookCatalogActivity.resultCode) {
            loadMode = 0;
            chapters.clear();
            pageStart = 0;
            chapter = null;
            chapterId = data.getIntExtra("chapter_id", 0);
            requestChapterDetail(chapterId);
        }
    }

    /**
     * Keeps the current offset. It replaces the chapter in place when chapters are shown and
     * appends when the list is empty.
     */
    private void reloadChapter() {
        loadMode = chapters.size() == 0 ? 0 : LOAD_REFRESH;
        historyDao.checkTable();
        requestChapterDetail(chapterId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chapter == null) {
            return;
        }
        saveReadHistory(chapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBrightnessObserver();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The observer is removed before it is added, so the three registrations never stack. Any
     * Throwable is logged rather than thrown.
     */
    private void registerBrightnessObserver() {
        try {
            if (brightnessObserver != null && !isObserverRegistered) {
                ContentResolver resolver = getContentResolver();
                resolver.unregisterContentObserver(brightnessObserver);
                resolver.registerContentObserver(brightnessModeUri, false,
                        brightnessObserver);
                resolver.registerContentObserver(brightnessUri, false,
                        brightnessObserver);
                resolver.registerContentObserver(autoBrightnessAdjUri, false,
                        brightnessObserver);
                isObserverRegistered = true;
            }
        } catch (Throwable t) {
            LogUtils.e(TAG, "register mBrightObserver error! " + t);
        }
    }

    /**
     * Skipped when the flag shows no registration, so a stop without a matching start does
     * nothing.
     */
    private void unregisterBrightnessObserver() {
        try {
            if (brightnessObserver != null && isObserverRegistered) {
                getContentResolver().unregisterContentObserver(
                        brightnessObserver);
                isObserverRegistered = false;
            }
        } catch (Throwable t) {
            LogUtils.e(TAG, "unregister BrightnessObserver error! " + t);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeBatteryReceiver);
        pageLoader.closeBook();
        pageLoader = null;

        if (mPvPage != null) {
            mPvPage.clear();
        }

        if (subscribeDialog != null) {
            subscribeDialog.dismiss();
            subscribeDialog = null;
        }

        if (jumpDialog != null) {
            jumpDialog.dismiss();
            jumpDialog = null;
        }

        if (settingDialog != null) {
            settingDialog.dismiss();
            settingDialog = null;
        }

        if (paymentDialog != null) {
            paymentDialog.dismiss();
            paymentDialog = null;
        }

        favoriteResponse = null;
        payResponse = null;
        chapterShareResponse = null;
        sharePopup = null;
        windowManager2 = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        if (event.getStemFrom() == 7003) {
            reloadChapter();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isVolumeTurnPage = ReadSettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeTurnPage) {
                    return pageLoader.skipToNextPage();
                }
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeTurnPage) {
                    return pageLoader.skipToPrePage();
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends 0 when the book is already a favorite and 1 otherwise; the UI changes only in the
     * success callbacks.
     */
    public void favorite() {
        if (EmptyUtils.isEmpty(novelId)) {
            return;
        }
        favoriteResponse.favorite(Integer.parseInt(novelId), isFavorite ? 0 : 1, getWKParams().setNovel_id(String.valueOf(novelId)));
    }

    @Override
    public void favoriteSuccess() {
        if (ttvBookRead != null) {
            isFavorite = true;
            fromNovelCollection = "1";
            ttvBookRead.hideFloat();
        }
    }

    @Override
    public void favoriteFail() {

    }

    @Override
    public void unfavoriteSuccess() {
        if (ttvBookRead != null) {
            isFavorite = false;
            fromNovelCollection = "0";
            ttvBookRead.showFloat();
        }
    }

    @Override
    public void unfavoriteFail() {

    }


    /**
     * 更新进度条
     */
    private void postSeekBarSync() {
        if (chapterList != null) {
            btvBookRead.post(() -> syncSeekBarProgress());
        }
    }

    /**
     * Scans the whole list; if several entries matched, the last match would win, and with no
     * match the progress is left unchanged.
     */
    private void syncSeekBarProgress() {
        for (int i = 0; i < chapterList.size(); i++) {
            if (chapterList.get(i).getId() == chapterId) {
                btvBookRead.setSeekBarProgress(i);
            }
        }
    }

    /**
     * Looks up history by novel id and replaces any entity that came from the intent; it returns
     * early if none is stored. A different stored chapter opens the jump dialog with the chapter
     * name passed through `StringUtils.subString` with 8. A matching chapter resumes at its stored
     * offset.
     */
    public void getHistory() {
        if (historyDao != null) {
            historyEntity = historyDao.getReadHistoryEntity(String.valueOf(novelId));
            if (historyEntity == null) {
                return;
            }
            if (!historyEntity.getChapterId().equals(String.valueOf(chapterId))) {
                jumpDialog = new NovelReadJumpDialog(this, StringUtils.subString(historyEntity.getChapterName(), 8));
                jumpDialog.setOnClickListener(isOld -> applyHistory(isOld));
                jumpDialog.show();
            } else {
                pageStart = historyEntity.getPageStart();
            }
        }
    }

    /**
     * Choosing the old position re-points the reader to the stored chapter and offset and reloads
     * the list in append mode. Declining keeps the chapter requested by `initData`.
     */
    private void applyHistory(boolean isOld) {
        if (isOld) {
            pageStart = historyEntity.getPageStart();
            novelId = historyEntity.getNovelId();
            chapterId = Integer.parseInt(historyEntity.getChapterId());
            loadMode = 0;
            chapters.clear();
            requestChapterDetail(chapterId);
        }
    }

    /**
     * Uses the offer price when there is one. For example, a price of 60, an offer of 45 and a
     * balance of 50 buys at 45. Pay type 1 buys the chapter by its id and sends auto-pay as 1 or
     * -1; pay type 2 buys by novel id with -1. A short balance opens the coin payment dialog
     * instead.
     */
    private void payForChapter(BookChapterBean bean) {
        if (bean.getPay() == null) {
            return;
        }
        int price;
        if (bean.getPay().getOffer() != null) {
            //有优惠价时用优惠价进行购买
            price = bean.getPay().getOffer().getPrice();
        } else {
            price = bean.getPay().getPrice();
        }
        if (bean.getPay().getTotal_coins() >= price) {
            isPaying = true;
            if (bean.getNovel().getPay_type() == 1) {
                int autoPay = pageLoader.getAutoPay() ? 1 : -1;
                payResponse.novelPay(bean.getNovel().getPay_type(), price, Integer.parseInt(bean.getId()), autoPay);
            } else if (bean.getNovel().getPay_type() == 2) {
                payResponse.novelPay(bean.getNovel().getPay_type(), price, Integer.parseInt(novelId), -1);
            }
        } else {
            paymentDialog.show();
            paymentDialog.payment(getWKParams());
        }
    }

    @Override
    public void payFail(NovelPayBean novelPayBean, int size) {
        if (novelPayBean != null) {
            novelPayBean.setIs_pay(chapter.getPay().getIs_pay());
            chapter.setPay(novelPayBean);
            if (pageLoader != null) {
                pageLoader.updatePay(chapter.getPay());
            }
        } else {
            if (32007 == size) {
                loadMode = 0;
                chapters.clear();
                requestChapterDetail(chapterId);
            }
        }
        isPaying = false;
    }

    @Override
    public void paySuccess(BookChapterBean chapter) {
        isPaying = false;
        loadMode = 0;
        chapters.clear();
        requestChapterDetail(chapterId);
    }


    /**
     * On success the seek bar spans indexes 0..size-1 of the new list. Missing data or an error
     * disables the bar with max 0 and leaves the previous `chapterList` in place.
     */
    private void onChapterListResponse(BaseData response) {
        if (DataRequestTool.noError(this, response, true)) {
            NovelDetailListBean novelDetailChildBean = (NovelDetailListBean) response.getData();
            if (novelDetailChildBean == null || novelDetailChildBean.getData() == null) {
                btvBookRead.setSeekBarEnabled(false);
                btvBookRead.setSeekBarMax(0);
                return;
            }
            chapterList = novelDetailChildBean.getData();
            btvBookRead.setSeekBarEnabled(true);
            btvBookRead.setSeekBarMax(chapterList.size() - 1);

        } else {
            btvBookRead.setSeekBarEnabled(false);
            btvBookRead.setSeekBarMax(0);
        }
    }

    /**
     * 监听返回键 消费事件
     */
    private boolean onBackKey() {
        enterImmersive();

        if (!btvBookRead.isHide() && !ttvBookRead.isHide()) {
            toggleMenu(true);
            return true;
        } else {
            if (settingDialog.isShowing()) {
                settingDialog.dismiss();
                return true;
            } else {
                return false;
            }
        }
    }

    private void enterImmersive() {
        enableNotchDisplay();
    }

    /**
     * Hides both bars only when both are visible and a chapter is loaded; `isNotch` matters only
     * on this hide path. Otherwise it shows both, re-syncs the seek bar and leaves fullscreen with
     * a transparent status bar.
     */
    private void toggleMenu(boolean isNotch) {
        if (!btvBookRead.isHide() && !ttvBookRead.isHide() && chapter != null) {
            ttvBookRead.hide();
            btvBookRead.hide();
            if (isNotch) {
                enableNotchDisplay();
            }
        } else {
            ttvBookRead.show();
            btvBookRead.show();
            postSeekBarSync();
            applyImmersiveFlags();
        }
    }

    /**
     * Stores the loader's current record offset and the current time in milliseconds together with
     * book and chapter details.
     */
    private void saveReadHistory(BookChapterBean bean) {
        NovelReadHistoryEntity entity = new NovelReadHistoryEntity();
        entity.setAuthorName(CommonUtils.getMultipleAuthor(bean.getNovel().getAuthor()));
        entity.setChapterId(bean.getId());
        entity.setChapterName(bean.getTitle());
        entity.setNovelId(bean.getNovel_id());
        entity.setNovelImgUrl(bean.getNovel().getVertical_image_url());
        entity.setNovelName(bean.getNovel().getTitle());
        int pageStart = pageLoader.saveRecord();
        entity.setPageStart(pageStart);
        entity.setWordNum(bean.getWords_num());
        entity.setTime(new Date().getTime());
        historyDao.insertReadHistory(entity);
    }

    /**
     * Full chapter catalog backing the seek bar; seek progress is an index into this list.
     */
    private List<NovelDetailChildBean> chapterList = new ArrayList<>();
    /**
     * True only while a finger is dragging the seek bar; passed to the progress tip.
     */
    private boolean tracking;
    private void requestChapterList() {
        if (StringUtils.isEmpty(novelId)) {
            return;
        }
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.getNovelAllChapters());
        apiParams.with("novel_id", novelId);
        ServiceProvider.postAsyn(this, chapterListCallback, apiParams, NovelDetailListBean.class, NovelReadActivity.this);
    }

    /**
     * Marks loading before sending and points `fromChapterId` at the requested chapter, so the
     * analytics parameters sent with the request name it.
     */
    private void requestChapterDetail(int newChapterId) {
        this.isLoading = true;
        fromChapterId = String.valueOf(newChapterId);
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.getNovelChapterDetail());
        apiParams.with("chapter_id", newChapterId);
        apiParams.withWKParams(getWKParams());
        ServiceProvider.postAsyn(this, chapterDetailCallback, apiParams, NovelChapterDetailBean.class, NovelReadActivity.this);
    }

    /**
     * Drops the loaded chapters, gives the loader the error code and refreshes it with a null
     * list. If both bars are hidden, they are shown so the reader can act on the failed load.
     */
    private void onChapterError(BaseData response) {
        chapter = null;

        chapters.clear();
        isLoading = false;
        if (pageLoader != null) {
            pageLoader.setCode(response.getCode());
            pageLoader.refresh(null, 0);
        }

        if (btvBookRead != null && ttvBookRead != null) {
            if (btvBookRead.isHide() && ttvBookRead.isHide()) {
                toggleMenu(true);
            }
        }
    }



    private IDataResponse chapterListCallback = listData -> onChapterListResponse(listData);

    private IDataResponse chapterDetailCallback = listData -> onChapterDetailResponse(listData);

    /**
     * Returns at once if the loader was released in `onDestroy`. Data that is not a chapter detail
     * bean is treated as an error.
     */
    private void onChapterDetailResponse(BaseData response) {
        if (pageLoader == null) {
            return;
        }

        pageLoader.setTurning(false);
        if (DataRequestTool.noError(this, response, true)) {
            if(response.getData() instanceof NovelChapterDetailBean) {
                chapter = ((NovelChapterDetailBean) response.getData()).getData();
                chapterId = Integer.parseInt(chapter.getId());
                fromChapterId = String.valueOf(chapterId);
                fromNovelCollection = String.valueOf(chapter.getIs_favorite());
                fromNovelId = String.valueOf(chapter.getNovel().getId());
                StatisticalUtils.eventValueCount(StatisticalUtils.reqSuccEventId(onPageName()), getWKParams());
                // `isReqOpen` is cleared on the first successful load, so later loads do not count
                // as opens.
                if(isReqOpen){
                    isReqOpen = false;
                }
                chapter.setIsAutoPay(true);
                // Any favorite value other than 1 shows the favorite float button.
                if (1 != chapter.getIs_favorite()) {
                    isFavorite = false;
                    ttvBookRead.showFloat();
                } else {
                    isFavorite = true;
                    ttvBookRead.hideFloat();
                }
                BookRepository.getInstance().saveChapterInfo(novelId, chapter.getTitle(), chapter.getContent());
                StatisticalUtils.onPageStart(onPageName());

                // Example: with chapters [A, B], mode 0 gives [A, B, C], LOAD_PREVIOUS for Z gives
                // [Z, A, B], and LOAD_REFRESH for B replaces B in place. Any other mode merges
                // nothing but still clears `isLoading`.
                switch (loadMode) {
                    case 0:
                        chapters.add(chapter);
                        pageLoader.refresh(chapters, pageStart);

                        break;
                    case LOAD_PREVIOUS:
                        if (!noMoreChapters) {
                            chapter.setShowEnd(true);
                        } else {
                            chapter.setShowEnd(false);
                        }

                        chapters.add(0, chapter);
                        pageLoader.refresh(chapters, pageStart);

                        break;
                    case LOAD_REFRESH:
                        for (int i = 0; i < chapters.size(); i++) {
                            if (chapters.get(i).getId().equals(chapter.getId())) {
                                chapters.set(i, chapter);
                            }
                        }
                        pageLoader.refresh(chapters, pageStart);
                        break;
                }
                isLoading = false;
            } else {
                onChapterError(response);
                return;
            }
        } else {
            onChapterError(response);
        }
    }


    /**
     * Marks the shown chapter as liked in the page view; `dislikeSuccess` sets it back to 0.
     */
    @Override
    public void likeSuccess() {
        if (pageLoader != null) {
            pageLoader.updateLike(1);
        }
    }

    @Override
    public void likeFail() {

    }

    @Override
    public void dislikeSuccess() {
        if (pageLoader != null) {
            pageLoader.updateLike(0);
        }
    }

    @Override
    public void dislikeFail() {

    }
}
