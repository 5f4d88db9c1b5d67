/*
 * Runs the novel reader. It takes a novel id, chapter id and optional saved position from the
 * launching intent, fetches one chapter at a time and shows it in one of two ways. In page mode 4
 * the chapters appear in a vertical RecyclerView grouped into pages; in every other mode
 * PageLoader and PageView turn pages. Every chapter request goes through loadChapterDetail, and
 * its response places the chapter in chapterItems according to loadMode and pageStart, which
 * callers set first. A separate full chapter list drives the bottom seek bar. The like, pay and
 * favorite response objects call back into the listener methods here. onCreate runs init,
 * initView, initMorePopup, initData and initListener in that order.
 */
package com.renrania.reader.activity.book;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.ajguan.library.EasyRefreshLayout;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.book.BookReadAdapter2;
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
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.LogUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.NotchScreenUtil;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.novel.BrightnessUtils;
import com.renrania.reader.utils.novel.ReadSettingManager;
import com.renrania.reader.views.FullyLinearLayoutManager;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.NovelAutoPollRecyclerView;
import com.renrania.reader.views.SimpleLoadMoreView.EmptyLoadMoreView;
import com.renrania.reader.views.dialog.BookReadSettingDialog;
import com.renrania.reader.views.dialog.CommonPaymentDialog;
import com.renrania.reader.views.dialog.NovelReadJumpDialog;
import com.renrania.reader.views.normaldialog.ReadSubscribeDialog;
import com.renrania.reader.views.novel.BatteryView;
import com.renrania.reader.views.novel.BookBottomToolsView;
import com.renrania.reader.views.novel.BookTopToolsView;
import com.renrania.reader.views.novel.page.BookChapterPageBean;
import com.renrania.reader.views.novel.page.PageLoader;
import com.renrania.reader.views.novel.page.PageView;
import com.zennora.lib_common.base.BaseApplication;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阅读页面
 */
public class NovelReadActivity2 extends BaseActivity implements NovelLikeResponse.OnResuleListener, NovelPayResponse.OnResuleListener, NovelFavoriteResponse.OnResuleListener {
    /**
     * Log tag used by the brightness observer registration helpers when registering or
     * unregistering throws.
     */
    public static final String TAG_LOG = "ReadActivity";
    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";

    /**
     * Request code for the login screen. onActivityResult reloads the current chapter whenever
     * this request returns, whatever the result code.
     */
    public static final int TO_LOGIN = 5111;
    /**
     * Request code for the catalog screen. onActivityResult matches the catalog by its result code
     * (BookCatalogActivity.resultCode), not by this request code.
     */
    public static final int TO_MENU = 6111;

    /**
     * Named values of loadMode. The other modes used by onChapterDetailResponse are the plain
     * literals 0 (append after a load-more or fresh load), 3 (append after the next-chapter
     * button) and 4 (prepend after the previous-chapter button).
     */
    public static final int LOAD_MODE_PREV = 1;
    public static final int LOAD_MODE_REFRESH = 2;


    /**
     * 注册广播：电池和时间变化
     */
    BroadcastReceiver batteryTimeReceiver = new BroadcastReceiver() {
        // The battery and time are drawn in two places: on the standalone battery view in list
        // mode 4, and by PageLoader on the page itself in every other mode. The page mode is read
        // again on each broadcast, so switching modes needs no re-registration.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Battery level from the "level" extra of the battery broadcast, defaulting to 0
                // when the extra is missing.
                int level = intent.getIntExtra("level", 0);
                if (settingManager.getPageMode() == 4) {
                    bvNovelReadBattery.setmBatteryLevel(level);
                } else {
                    pageLoader.updateBattery(level);
                }
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                if (settingManager.getPageMode() == 4) {
                    bvNovelReadBattery.setmBatteryLevel(-1);
                } else {
                    pageLoader.updateTime();
                }
            }
        }
    };


    /**
     * [页面方法封装]
     */
    private PageLoader pageLoader;
    /**
     * 翻页控件
     */
    @BindView(R.id.pv_book_read_page)
    PageView mPvPage;

    /**
     * Created in initView with the PageLoader from init, so it only exists after both of those
     * have run.
     */
    private BookReadSettingDialog settingDialog;


    /**
     * Read-settings singleton. Its getPageMode decides, at every branch in this class, whether the
     * list path (4) or the PageLoader path is used.
     */
    private ReadSettingManager settingManager;

    /**
     * Mirrors the server's is_favorite flag of the last loaded chapter and is updated again by the
     * favorite callbacks. tryExitWithSubscribe uses it to decide whether to offer the subscribe
     * dialog.
     */
    private boolean isFavorite = false;

    @BindView(R.id.btv_book_read)
    BookBottomToolsView btvBookRead;

    // 电池视图
    @BindView(R.id.bv_novel_read_battery)
    BatteryView bvNovelReadBattery;


    /**
     * 跟随系统亮度设置的变化调整页面亮度
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The one-argument callback forwards a null uri. Null equals none of the three
            // brightness URIs, so such a notification changes nothing.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // Changes this observer caused itself are ignored.
            if (selfChange) {
                return;
            }
            // A change of the brightness mode alone is ignored. A new brightness value is copied
            // into the window only while automatic brightness is off. A change of the automatic
            // adjustment setting restores the default window brightness only while automatic
            // brightness is on.
            if (!BRIGHTNESS_MODE_URI.equals(uri)) {
                if (BRIGHTNESS_URI.equals(uri) && !BrightnessUtils.isAutoBrightness(NovelReadActivity2.this)) {
                    BrightnessUtils.setBrightness(NovelReadActivity2.this,
                            BrightnessUtils.getScreenBrightness(NovelReadActivity2.this));
                } else if (BRIGHTNESS_ADJ_URI.equals(uri) && BrightnessUtils.isAutoBrightness(NovelReadActivity2.this)) {
                    BrightnessUtils.setDefaultBrightness(NovelReadActivity2.this);
                }
            }
        }
    };


    /**
     * These URIs are declared after the observer but are read only inside onChange, which runs
     * after construction, so they are already set by then.
     */
    private final Uri BRIGHTNESS_MODE_URI = Settings.System
            .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri BRIGHTNESS_URI = Settings.System
            .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    /**
     * This is a raw settings key with no Settings.System constant, resolved the same way as the
     * two standard keys above.
     */
    private final Uri BRIGHTNESS_ADJ_URI = Settings.System
            .getUriFor("screen_auto_brightness_adj");

    private NovelReadHistoryDao historyDao;

    /**
     * Keeps the onStart registration and the onStop unregistration paired, so the observer is
     * never registered twice.
     */
    private boolean observerRegistered = false;


    /**
     * The first back press or close tap with a loaded, unfavorited chapter opens the subscribe
     * dialog instead of leaving. If the dialog is already showing, or a chapter is favorited or
     * missing, the activity closes. Both of the dialog's buttons also close it, through the
     * listener set in initListener.
     */
    private void tryExitWithSubscribe() {
        if (currentChapter != null && !isFavorite && !subscribeDialog.isShowing()) {
            subscribeDialog.show();
        } else {
            closeActivity();
        }
    }

    /**
     * [订阅弹窗]
     */
    private ReadSubscribeDialog subscribeDialog;

    /**
     * [小说阅读历史]
     */
    private NovelReadHistoryEntity history;

    /**
     * [已加载的章节]
     */
    private List<BookChapterBean> chapterItems = new ArrayList<>();

    /**
     * Share popup. onActivityResult forwards every result to it, and its menu callback reports a
     * share of the current chapter.
     */
    private NewSharePopupWindow sharePopup;

    /**
     * [章节列表]
     */
    @BindView(R.id.rl_novel_read)
    RelativeLayout rlNovelRead;

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    /**
     * [章节标题]
     */
    @BindView(R.id.tv_novel_read_chapter_title)
    TextView tvNovelReadChapterTitle;

    /**
     * [阅读进度]
     */
    @BindView(R.id.tv_novel_read_progress)
    TextView tvNovelReadProgress;

    /**
     * Chapter that currently has focus. It is replaced by each chapter response, by list
     * scrolling, by child clicks, by PageLoader chapter changes and by load-more or refresh
     * gestures. Many handlers dereference it, so the null checks in front of them are what keep a
     * reader with no content from acting.
     */
    private BookChapterBean currentChapter;
    /**
     * Page of currentChapter that is shown in list mode. Its start offset becomes pageStart when
     * switching modes and when saving history.
     */
    private BookChapterPageBean currentPage;

    /**
     * Offset inside a chapter at which reading should resume. It is set before each request, is 0
     * for the chapter start, and is consumed when the response is placed or passed to PageLoader.
     */
    private int pageStart = 0;
    private String novelId;
    /**
     * Id of the focused chapter as an int. It is parsed from the String ids of the chapter beans
     * with Integer.parseInt, so a non-numeric id throws NumberFormatException.
     */
    private int chapterId;
    private CommonPaymentDialog paymentDialog;
    private NovelPayResponse payResponse;

    @BindView(R.id.ttv_book_read)
    BookTopToolsView ttvBookRead;

    private NovelReadJumpDialog jumpDialog;

    /**
     * Created in initView, acquired in onResume and released in onPause, so the screen stays on
     * only while the reader is in front.
     */
    private PowerManager.WakeLock wakeLock;

    private WindowManager windowManager3;

    @BindView(R.id.rlv_novel_read)
    NovelAutoPollRecyclerView rlvNovelRead;

    @BindView(R.id.erl_novel_read)
    EasyRefreshLayout erlNovelRead;
    /**
     * Built over the same chapterItems list object, so every change to chapterItems shows up in
     * the list once the adapter is notified.
     */
    private BookReadAdapter2 adapter;

    /**
     * Footer for pull-up loading and header for pull-down loading of the refresh layout. The
     * listeners set them to loading or nothing-more states.
     */
    private EmptyLoadMoreView loadMoreView;
    private EmptyLoadMoreView refreshHeadView;

    private FullyLinearLayoutManager layoutManager;
    private NovelFavoriteResponse favoriteResponse;
    /**
     * 0 追加到末尾，1/4 插入到开头，2 刷新已有章节，3 追加下一章
     */
    private int loadMode = 0;
    /**
     * Chapter being read when the user released the seek bar, with its PageLoader record stored as
     * its start. onClickTipBack reopens it at that offset.
     */
    private BookChapterBean seekTargetChapter;
    private boolean isNightMode = false;
    /**
     * 章节详情的回掉
     */
    IDataResponse chapterDetailCallback = data -> onChapterDetailResponse(data);

    /**
     * Disconnect flag from the last PageLoader requestChapters call. Prepended chapters read it to
     * decide whether to show their end marker.
     */
    private boolean isEndReached = false;

    /**
     * Set by loadChapterDetail and cleared once a response is placed or has failed. While set,
     * load-more, refresh, page turns, chapter buttons and pay are refused.
     */
    boolean isLoading = false;

    /**
     * Set when checkPayAndPurchase sends a purchase and cleared by paySuccess or payFail. It
     * blocks page turns, chapter buttons and a second purchase meanwhile.
     */
    boolean isPaying = false;

    /**
     * Handles every chapter response. On success the new chapter becomes currentChapter and is
     * placed in chapterItems by loadMode. List mode then scrolls to it, and page mode refreshes
     * PageLoader. Any error, or data that is not a chapter detail bean, goes to onLoadFailure
     * instead.
     */
    private void onChapterDetailResponse(BaseData data) {

        // Page-turn state and both spinners of the refresh layout are reset first, so they stop on
        // success and on failure alike.
        pageLoader.setTurning(false);
        erlNovelRead.refreshComplete();
        erlNovelRead.loadMoreComplete();
        if (DataRequestTool.noError(NovelReadActivity2.this, data, true)) {
            if (data.getData() instanceof NovelChapterDetailBean) {
                currentChapter = ((NovelChapterDetailBean) data.getData()).getData();
                // chapterId now follows the chapter just fetched, replacing the id the caller had
                // set to the chapter it started from.
                chapterId = Integer.parseInt(currentChapter.getId());
                // Every freshly loaded chapter starts with auto pay on. The auto buttons in both
                // display paths toggle it per chapter afterwards.
                currentChapter.setIsAutoPay(true);
                // 更新进度条位置
                updateProgressSeekBar();
                //存储数据库
                BookRepository.getInstance().saveChapterInfo(novelId, currentChapter.getTitle(), currentChapter.getContent());
                // The title bar is set here only when nothing is loaded yet, which is the first
                // chapter of a fresh load. Later changes come from the list scroll listener.
                if (chapterItems.size() == 0) {
                    tvNovelReadChapterTitle.setText(currentChapter.getTitle());
                }
                //收藏
                if (1 != currentChapter.getIs_favorite()) {
                    isFavorite = false;
                    ttvBookRead.showFloat();
                } else {
                    isFavorite = true;
                    ttvBookRead.hideFloat();
                }

                if (currentChapter.getNovel().getPay_type() == 1 || currentChapter.getNovel().getPay_type() == 2) {
                    if (payHintPending) {
                        payHintPending = false;
                    }
                }
                try {
                    // Placement by loadMode, with two chapters already at loc 0 and 1. Mode 0 or 3
                    // appends the new one at loc 2. Mode 1 or 4 puts it at loc 0 and shifts the
                    // others to 1 and 2, so locPosition stays equal to the list index. Mode 2
                    // replaces every entry with the same id and keeps its loc. If nothing matches,
                    // nothing is added.
                    switch (loadMode) {
                        case 0://顺序读，向后加载
                            currentChapter.setLocPosition(chapterItems.size());
                            chapterItems.add(currentChapter);
                            break;
                        case LOAD_MODE_PREV:
                        case 4:
                            // isEndReached changes only in requestChapters. A list-mode prepend
                            // therefore uses whatever value the last PageLoader request left,
                            // which is false if there was none.
                            if (!isEndReached) {
                                currentChapter.setShowEnd(true);
                            } else {
                                currentChapter.setShowEnd(false);
                            }
                            currentChapter.setLocPosition(0);
                            for (int i = 0; i < chapterItems.size(); i++) {
                                chapterItems.get(i).setLocPosition(chapterItems.get(i).getLocPosition() + 1);
                            }
                            chapterItems.add(0, currentChapter);
                            break;
                        case LOAD_MODE_REFRESH://刷新
                            for (int i = 0; i < chapterItems.size(); i++) {
                                if (chapterItems.get(i).getId().equals(currentChapter.getId())) {
                                    currentChapter.setLocPosition(chapterItems.get(i).getLocPosition());
                                    chapterItems.set(i, currentChapter);
                                }
                            }
                            break;
                        case 3:
                            currentChapter.setLocPosition(chapterItems.size());
                            chapterItems.add(currentChapter);
                            break;
                    }
                    if (settingManager.getPageMode() == 4) {
                        if (loadMode == 0) {//顺序读，向后加载
                            // A plain append only needs a scroll when a saved offset must be
                            // restored. It uses currentPage's child position inside the last
                            // group, so currentPage is first set to that chapter's page holding
                            // the offset.
                            if (pageStart != 0) {
                                adapter.notifyDataChanged();
                                currentPage = null;
                                List<BookChapterPageBean> pages = currentChapter.getChapterPages();
                                for (int i = 0; i < pages.size(); i++) {
                                    // The loop does not break, so the last page whose start is at
                                    // or below pageStart wins. With starts 0, 800 and 1600 in that
                                    // order and pageStart 1000, the page starting at 800 is
                                    // chosen.
                                    if (pages.get(i).getStart() <= pageStart) {
                                        currentPage = pages.get(i);
                                    }
                                }
                                if (currentPage != null) {
                                    layoutManager.scrollToPosition(
                                            adapter.getPositionForChild(chapterItems.size() - 1,
                                                    currentPage.getPosition()));
                                }
                            }
                        } else if (loadMode == LOAD_MODE_PREV) {

                            // After a pull-down prepend, group 1 is the chapter that was first
                            // before the insert. Scrolling to its first page keeps the reader
                            // where they were.
                            layoutManager.scrollToPosition(adapter.getPositionForChild(1, 0));
                        } else if (loadMode == 3) {
                            // A next-chapter button append jumps to the first page of the chapter
                            // just added, which is now the last group.
                            layoutManager.scrollToPosition(adapter.getPositionForChild(chapterItems.size() - 1, 0));
                        } else if (loadMode == 4) {
                            // A previous-chapter button prepend jumps to the first page of the new
                            // first group. Refresh mode 2 does no scrolling at all.
                            layoutManager.scrollToPosition(adapter.getPositionForChild(0, 0));
                        }

                    } else {
                        // Page mode hands the whole loaded list and the resume offset to
                        // PageLoader, which lays out the pages itself.
                        pageLoader.refresh(chapterItems, pageStart);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                isLoading = false;

            } else {
                onLoadFailure(data);
            }

        } else {
            onLoadFailure(data);
        }
    }

    /**
     * Drops every loaded chapter and hides the list view. PageLoader gets the response code and a
     * refresh with no chapters. If both tool bars are hidden, toggleReadMenus shows them, so the
     * close and other buttons stay reachable after a failure.
     */
    private void onLoadFailure(BaseData data) {
        currentChapter = null;

        currentPage = null;
        chapterItems.clear();
        isLoading = false;
        rlvNovelRead.setVisibility(View.GONE);
        if (pageLoader != null) {
            pageLoader.setCode(data.getCode());
            pageLoader.refresh(null, 0);
        }
        if (btvBookRead != null && ttvBookRead != null) {
            if (btvBookRead.isHide() && ttvBookRead.isHide()) {
                toggleReadMenus(true);
            }
        }
    }

    private NovelLikeResponse likeResponse;

    private NovelChapterShareResponse shareResponse;

    /**
     * 章节列表的回调
     */
    IDataResponse chapterListCallback = data -> onChapterListResponse(data);

    /**
     * On success the seek bar maximum is the list size minus one, so each progress value is an
     * index into chapterList. A missing bean, missing data or error response disables the seek bar
     * and sets its maximum to 0.
     */
    private void onChapterListResponse(BaseData data) {
        if (DataRequestTool.noError(NovelReadActivity2.this, data, true)) {
            NovelDetailListBean bean = (NovelDetailListBean) data.getData();
            if (bean == null || bean.getData() == null) {
                btvBookRead.setSeekBarEnabled(false);
                btvBookRead.setSeekBarMax(0);
                return;
            }
            chapterList = bean.getData();
            btvBookRead.setSeekBarEnabled(true);
            btvBookRead.setSeekBarMax(chapterList.size() - 1);

        } else {
            btvBookRead.setSeekBarEnabled(false);
            btvBookRead.setSeekBarMax(0);
        }
    }

    /**
     * Full chapter index of the novel. It stays null until the first list response, which is why
     * updateProgressSeekBar checks it; the seek listeners index it by progress.
     */
    private List<NovelDetailChildBean> chapterList;

    /**
     * Called from onResume, so the chapter index is fetched again on each return to the reader.
     * Nothing is sent while novelId is empty.
     */
    private void loadChapterList() {
        if (StringUtils.isEmpty(novelId)) {
            return;
        }
        ApiParams api = new ApiParams();
        api.with(Constants.RequestAction.getNovelAllChapters());
        api.with("novel_id", novelId);
        ServiceProvider.postAsyn(this, chapterListCallback, api, NovelDetailListBean.class, this);
    }

    /**
     * Sets isLoading before the asynchronous post. The result always arrives in
     * chapterDetailCallback, so loadMode and pageStart must already hold the caller's values when
     * this is called.
     */
    private void loadChapterDetail(int id) {
        isLoading = true;
        ApiParams api = new ApiParams();
        api.with(Constants.RequestAction.getNovelChapterDetail());
        api.with("chapter_id", id);
        ServiceProvider.postAsyn(this, chapterDetailCallback, api, NovelChapterDetailBean.class, this);
    }

    /**
     * Called from init after novelId and chapterId are known and before the first request. If the
     * saved chapter is the one being opened, its saved offset becomes pageStart. Otherwise a
     * dialog named after the first 8 characters of the saved chapter title offers to jump there.
     */
    public void getHistory() {
        if (historyDao != null) {
            history = historyDao.getReadHistoryEntity(String.valueOf(novelId));
            if (history != null) {
                if (!history.getChapterId().equals(String.valueOf(chapterId))) {
                    jumpDialog = new NovelReadJumpDialog(this, StringUtils.subString(history.getChapterName(), 8));
                    jumpDialog.setOnClickListener(isCurrent -> restoreFromHistory(isCurrent));
                    jumpDialog.show();
                } else {
                    pageStart = history.getPageStart();
                }
            }
        }
    }

    /**
     * Accepting the jump reloads the saved chapter from scratch at its saved offset. Declining
     * keeps the chapter already being loaded.
     */
    private void restoreFromHistory(boolean isCurrent) {
        if (isCurrent) {
            pageStart = history.getPageStart();
            novelId = history.getNovelId();
            chapterId = Integer.parseInt(history.getChapterId());
            loadMode = 0;
            chapterItems.clear();
            loadChapterDetail(chapterId);
        }
    }

    /**
     * Theme colors and background drawable filled in by applyReadTheme and also handed to the
     * battery view.
     */
    private int themeTitleColor;

    private int themeBgColor;

    private Drawable themeBgDrawable = null;

    /**
     * A reader opened with the fromWap flag leaves through finishActivity with that flag; any
     * other reader calls finish.
     */
    public void closeActivity() {
        if (fromWap) {
            finishActivity(fromWap);
        } else {
            finish();
        }
    }

    /**
     * The top bar is checked for null before the state changes, because these results arrive
     * asynchronously.
     */
    @Override
    public void favoriteSuccess() {
        if (ttvBookRead != null) {
            isFavorite = true;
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
            ttvBookRead.showFloat();
        }
    }

    @Override
    public void unfavoriteFail() {

    }

    /**
     * After a purchase the paid chapter is reloaded as a fresh single-chapter list in mode 0, so
     * the unlocked content replaces the locked one. pageStart keeps its current value.
     */
    @Override
    public void paySuccess(BookChapterBean bookChapterBean) {
        isPaying = false;
        loadMode = 0;
        chapterItems.clear();
        loadChapterDetail(chapterId);
    }

    private String pendingParam;

    /**
     * A failed purchase still brings updated pay info. It keeps the chapter's current is_pay flag
     * and is stored on currentChapter. Page mode pushes it to PageLoader, and list mode rebinds
     * the chapter's group by locPosition. Either way isPaying is cleared for a retry.
     */
    @Override
    public void payFail(NovelPayBean payInfo, int loginType) {
        if (payInfo != null) {
            payInfo.setIs_pay(currentChapter.getPay().getIs_pay());
            currentChapter.setPay(payInfo);
            if (settingManager.getPageMode() != 4) {
                if (pageLoader != null) {
                    pageLoader.updatePay(currentChapter.getPay());
                }
            } else {
                chapterItems.get(currentChapter.getLocPosition()).setPay(payInfo);
                adapter.notifyGroupChanged(currentChapter.getLocPosition());
            }
        }
        isPaying = false;
    }

    /**
     * In list mode the focused chapter's entry is marked liked and its count set to
     * currentChapter's count plus one, then its group is rebound. Page mode lets PageLoader update
     * its own drawing.
     */
    @Override
    public void likeSuccess() {
        if (settingManager.getPageMode() != 4) {
            pageLoader.updateLike(1);
        } else {
            chapterItems.get(currentChapter.getLocPosition()).setIs_like(1);
            chapterItems.get(currentChapter.getLocPosition()).setLikes(currentChapter.getLikes() + 1);
            adapter.notifyDataChanged();
            adapter.notifyGroupChanged(currentChapter.getLocPosition());
        }
    }

    @Override
    public void likeFail() {

    }

    /**
     * Mirror of likeSuccess: clears the like and sets the count to currentChapter's count minus
     * one.
     */
    @Override
    public void dislikeSuccess() {
        if (settingManager.getPageMode() != 4) {

            pageLoader.updateLike(0);
        } else {
            chapterItems.get(currentChapter.getLocPosition()).setIs_like(0);
            chapterItems.get(currentChapter.getLocPosition()).setLikes(currentChapter.getLikes() - 1);
            adapter.notifyDataChanged();

            adapter.notifyGroupChanged(currentChapter.getLocPosition());
        }
    }

    @Override
    public void dislikeFail() {

    }

    public static final int REQUEST_MORE_SETTING = 1;

    private boolean fromWap;

    /**
     * Three launchers. The first two pass novel and chapter ids, the second adding the fromWap
     * flag for closeActivity. The third passes a saved history entity, which init prefers over the
     * id extras.
     */
    public static void startActivity(Context context, String novelId, int chapterId) {
        Intent intent = new Intent(context, NovelReadActivity2.class);
        intent.putExtra("novelId", novelId);
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String novelId, int chapterId, boolean fromWap) {
        Intent intent = new Intent(context, NovelReadActivity2.class);
        intent.putExtra("novelId", novelId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("fromWap", fromWap);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, NovelReadHistoryEntity history) {
        Intent intent = new Intent(context, NovelReadActivity2.class);
        intent.putExtra("historyEntity", history);
        context.startActivity(intent);
    }

    /**
     * Linear search of chapterList for the focused chapterId. A match moves the seek bar to its
     * index; no match leaves the progress as it was; a duplicate id lets the last match win.
     */
    private void syncSeekBarProgress() {
        for (int i = 0; i < chapterList.size(); i++) {
            if (chapterList.get(i).getId() == chapterId) {
                btvBookRead.setSeekBarProgress(i);
            }
        }
    }

    /**
     * The sync is posted to the bottom tool view, so it runs on the UI thread after the current
     * work. It is skipped while the chapter index has not arrived.
     */
    private void updateProgressSeekBar() {
        if (chapterList != null) {
            btvBookRead.post(() -> syncSeekBarProgress());
        }
    }

    /**
     * First request of the session. It uses the chapterId and pageStart chosen in init and the
     * default loadMode 0, which appends to the empty list.
     */
    @Override
    public void initData() {
        loadChapterDetail(chapterId);
    }

    @Override
    public void init() {
        fromWap = getIntent().getBooleanExtra("fromWap", false);
        historyDao = new NovelReadHistoryDao(this);

        // A history entity in the intent wins. It gives novel, chapter and offset. Otherwise the
        // id extras are used, with chapter 0 when the chapter extra is missing.
        history = (NovelReadHistoryEntity) getIntent().getSerializableExtra("historyEntity");

        if (history == null) {
            novelId = getIntent().getStringExtra("novelId");
            chapterId = getIntent().getIntExtra("chapterId", 0);
        } else {
            pageStart = history.getPageStart();
            novelId = history.getNovelId();
            chapterId = Integer.parseInt(history.getChapterId());

        }
        // Night mode is kept in the "share_data" preferences under "is_night" and applied to
        // PageLoader below.
        isNightMode = (boolean) SPUtils.get("share_data", "is_night", false);
        // Needs novelId and chapterId set just above, and may replace pageStart or open the jump
        // dialog before the first request is made.
        getHistory();
        // The page loader comes from the page view for this novel. settingDialog, the touch
        // handling and the page listeners all depend on it, so this must run before initView and
        // initListener.
        pageLoader = mPvPage.getPageLoader(novelId);
        pageLoader.setNightMode(isNightMode);
        settingManager = ReadSettingManager.getInstance();
        payResponse = new NovelPayResponse(this, this);
        favoriteResponse = new NovelFavoriteResponse(this, this);

        shareResponse = new NovelChapterShareResponse(this);
        likeResponse = new NovelLikeResponse(this, this);
        paymentDialog = new CommonPaymentDialog(this, String.valueOf(novelId), 3, onPageName());
        subscribeDialog = new ReadSubscribeDialog(this);

        sharePopup = new NewSharePopupWindow(this, new BaseUiListener(this, true));

        layoutManager = new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false);

        rlvNovelRead.setLayoutManager(layoutManager);


        // Change animations are turned off, so notifyGroupChanged after a like or pay rebinds
        // items without a change animation.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rlvNovelRead.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        // The adapter must exist before applyReadTheme, which passes it the theme colors.
        adapter = new BookReadAdapter2(this, chapterItems);
        applyReadTheme();
        rlvNovelRead.setAdapter(adapter);

        loadMoreView = new EmptyLoadMoreView(this);
        refreshHeadView = new EmptyLoadMoreView(NovelReadActivity2.this);
        erlNovelRead.setRefreshHeadView(refreshHeadView);
        erlNovelRead.setLoadMoreView(loadMoreView);
        // The list container is shown only in page mode 4. In every other mode PageView draws
        // instead.
        if (settingManager.getPageMode() == 4) {
            rlNovelRead.setVisibility(View.VISIBLE);
        } else {
            rlNovelRead.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // Pull-up and pull-down gestures of the list mode. Each is ignored while a load runs or
        // the device is offline.
        erlNovelRead.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                if (isLoading) {
                    return;
                }
                if (!NetUtils.isConnected(NovelReadActivity2.this)) {
                    return;
                }
                if (adapter.getItemCount() != 0) {
                    // The last loaded chapter is the one whose next chapter is fetched. With no
                    // chapter, or next_chapter 0 or below, the footer shows nothing more and the
                    // last-page screen opens.
                    currentChapter = chapterItems.get(chapterItems.size() - 1);
                } else {
                    currentChapter = null;
                }
                if (currentChapter == null || currentChapter.getNext_chapter() <= 0) {
                    erlNovelRead.loadMoreComplete();
                    loadMoreView.loadNothing();

                    BookLastPageActivity.startActivity(NovelReadActivity2.this, Integer.parseInt(novelId), chapterId, pendingParam);
                } else {
                    // A load-more appends at the chapter start. chapterId briefly points at the
                    // chapter being continued until the response switches it to the new one.
                    loadMode = 0;
                    pageStart = 0;
                    chapterId = Integer.parseInt(currentChapter.getId());
                    loadMoreView.loading();
                    loadChapterDetail(currentChapter.getNext_chapter());
                }
            }

            @Override
            public void onRefreshing() {
                if (isLoading) {
                    return;
                }
                if (!NetUtils.isConnected(NovelReadActivity2.this)) {
                    return;
                }
                if (adapter.getItemCount() != 0) {
                    // Pull-down works from the first loaded chapter. Without a previous chapter
                    // the header just shows nothing more; otherwise the previous chapter is
                    // prepended in mode 1.
                    currentChapter = chapterItems.get(0);
                } else {
                    currentChapter = null;
                }
                if (currentChapter == null || currentChapter.getPre_chapter() <= 0) {
                    erlNovelRead.refreshComplete();
                    refreshHeadView.refreshNothing();

                } else {
                    loadMode = LOAD_MODE_PREV;
                    pageStart = 0;
                    chapterId = Integer.parseInt(currentChapter.getId());
                    refreshHeadView.loading();
                    loadChapterDetail(currentChapter.getPre_chapter());
                }
            }
        });

        // Buttons inside a list page first move focus to the clicked chapter and page, so like,
        // auto pay and pay act on that chapter.
        adapter.setOnItemChildClickListener(new BookReadAdapter2.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int groupPosition, int childPosition) {
                currentChapter = chapterItems.get(groupPosition);
                chapterId = Integer.parseInt(currentChapter.getId());
                currentPage = currentChapter.getChapterPages().get(childPosition);
                switch (view.getId()) {
                    case R.id.iv_novel_read_like:
                        if (currentChapter == null) {
                            return;
                        }
                        likeResponse.like(currentChapter.getId(), currentChapter.getIs_like() == 1 ? 0 : 1);
                        break;
                    // 自动购买
                    case R.id.tv_novel_read_auto:
                        Drawable drawable = null;
                        if (currentChapter.isAutoPay()) {
                            currentChapter.setIsAutoPay(false);
                            drawable = context.getResources().getDrawable(R.drawable.ic_book_read_auto);

                        } else {
                            currentChapter.setIsAutoPay(true);
                            drawable = context.getResources().getDrawable(R.drawable.ic_book_read_auto_s);
                        }
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ((TextView) view).setCompoundDrawables(drawable, null, null, null);
                        break;
                    // A purchase needs a logged-in user. Otherwise the login screen opens with
                    // TO_LOGIN, and its return reloads the chapter.
                    case R.id.tv_novel_read_pay:
                        if (currentChapter == null || isLoading || isPaying) {
                            return;
                        }
                        if (UserUtils.getIsLogin()) {
                            checkPayAndPurchase(currentChapter);
                        } else {
                            Navigator.navigateToLoginActivity(NovelReadActivity2.this, TO_LOGIN);
                        }
                        break;
                }
            }
        });


        // Tapping a list page toggles the tool bars, unless it follows a fast double click or no
        // chapter is loaded.
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                if (currentChapter == null) {
                    return;
                }
                toggleReadMenus(true);
            }
        });
        // Scrolling hides both tool bars if they are shown. Focus then follows the first visible
        // item: its group picks the chapter and title, and its child picks the page. The group
        // index used for the child lookup is the chapter's locPosition, which therefore has to
        // match its position in chapterItems.
        rlvNovelRead.setAutoPollListener(new NovelAutoPollRecyclerView.AutoPollListener() {
            @Override
            public void onScrollStateChanged() {
                if (!btvBookRead.isHide() && !ttvBookRead.isHide()) {
                    ttvBookRead.hide();
                    btvBookRead.hide();
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                currentChapter = chapterItems.get(adapter.getGroupPositionForPosition(position));
                chapterId = Integer.parseInt(currentChapter.getId());
                currentPage = currentChapter.getChapterPages().get(adapter.getChildPositionForPosition(currentChapter.getLocPosition(), position));
                tvNovelReadChapterTitle.setText(currentChapter.getTitle());
            }
        });
        pageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {

            @Override
            public void onChapterChange(int pos) {
                // PageLoader reports chapter turns in page mode. The focused chapter and id follow
                // its current chapter, and the seek bar is synced.
                currentChapter = pageLoader.getCurChapter();
                chapterId = Integer.parseInt(currentChapter.getId());
                updateProgressSeekBar();
            }

            @Override
            public void onPageChange(int pos) {
            }

            @Override
            public void onPageCountChange(int count) {
            }

            // Turning past the end of the last chapter opens the last-page screen for this novel.
            @Override
            public void onPageEnd() {
                BookLastPageActivity.startActivity(NovelReadActivity2.this, Integer.parseInt(novelId), chapterId, pendingParam);
            }

            @Override
            public void requestChapters(int chapterId, boolean isPre, boolean isDisconnect) {
                // PageLoader passes true here for the next chapter, which maps to mode 0, and false
                // for the previous one, which maps to mode 1.
                // isEndReached holds the disconnect flag, and case 1/4 reads it to set setShowEnd.
                loadMode = isPre ? 0 : LOAD_MODE_PREV;
                isEndReached = isDisconnect;
                pageStart = 0;
                NovelReadActivity2.this.chapterId = chapterId;
                loadChapterDetail(chapterId);
            }


            // Before switching display, pageStart is taken from the list page in focus, or 0.
            // Entering list mode finds the page whose start equals pageStart exactly and scrolls
            // to it. Leaving list mode hands PageLoader the loaded chapters, the focused chapter's
            // index and the offset.
            @Override
            public void onModeChange(int type) {
                pageStart = currentPage != null ? currentPage.getStart() : 0;
                if (settingManager.getPageMode() == 4) {
                    if (currentChapter == null) {
                        return;
                    }
                    rlNovelRead.setVisibility(View.VISIBLE);

                    adapter.notifyDataChanged();

                    List<BookChapterPageBean> list = chapterItems.get(currentChapter.getLocPosition()).getChapterPages();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStart() == pageStart) {
                            currentPage = list.get(i);
                        }
                    }
                    layoutManager.scrollToPosition(adapter.getPositionForChild(currentChapter.getLocPosition(),
                            currentPage.getPosition()));
                } else {
                    rlNovelRead.setVisibility(View.GONE);
                    pageLoader.refresh(chapterItems, currentChapter != null ? currentChapter.getLocPosition() : 0, pageStart);
                }

            }

            // Font size changes reach both displays: PageLoader relays the size and the list is
            // fully rebound.
            @Override
            public void setTextSize(int fontSizeMin) {
                adapter.setTextSize(fontSizeMin);
                adapter.notifyDataSetChanged();
            }

            // Theme changes recolor the adapter, list background and battery view, then rebind
            // every item.
            @Override
            public void onThemeChange() {
                applyReadTheme();
                adapter.notifyDataSetChanged();
            }
        });

        btvBookRead.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The chapter tip is refreshed only while both tool bars are visible. Progress is
                // an index into chapterList, as set up in onChapterListResponse.
                if (!btvBookRead.isHide() && !ttvBookRead.isHide()) {

                    NovelDetailChildBean chapter = chapterList.get(progress);
                    btvBookRead.refreshProgressTip(chapter, seekTracking);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seekTargetChapter is the same object as currentChapter. The PageLoader record is
                // stored on it before the jump, for onClickTipBack to return to.
                if (currentChapter != null) {
                    seekTargetChapter = currentChapter;
                    seekTargetChapter.setStart(pageLoader.saveRecord());
                }
                seekTracking = false;
                // The chosen chapter from the index replaces all loaded chapters and opens at its
                // start.
                loadMode = 0;
                pageStart = 0;
                chapterItems.clear();
                loadChapterDetail(chapterList.get(seekBar.getProgress()).getId());
            }
        });

        ttvBookRead.setOnOnClickListener(new BookTopToolsView.OnOnClickListener() {
            @Override
            public void onClickClose() {

                tryExitWithSubscribe();
            }

            @Override
            public void onClickFloat() {
                if (currentChapter == null) {
                    return;
                }
                favorite();
            }

            @Override
            public void onClickShare() {
                if (currentChapter == null) {
                    return;
                }
                sharePopup.setShareData(NewSharePopupWindow.ShareSource.chapter, currentChapter);
                sharePopup.show();
            }

            @Override
            public void onClickMore(View view) {
                // The more popup is built in initMorePopup, which onCreate runs before this
                // listener can fire. It opens at the top right, offset by 8dp and 72dp.
                morePopup.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, DensityUtils.dp2px(8), DensityUtils.dp2px(72));
            }
        });

        btvBookRead.setOnClickListener(new BookBottomToolsView.OnClickListener() {
            @Override
            public void onClickPre() {
                // In page mode PageLoader moves to the previous chapter itself. In list mode mode
                // 4 prepends the previous chapter if it is not loaded yet. Nothing happens without
                // a previous chapter.
                if (isPaying || isLoading) {
                    return;
                }
                if (settingManager.getPageMode() != 4) {
                    pageLoader.skipPreChapter();
                } else {
                    if (currentChapter == null || currentChapter.getPre_chapter() <= 0) {
                    } else {
                        loadMode = 4;
                        pageStart = 0;
                        goPreviousChapterInList();
                    }
                }
            }

            @Override
            public void onClickNext() {
                if (isPaying || isLoading) {
                    return;
                }
                if (settingManager.getPageMode() != 4) {
                    pageLoader.skipNextChapter();
                } else {
                    // List mode without a next chapter opens the last-page screen. Otherwise mode
                    // 3 appends the next chapter if it is not already in the list.
                    if (currentChapter == null || currentChapter.getNext_chapter() <= 0) {
                        BookLastPageActivity.startActivity(NovelReadActivity2.this, Integer.parseInt(novelId), chapterId, pendingParam);
                    } else {
                        loadMode = 3;
                        pageStart = 0;
                        goNextChapterInList();
                    }
                }
            }

            // Returns to where reading stood before the last seek, reloading that chapter at its
            // stored start. It relies on onStopTrackingTouch having set seekTargetChapter.
            @Override
            public void onClickTipBack() {
                loadMode = 0;
                chapterItems.clear();
                pageStart = (int) seekTargetChapter.getStart();
                loadChapterDetail(Integer.parseInt(seekTargetChapter.getId()));
            }

            @Override
            public void onClickMenu() {
                // The catalog opens only when online. Its chosen chapter comes back through
                // onActivityResult.
                if (NetUtils.isConnected(NovelReadActivity2.this)) {
                    BookCatalogActivity.startAcitivty(NovelReadActivity2.this, Integer.parseInt(novelId), chapterId, 0, TO_MENU);
                }
            }

            @Override
            public void onClickNight(boolean isNight) {
                // The stored flag is flipped on its own rather than copied from isNight, then
                // saved to the same preference init reads.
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
                // The tool bars are showing when this button is tapped, so toggleReadMenus hides
                // them and the system bars before the dialog opens.
                toggleReadMenus(true);
                settingDialog.show();
            }
        });
        mPvPage.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean onTouch() {
                // With no chapter this returns true. Otherwise it returns true only when
                // dismissReadMenus did not use the touch to close the tool bars or the setting
                // dialog.
                if (currentChapter == null) {
                    return true;
                }
                return !dismissReadMenus();
            }

            @Override
            public void center() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                if (currentChapter == null) {
                    return;
                }
                toggleReadMenus(true);
            }

            @Override
            public boolean prePage() {
                // Page turns in either direction are allowed only while no chapter load or
                // purchase is in flight.
                return !isPaying && !isLoading;
            }

            @Override
            public boolean nextPage() {
                return !isPaying && !isLoading;
            }

            @Override
            public void cancel() {
            }

            @Override
            public void pay() {
                if (currentChapter == null || isLoading || isPaying) {
                    return;
                }
                if (UserUtils.getIsLogin()) {
                    checkPayAndPurchase(currentChapter);
                } else {
                    Navigator.navigateToLoginActivity(NovelReadActivity2.this, TO_LOGIN);
                }
            }

            @Override
            public void refreash() {
                if (isPaying || isLoading) {
                    return;
                }
                // Reloads the focused chapter from its start. An empty list takes it as the only
                // chapter; otherwise it replaces the loaded copy in place.
                if (chapterItems.size() == 0) {
                    loadMode = 0;
                } else {
                    loadMode = LOAD_MODE_REFRESH;
                }
                pageStart = 0;
                loadChapterDetail(chapterId);
            }

            @Override
            public void auto() {
                // PageLoader toggles its auto pay display and returns the new state, which is
                // copied onto the focused chapter.
                currentChapter.setIsAutoPay(pageLoader.updateAutoPay());
            }

            @Override
            public void like() {
                if (currentChapter == null) {
                    return;
                }
                likeResponse.like(currentChapter.getId(), currentChapter.getIs_like() == 1 ? 0 : 1);

            }
        });

        sharePopup.setOnClickMenuListener(new NewSharePopupWindow.OnClickMenuListener() {
            @Override
            public void OnClickMenu(int menu) {
                // Whichever share target is chosen, the share of the focused chapter id is
                // reported to the server.
                if (shareResponse != null) {
                    shareResponse.share(currentChapter.getId());
                }
            }
        });

        subscribeDialog.setOnClickListener(new ReadSubscribeDialog.OnClickListener() {
            @Override
            public void onClick() {
                closeActivity();
            }

            @Override
            public void onClose() {
                closeActivity();
            }
        });
        // After a recharge, the paid amount is added to the chapter's coin total and PageLoader is
        // updated. The purchase is then retried with the new balance.
        paymentDialog.setPayListener(new CommonPaymentDialog.PayListener() {
            @Override
            public void paySuccess(int payCount) {
                currentChapter.getPay().setTotal_coins(currentChapter.getPay().getTotal_coins() + payCount);
                pageLoader.updatePay(currentChapter.getPay());
                checkPayAndPurchase(currentChapter);
                if (paymentDialog.isShowing()) {
                    paymentDialog.dismiss();
                }
            }

            @Override
            public void payCancel(BaseData data) {
                if (paymentDialog.isShowing()) {
                    paymentDialog.dismiss();
                }
            }

            @Override
            public void payWait() {

            }
        });
    }

    /**
     * Pays with the offer price when an offer exists, else the regular price. Example: total_coins
     * 50, price 30, offer price 20 gives a purchase at 20. With 10 coins the payment dialog opens
     * instead. Pay type 1 buys by chapter id, pay type 2 by novel id.
     */
    private void checkPayAndPurchase(BookChapterBean chapter) {
        if (chapter.getPay() == null) {
            return;
        }
        int price;
        if (chapter.getPay().getOffer() != null) {
            price = chapter.getPay().getOffer().getPrice();
        } else {
            price = chapter.getPay().getPrice();
        }
        if (chapter.getPay().getTotal_coins() >= price) {
            //购买
            isPaying = true;
            if (chapter.getNovel().getPay_type() == 1) {
                payResponse.novelPay(chapter.getNovel().getPay_type(), price, Integer.parseInt(chapter.getId()), -1);
            } else if (chapter.getNovel().getPay_type() == 2) {
                payResponse.novelPay(chapter.getNovel().getPay_type(), price, Integer.parseInt(novelId), -1);
            }
        } else {
            //弹窗购买
            paymentDialog.show();
            paymentDialog.payment(getWKParams());
        }
    }

    /**
     * Goes full screen, registers the battery and time receiver, applies the saved brightness and
     * creates a wake lock without acquiring it. System bars are hidden only after the page view's
     * first layout pass, through a post. On the very first reader launch the guide overlay is
     * shown once, and a tap dismisses it.
     */
    @Override
    public void initView() {
        if (StatusBarUtils.isShowStatusBar(this)) {
            StatusBarUtils.fullScreen(this);
        }

        // Depends on pageLoader, which init has already created.
        settingDialog = new BookReadSettingDialog(this, pageLoader);

        //注册电池电量变化广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Registered here and unregistered in onDestroy, so it lives for the whole activity.
        registerReceiver(batteryTimeReceiver, intentFilter);

        if (ReadSettingManager.getInstance().isBrightnessAuto()) {
            BrightnessUtils.setDefaultBrightness(this);
        } else {
            BrightnessUtils.setBrightness(this, ReadSettingManager.getInstance().getBrightness());
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mm:keepbright");

        mPvPage.post(() -> hideSystemBarsAfterLayout());

        alertFunRoot = findViewById(R.id.alert_novel_fun_root);

        // Stored as 1 right after the overlay is shown, so later launches skip it.
        int isFirstNovelRead = (int) SPUtils.get("share_data", "is_first_novel_read", 0);
        if (isFirstNovelRead == 0) {
            alertFunRoot.setVisibility(View.VISIBLE);
            alertFunRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertFunRoot.setVisibility(View.GONE);
                }
            });
            SPUtils.put("share_data", "is_first_novel_read", 1);
        }
        // 初始化的进度为0
        tvNovelReadProgress.setText(CommonUtils.formatReadProgress(0));
    }

    @Override
    public String onPageName() {
        return null;
    }

    /**
     * 处理收藏小说的事件
     */
    public void favorite() {
    }

    private void hideSystemBarsAfterLayout() {
        hideSystemBars();
    }

    private void hideSystemBars() {
        // && binds tighter than ||, so the bars are left alone for a notch screen with brand 1, or
        // for brand 3 whatever the notch. Every other device hides them.
        if (NotchScreenUtil.isNotchScreen(this) && NotchScreenUtil.getDeviceBrand() == 1
        || NotchScreenUtil.getDeviceBrand() == 3) {
        } else {
            StatusBarUtils.hideStableStatusBar(this);
        }
    }

    private void showStatusBarCompat() {
        if (NotchScreenUtil.isNotchScreen(this) && NotchScreenUtil.getDeviceBrand() == 1
        || NotchScreenUtil.getDeviceBrand() == 3) {
        } else {
            StatusBarUtils.showUnStableStatusBar(this);
        }
    }

    private LinearLayout alertFunRoot;
    private LinearLayout detailsItem;
    private LinearLayout homeItem;
    private LinearLayout feedbackItem;
    private PopupWindow morePopup;
    private boolean seekTracking;

    /**
     * Builds the top bar's more menu as a focusable popup 114dp wide. A background drawable is set
     * and outside touches are enabled, so a tap outside dismisses it. Each item navigates and then
     * dismisses the popup.
     */
    private void initMorePopup() {
        @SuppressLint("InflateParams") View menuView = LayoutInflater.from(this).inflate(R.layout.view_read_page_pop, null);

        detailsItem = menuView.findViewById(R.id.read_page_pop_details);
        homeItem = menuView.findViewById(R.id.read_page_pop_home);
        feedbackItem = menuView.findViewById(R.id.read_page_pop_feedback);
        morePopup = new PopupWindow(menuView, DensityUtils.dp2px(114), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setContentView(menuView);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);

        detailsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailActivity.startActivity(NovelReadActivity2.this, Integer.parseInt(novelId));
                morePopup.dismiss();
            }
        });
        homeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates by an action code and then closes the reader.
                Navigator.jumpToActivityWithAction(NovelReadActivity2.this, new NavigatorParams().withAction(String.valueOf(19)));

                closeActivity();
                morePopup.dismiss();
            }
        });
        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToFeedback(NovelReadActivity2.this);
                morePopup.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        tryExitWithSubscribe();
    }

    /**
     * Order matters. init creates pageLoader and the dialogs, initView needs pageLoader, and
     * initData sends the first request. initListener then attaches listeners before that
     * asynchronous response can arrive on the UI thread.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_novel_read);
        bindView(this);

        init();

        initView();
        initMorePopup();
        initData();
        initListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the share popup first, whatever the request.
        sharePopup.onActivityResult(requestCode, resultCode, data);
        // After login the current chapter is fetched again in refresh mode, so its state is
        // replaced in place; with no chapter loaded it is added as the only one.
        if (requestCode == TO_LOGIN) {
            loadMode = chapterItems.size() == 0 ? 0 : LOAD_MODE_REFRESH;
            historyDao.checkTable();//检查数据库有没有历史记录表，没有则创建
            loadChapterDetail(chapterId);
        } else if (resultCode == BookCatalogActivity.resultCode) {
            // A catalog pick replaces all loaded chapters with the chosen chapter at its start.
            // The chapter id defaults to 0 when the extra is missing.
            loadMode = 0;
            chapterItems.clear();
            pageStart = 0;
            chapterId = data.getIntExtra("chapter_id", 0);
            loadChapterDetail(chapterId);
        }
    }

    /**
     * Chooses text, title, pay-text and background colors for the saved theme index 0 to 6. Only
     * index 2 uses a background drawable over a transparent color. Any other index leaves the
     * local text colors at 0 and the theme fields at their previous values.
     */
    private void applyReadTheme() {
        int theme = settingManager.getReadBgTheme();
        int dynamicFontColor = 0;
        int payFontColor = 0;
        switch (theme) {
            case 0:
                dynamicFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_1);
                themeBgColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_1);
                themeTitleColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_1);
                payFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_1);
                themeBgDrawable = null;
                break;
            case 1:
                dynamicFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_2);
                themeBgColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_2);
                themeTitleColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_2);
                payFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_2);
                themeBgDrawable = null;
                break;
            case 2:
                dynamicFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_3);
                themeTitleColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_3);
                payFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_3);
                themeBgColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.transparent);
                themeBgDrawable = ContextCompat.getDrawable(BaseApplication.appContext(), R.drawable.theme_leather_bg2);
                break;
            case 3:
                dynamicFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_4);
                themeTitleColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_4);
                payFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_4);
                themeBgColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_4);
                themeBgDrawable = null;
                break;
            case 4:
                dynamicFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_5);
                themeTitleColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_5);
                payFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_5);
                themeBgColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_5);
                themeBgDrawable = null;
                break;
            case 5:
                dynamicFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_6);
                themeTitleColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_title_font_6);
                payFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_font_6);
                themeBgColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_6);
                themeBgDrawable = null;
                break;
            case 6:
                dynamicFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_night);
                themeTitleColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_font_night);
                payFontColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_pay_night);
                themeBgColor = ContextCompat.getColor(BaseApplication.appContext(), R.color.book_read_bg_night);
                themeBgDrawable = null;
                break;
        }
        // The adapter gets the text colors. The list container and battery view get either the
        // plain background color or the drawable, which is drawn with color 0.
        adapter.onThemeChange(dynamicFontColor, themeTitleColor, payFontColor);
        if (themeBgDrawable == null) {
            rlNovelRead.setBackgroundColor(themeBgColor);
            bvNovelReadBattery.setmPageDrawBg(null, themeBgColor, themeTitleColor);
        } else {
            rlNovelRead.setBackground(themeBgDrawable);


            bvNovelReadBattery.setmPageDrawBg(themeBgDrawable, 0, themeTitleColor);
        }
    }

    /**
     * Shows both tool bars when either one is hidden or no chapter is loaded, then syncs the seek
     * bar and shows the status bar. Otherwise it hides both, and the system bars too when
     * isHideAll is set, which every shown call passes as true.
     */
    private void toggleReadMenus(boolean isHideAll) {
        if (btvBookRead.isHide() || ttvBookRead.isHide() || currentChapter == null) {
            ttvBookRead.show();
            btvBookRead.show();
            updateProgressSeekBar();
            showStatusBarCompat();
        } else {
            ttvBookRead.hide();
            btvBookRead.hide();
            if (isHideAll) {
                hideSystemBars();
            }
        }
    }

    /**
     * @return true if it's consumed.
     */
    private boolean dismissReadMenus() {
        // System bars are hidden on every touch. The touch is consumed if it closes the visible
        // tool bars, or else an open setting dialog.
        hideSystemBars();
        boolean isShown = !btvBookRead.isHide() && !ttvBookRead.isHide();
        if (isShown) {
            toggleReadMenus(true);
            return true;
        } else {
            if (settingDialog.isShowing()) {
                settingDialog.dismiss();
                return true;
            }
        }
        return false;
    }


    /**
     * If the focused chapter is the last one loaded, the next chapter is fetched, and the mode 3
     * set by the caller appends it. Otherwise focus and scroll move straight to the first page of
     * the following loaded chapter. With three loaded and focus at loc 1, it scrolls to loc 2;
     * with focus at loc 2, it fetches.
     */
    private void goNextChapterInList() {
        if (currentChapter.getLocPosition() >= (chapterItems.size() - 1)) {
            loadChapterDetail(currentChapter.getNext_chapter());
        } else {
            currentChapter = chapterItems.get(currentChapter.getLocPosition() + 1);
            chapterId = Integer.parseInt(currentChapter.getId());
            currentPage = currentChapter.getChapterPages().get(0);
            layoutManager.scrollToPositionWithOffset(adapter.getPositionForChild(currentChapter.getLocPosition(), 0), 0);
            updateProgressSeekBar();
        }
    }

    /**
     * Mirror of goNextChapterInList. At loc 0 the previous chapter is fetched and prepended
     * through mode 4; otherwise focus moves to the loaded chapter one group earlier.
     */
    private void goPreviousChapterInList() {
        if (currentChapter.getLocPosition() <= 0) {
            loadChapterDetail(currentChapter.getPre_chapter());
        } else {
            currentChapter = chapterItems.get(currentChapter.getLocPosition() - 1);
            chapterId = Integer.parseInt(currentChapter.getId());
            currentPage = currentChapter.getChapterPages().get(0);
            layoutManager.scrollToPositionWithOffset(adapter.getPositionForChild(currentChapter.getLocPosition(), 0), 0);
            updateProgressSeekBar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The brightness observer is registered while visible and unregistered in onStop.
        registerBrightnessObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // The chapter index is refreshed on every resume, so the seek bar range stays current.
        loadChapterList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the lock taken in onResume. The reading position is then saved only when a
        // chapter is loaded.
        wakeLock.release();
        if (currentChapter == null) {
            return;
        }
        saveReadHistory(currentChapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBrightnessObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from initView and closes the PageLoader. The references
        // are dropped afterwards.
        unregisterReceiver(batteryTimeReceiver);
        pageLoader.closeBook();
        pageLoader = null;
        mPvPage.clear();
        subscribeDialog = null;
        jumpDialog = null;
        settingDialog = null;
        paymentDialog = null;
        favoriteResponse = null;
        payResponse = null;
        shareResponse = null;
        sharePopup = null;
        windowManager3 = null;
    }

    /**
     * Saves one history row for the focused chapter. The offset comes from PageLoader's record in
     * page mode, or from the focused list page's start (0 without one) in list mode. It is stamped
     * with the current time in milliseconds.
     */
    private void saveReadHistory(BookChapterBean currentChapter) {
        NovelReadHistoryEntity entity = new NovelReadHistoryEntity();
        entity.setAuthorName(CommonUtils.getMultipleAuthor(currentChapter.getNovel().getAuthor()));
        entity.setChapterId(currentChapter.getId());
        entity.setChapterName(currentChapter.getTitle());
        entity.setNovelId(currentChapter.getNovel_id());
        entity.setNovelImgUrl(currentChapter.getNovel().getVertical_image_url());
        entity.setNovelName(currentChapter.getNovel().getTitle());
        if (settingManager.getPageMode() != 4) {
            entity.setPageStart(pageLoader.saveRecord());
        } else {
            entity.setPageStart(currentPage == null ? 0 : currentPage.getStart());
        }
        entity.setWordNum(currentChapter.getWords_num());
        entity.setTime(new Date().getTime());
        historyDao.insertReadHistory(entity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When volume-key paging is on, volume down and up turn pages through PageLoader and
        // return its result. Any other key, or paging turned off, goes to the default handling.
        boolean isVolumeTurnPage = ReadSettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeTurnPage) {
                    return pageLoader.skipToNextPage();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeTurnPage) {
                    return pageLoader.skipToPrePage();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerBrightnessObserver() {
        try {
            if (brightnessObserver != null && !observerRegistered) {
                final ContentResolver cr = getContentResolver();
                // Unregistering first and then registering the three URIs with
                // notifyForDescendants false leaves exactly one registration per URI. Any error is
                // only logged.
                cr.unregisterContentObserver(brightnessObserver);
                cr.registerContentObserver(BRIGHTNESS_MODE_URI, false,
                        brightnessObserver);
                cr.registerContentObserver(BRIGHTNESS_URI, false,
                        brightnessObserver);
                cr.registerContentObserver(BRIGHTNESS_ADJ_URI, false,
                        brightnessObserver);
                observerRegistered = true;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG_LOG, "register mBrightObserver error! " + e);
        }
    }

    private void unregisterBrightnessObserver() {
        try {
            // Unregistering clears the flag, so the next onStart registers again.
            if (brightnessObserver != null && observerRegistered) {
                final ContentResolver cr = getContentResolver();
                cr.unregisterContentObserver(brightnessObserver);
                observerRegistered = false;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG_LOG, "unregister BrightnessObserver error! " + e);
        }
    }

    private boolean payHintPending = true;
}
