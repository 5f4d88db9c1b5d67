/*
 * Hosts the vertical comic reader. It fetches one chapter at a time, feeds each result into a
 * grouped RecyclerView adapter, and adds the previous or next chapter at the top or bottom as the
 * reader scrolls, taps next or previous, or lets auto-scroll run. The shared loadingType field
 * tells the single ComicArticleResponse handler how to merge a result. groupPosition and comicInfo
 * track the chapter on screen. Purchases, wait-for-free unlocks, likes, bookshelf changes and
 * comments each use their own response object or listener and then refresh the toolbars. Reading
 * history is read and written on a single-thread executor.
 */
package com.renrania.reader.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.google.gson.Gson;
import com.renrania.reader.MMNativeExpressAD;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.adapter.NewReadPageAdatper;
import com.renrania.reader.adapter.ReadPageRecommendDialogAdapter;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.ComicActicleBean;
import com.renrania.reader.bean.ImageListBean;
import com.renrania.reader.bean.ReadPageTTADBean;
import com.renrania.reader.bean.WaitFreeActicleBean;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.PayBean;
import com.renrania.reader.bean.childbean.WaitFreeBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.db.dao.ReadHistoryDao;
import com.renrania.reader.db.entity.ReadHistoryEntity;
import com.renrania.reader.event.ComicCommentEvent;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.event.LikeEvent;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.event.WaitFreeEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.ReaderSPUtils;
import com.renrania.reader.utils.SizeUtils;
import com.renrania.reader.utils.StartSPUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.TopUpPayUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.utils.notchlib.NotchScreenManager;
import com.renrania.reader.utils.preventkeyboardblock.PreventKeyboardBlockUtil;
import com.renrania.reader.utils.sp.ComicImeiUtils;
import com.renrania.reader.utils.sp.HPSP;
import com.renrania.reader.utils.sp.HomeActionSP;
import com.renrania.reader.utils.toast.XToast;
import com.renrania.reader.views.AutoPollRecyclerView;
import com.renrania.reader.views.HPDialog;
import com.renrania.reader.views.MMDrawerLayout;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.ScrollSpeedLinearLayoutManger;
import com.renrania.reader.views.dialog.AutoReaderDialog;
import com.renrania.reader.views.dialog.ComicBlockRecommendDialog;
import com.renrania.reader.views.dialog.ComicBottomDialog;
import com.renrania.reader.views.dialog.ComicCommentDialog;
import com.renrania.reader.views.dialog.CommonPaymentDialog;
import com.renrania.reader.views.dialog.GiveRewardDialog;
import com.renrania.reader.views.normaldialog.ReadSubscribeDialog;
import com.renrania.reader.views.readpageview.BottomToolsView;
import com.renrania.reader.views.readpageview.TopToolsView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zennora.lib_common.utils.SPUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class NewReadPageActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

    public static final String TAG = NewReadPageActivity.class.getCanonicalName();
    /**
     * Result code set by closeActivity when chapters were unlocked during this visit; their ids
     * travel in the "payComics" extra.
     */
    public static final int NEW_READ_PAGE_ACTIVITY_RESULT = 200;
    //判断是否从push跳转
    public boolean fromPush = false;
    //漫画详情信息
    public ComicInfoBean comicInfo;
    /**
     * Id of the chapter treated as active. Chapter responses, the adapter's scroll callback and
     * the free-unlock button update it, and it is the target of reloads and purchases.
     */
    public String comicId;

    /**
     * Holds the loaded chapters as groups of image children. Group indices are what groupPosition,
     * getPositionForChild and getComicInfoBean refer to.
     */
    public NewReadPageAdatper adapter;
    /**
     * Cache keyed by works id. For a works not on the bookshelf it holds a JSONArray of the
     * chapter ids read; the subscribe prompts count these.
     */
    public ACache cache;

    public AutoPollRecyclerView recyclerView;
    public ScrollSpeedLinearLayoutManger layoutManager;
    /**
     * Each response handler is created once in init and reused for every request of its kind, so
     * any state it needs lives in activity fields.
     */
    public ComicArticleResponse comicArticleResponse;
    public PayResponse payResponse;
    public FragmentManager fragmentManager;
    public ComicCommentDialog commentDialog;
    public GiveRewardDialog giveRewardDialog;
    public TopToolsView topTools;
    public BottomToolsView bottomTools;
    /**
     * Built lazily by showWaitFreeToast. Once it is non-null, the wait-free toast is never built
     * or shown again in this activity.
     */
    public XToast toast;
    //判断清晰或高清
    public int quality = 2;

    /**
     * Last request code seen by onActivityResult. The value 10003 (back from the catalog)
     * suppresses the member-free toast and the history button.
     */
    public int requestCode;

    public SendReplyResponse sendReplyResponse;
    /**
     * Tells ComicArticleResponse how to merge the next result: -1 replaces everything, 0 prepends
     * after scrolling up, 2 prepends from the previous button, 3 appends from the next button, and
     * 1 appends during auto-read. Set it before calling getComicArticleData.
     */
    public int loadingType = -1;
    /**
     * Source of the current purchase, read by PayResponse. 4 comes after a top-up payment and only
     * triggers a reload, -2 after the payment dialog, and -1 after returning from recharge.
     */
    public int payType;

    public RelativeLayout functionAlertLayout;
    public LinearLayout autoReadHintLayout;

    public RelativeLayout bookshelfLayout;

    public TextView autoContinueText;
    public TextView autoStopText;
    public LinearLayout autoBottomLayout;
    public RelativeLayout autoBottomRelative;

    /**
     * Pixel heights subtracted when the global layout listener lifts the bottom toolbar above the
     * soft keyboard.
     */
    public int toolbarHeight;
    public int navigationBarHeight;
    public WindowManager windowManagerRef;

    /**
     * Group index last reported to statistics. refreshPosition logs a chapter show only when the
     * visible group differs from it. Prepending loads increment it because the insert shifts every
     * group index by one.
     */
    public int lastScrollPosition;

    /**
     * Sent as auto_pay with every purchase request; changed only through setAutoPay.
     */
    public int autoPay;
    public WaitFreeResponse waitFreeResponse;
    public FavoriteWaitFreeResponse favoriteWaitFreeResponse;

    public MMDrawerLayout drawerLayout;
    public LinearLayout leftDrawerLayout;
    public LinearLayout rightDrawerLayout;
    public SimpleDraweeView sdvComicLeftDrawer;
    public SimpleDraweeView sdvComicRightDrawer;
    public TextView tvComicLeftDrawerTitle;
    public TextView tvComicRightDrawerTitle;
    public MultipleTextViewGroup mtgComicLeftDrawer;
    public MultipleTextViewGroup mtgComicRightDrawer;

    public TextView tvComicLeftDrawerDesc;
    public TextView tvComicRightDrawerDesc;
    public TextView tvComicLeftDrawerHint;
    public TextView tvComicRightDrawerHint;
    /**
     * Adapter group index of the chapter at the top of the screen, kept current by
     * scrollFirstVisible. Purchased images are written into this group.
     */
    public int groupPosition = 0;

    /**
     * True while a full-page error view is shown. Like, comment, catalog and chapter navigation
     * return early while it holds, and each chapter response clears it.
     */
    public boolean showingError = false;
    public View errorView;
    public LinearLayout errorContainer;
    /**
     * Chapter ids unlocked during this visit, handed back to the caller by closeActivity.
     */
    public ArrayList<String> payComicIds = new ArrayList<>();
    /**
     * Set by payData so that a WaitFreeResponse arriving during a purchase is consumed without its
     * toast. That response clears it, and so does a new tap on the free button.
     */
    public boolean payRequesting;
    public boolean bannerReady = true;

    public int pageStep = 1;
    /**
     * Limits the end-of-chapter subscribe prompt in scrollBottom to once per activity.
     */
    public boolean favoriteDialogShown = false;

    /**
     * Latest DrawerLayout state, stored by onDrawerStateChanged. onDrawerSlide reads it to tell an
     * active drag from the settle after release.
     */
    public int drawerState;
    public boolean leftDrawerSelected;
    public boolean rightDrawerSelected;
    /**
     * Makes the drawer show statistics fire once per drag. It is reset when a drawer closes, when
     * the drag returns to offset 0, or after a release is handled.
     */
    public boolean drawerAvailable = true;
    /**
     * Leaving the page shows the recommendation dialog only while fewer chapters than this are
     * recorded in the cache for the works. init can replace the default of 8 from preferences.
     */
    public int maxRecommendCount = 8;

    /**
     * Bookshelf state sent with every WKParams. It is null while a chapter request is in flight,
     * then "1" or "0" from the response or the bookshelf listener.
     */
    public String favoriteState = null;
    public String fromComicId = null;
    public String fromChapterId = null;
    public ComicBlockRecommendDialog recommendDialog;

    public NewSharePopupWindow sharePopup;
    public BaseUiListener uiListener;

    public boolean wasPaused = false;
    /**
     * Caller-supplied tag read from the intent, defaulting to 0, and exposed through
     * getComeRequest. refreshNewData(id, -1) overwrites it.
     */
    public int comeRequest = -1;
    public boolean fromLoginDialog = false;
    /**
     * When true, a successful chapter load hides both toolbars two seconds later. Almost every
     * toolbar action sets it false so the toolbars stay visible.
     */
    public boolean autoHideEnabled = true;
    /**
     * True while the auto-read continue panel is slid up. showBottomPanel and hideBottomPanel keep
     * it in step with the animation.
     */
    public boolean bottomPanelShown = false;
    /**
     * Stops scrollBottom from issuing another auto-read load until ComicArticleResponse finishes
     * and clears it.
     */
    public boolean scrollBusy = false;
    /**
     * Records that auto-scroll was running when the end-of-chapter subscribe prompt stopped it, so
     * either prompt button resumes it. startAutoPlay clears it.
     */
    public boolean autoPlayRequested = false;
    public NotchScreenManager notchManager = NotchScreenManager.getInstance();

    /**
     * 漫画的点赞网络请求成功之后，还会回传点赞事件。但是不需要处理这个点赞事件。
     */
    public boolean ignoreLikeEvent = false;
    /**
     * Set when the user subscribes from the leave-page dialog. The bookshelf listener then closes
     * the page after the request succeeds or fails.
     */
    public boolean closeAfterSubscribe = false;

    public ReadHistoryDao readHistoryDao;
    /**
     * Last history row for the current works. loadReadHistory assigns it on the executor thread;
     * scrollToCurrentLocation and the history button read it.
     */
    public ReadHistoryEntity readHistoryEntity;
    public CommonPaymentDialog paymentDialog;
    public ReadSubscribeDialog subscribeDialog;
    public ReadSubscribeDialog cancelSubscribeDialog;
    public AutoReaderDialog autoReaderDialog;

    /**
     * Works pay status from the previous chapter response. A full reload of a readable chapter
     * adds that chapter to payComicIds only when this is 1.
     */
    public int payStatus;
    public int requestCount;

    public String worksId;
    /**
     * Posted with a five-second delay from onScrollStateChanged, and removed when the toolbars are
     * already hidden. It hides both toolbars and sets the fullscreen flag again.
     */
    public Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            topTools.hide();
            bottomTools.hide();

            setFullscreenFlag();
        }
    };
    //阅读结束
    public boolean readOverStarted = false;

    /**
     * Single worker thread for all read-history and cache jobs. Jobs run one at a time in
     * submission order, which scrollToCurrentLocation relies on to run after loadReadHistory.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Static, so the values initData takes from ADUtils stay in place for later instances of this
     * activity.
     */
    public static int FIRST_AD_POSITION = 4;
    /**
     * Chapter interval for inline ads. addAdPosition records a chapter when adCounter reaches a
     * multiple of this, and the ad logic runs only while it is above 1.
     */
    public static int ITEMS_PER_AD = 5;
    /**
     * Number of native ads requested in one loadAD call.
     */
    public static final int AD_COUNT = 10;
    public List<NativeExpressADView> adViews;
    /**
     * Maps each ad view to the chapter id the adapter placed it at, so onADClosed can drop that id
     * from adComicIds.
     */
    public HashMap<NativeExpressADView, String> adViewPositions = new HashMap<>();

    public ReadPageTTADBean.TTADBean ttAdBean;
    /**
     * Counts chapters merged since the last full reload, starting from 1.
     */
    public int adCounter = 1;
    public List<String> adComicIds = new ArrayList<>();//漫画ID , 在此位置加载广告

    public boolean worksHomepageEnabled = false;
    /**
     * Indexed by update day minus one, so week_update values are expected in the range 1 to 7.
     */
    public String[] weekNames = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Receives bookshelf add and remove results once collentionWorkClick has installed it. It
     * updates comicInfo and the float button, and tells other screens through postDingyueEvent.
     */
    public ServiceProvider.onResuleListener bookshelfListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            comicInfo.setIs_favorite(1);
            favoriteState = "1";

            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_succ", getWKParams()
                    .setComic_id(worksId)
                    .setFromComicChapterId(null));

            postDingyueEvent();

            topTools.hideFloat();

            // Builds the update-days text. For week_update ["1","3"] it appends weekNames[0] and
            // weekNames[2] joined by the separator. A non-numeric value or one outside 1 to 7
            // throws.
            StringBuilder weekTip = new StringBuilder();
            if (comicInfo.getWorks() != null && !EmptyUtils.isEmpty(comicInfo.getWorks().getWeek_update())) {
                ArrayList<String> weeks = comicInfo.getWorks().getWeek_update();
                for (int i = 0; i < weeks.size(); i++) {
                    weekTip.append(weekNames[Integer.parseInt(weeks.get(i)) - 1]);
                    if (i < weeks.size() - 1) {
                        weekTip.append("、");
                    }
                }
                ToastUtils.showToast(NewReadPageActivity.this, String.format(getResources().getString(R.string.comic_week_update), weekTip.toString()));
            } else {
                ToastUtils.showToast(NewReadPageActivity.this, getResources().getString(R.string._collection_success));
            }
            if (cancelSubscribeDialog != null) {
                cancelSubscribeDialog.dismiss();
            }
            if (subscribeDialog != null) {
                subscribeDialog.dismiss();
            }
            // A subscribe started from the leave-page dialog finishes the activity right after the
            // toast.
            if (closeAfterSubscribe) {
                closeActivity();
            }
            // The bookshelf hint appears after the first successful add only, because the
            // preference is set to false straight after.
            Boolean showBookView = (Boolean) SPUtils.get("share_data", "read_page_bookshelf", true);
            if (showBookView) {
                bookshelfLayout.setVisibility(View.VISIBLE);
                SPUtils.put("share_data", "read_page_bookshelf", false);
            }
        }

        @Override
        public void deleteSuccess() {
            favoriteState = "0";
            comicInfo.setIs_favorite(0);

            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_succ", getWKParams()
                    .setComic_id(worksId)
                    .setFromComicChapterId(null));

            topTools.showFloat();

            postDingyueEvent();
            ToastUtils.showToast(NewReadPageActivity.this, getResources().getString(R.string._collection_failed));
        }

        // The failure toast depends on connectivity. The page still closes when the add came from
        // the leave-page dialog.
        @Override
        public void postFail() {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_error", getWKParams()
                    .setComic_id(worksId)
                    .setFromComicChapterId(null));
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }

            if (closeAfterSubscribe) {
                closeActivity();
            }
        }

        @Override
        public void deleteFail() {
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_error", getWKParams()
                    .setComic_id(worksId)
                    .setFromComicChapterId(null));
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void setPosition(int position) {

        }
    };

    public boolean likeAllowed = true;
    /**
     * likeAllowed blocks repeat taps while a like request is pending, and both outcomes release
     * it. Success raises the local count by one and refreshes the adapter footer and the bottom
     * toolbar.
     */
    public ServiceProvider.onResuleListener likeListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            likeAllowed = true;
            comicInfo.setIs_liked(1);
            comicInfo.setLikes(comicInfo.getLikes() + 1);

            adapter.setFooterIsLiked(true);
            adapter.notifyDataSetChanged();

            bottomTools.setLikeVisibility();
            bottomTools.setLikeNumber(comicInfo.getLikes());


            postLikeEvent();
            showToast(R.string.thank_you_for_your_encouragement);
        }

        @Override
        public void postFail() {
            likeAllowed = true;
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {

        }

        @Override
        public void deleteFail() {

        }

        @Override
        public void setPosition(int position) {

        }
    };
    public boolean ignoreLikeEventUnused;
    /**
     * Fills the left and right drawers with the first two recommended works and unlocks swiping.
     * With fewer than two results, or a payload of another type, the drawers stay locked closed.
     */
    public IDataResponse sideRecommendResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // Returns quietly when the drawer view is not bound.
            if (drawerLayout == null) {
                return;
            }
            if (!DataRequestTool.noError(NewReadPageActivity.this, response, false)) {
                return;
            }
            if (!(response.getData() instanceof WorkListBean)) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                return;
            }

            WorkListBean workListBean = (WorkListBean) response.getData();
            List<WorkInfoBean> workInfoBeans = workListBean.getData();

            if (workInfoBeans.size() > 1) {
                leftWork = workInfoBeans.get(0);
                rightWork = workInfoBeans.get(1);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                return;
            }

            if (leftWork != null) {
                ImageLoaderUtils.displayImage(leftWork.getVertical_image_url(), sdvComicLeftDrawer);
                tvComicLeftDrawerTitle.setText(leftWork.getTitle());
                List<String> tags = new ArrayList<>();
                if (EmptyUtils.isNotEmpty(leftWork.getTag())) {
                    tags = CommonUtils.getTagList(leftWork.getTag());
                    // At most three tags are shown: subList(0, min(size, 3)), so 5 tags show the
                    // first 3 and 2 tags show both.
                    mtgComicLeftDrawer.setTextViews(tags.subList(0, tags.size() > 3 ? 3 : tags.size()));
                    mtgComicLeftDrawer.setVisibility(View.VISIBLE);
                } else {
                    mtgComicLeftDrawer.setVisibility(View.GONE);
                }

                tvComicLeftDrawerDesc.setText(leftWork.getDesc());
                setCustomLeftEdgeSize(drawerLayout, 0.5f);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            if (rightWork != null) {
                ImageLoaderUtils.displayImage(rightWork.getVertical_image_url(), sdvComicRightDrawer);
                tvComicRightDrawerTitle.setText(rightWork.getTitle());
                List<String> rightTags = new ArrayList<>();
                if (EmptyUtils.isNotEmpty(rightWork.getTag())) {
                    rightTags = CommonUtils.getTagList(rightWork.getTag());
                    mtgComicRightDrawer.setTextViews(rightTags.subList(0, rightTags.size() > 3 ? 3 : rightTags.size()));
                    mtgComicRightDrawer.setVisibility(View.VISIBLE);
                } else {
                    mtgComicRightDrawer.setVisibility(View.GONE);
                }
                tvComicRightDrawerDesc.setText(rightWork.getDesc());
                setCustomRightEdgeSize(drawerLayout, 0.5f);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

        }
    };

    public WorkInfoBean leftWork;
    public WorkInfoBean rightWork;
    /**
     * Counts readable chapter loads for getImeiDialog; the permission request fires only when it
     * equals the configured count.
     */
    public int imeiCounter = 0;

    /**
     * Linear search for val in the array. An entry matches only if val.equals it, so only String
     * entries can match. A JSONException ends the search with false, and val must be non-null.
     */
    public static boolean contain(JSONArray jsonArray, String val) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                if (val.equals(jsonArray.get(i))) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Push launches add FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting context
     * is not an activity.
     */
    public static void startActivity(Context context, String comicId, boolean fromPush) {
        Intent intent = new Intent(context, NewReadPageActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("isPush", fromPush);
        if (fromPush) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hides the auto-read tip and records in preferences that it was seen.
     */
    private void onAlertAutoReaderClick(View view) {
        ReaderSPUtils.setAlertAutoReaderHint();
        functionAlertLayout.setVisibility(View.GONE);
    }

    /**
     * Closes the first-run fast-read hint, then offers the auto-read dialog.
     */
    private void onFastReadHintClick(View view) {
        autoReadHintLayout.setVisibility(View.GONE);
        showToast(R.string.comic_load_continue_read);
        showAutoReaderDialog();
    }

    /**
     * Order matters here. readIntent fills comicId before the base class runs. init and initView
     * build the adapter, dialogs and recommendDialog, and initListener wires them.
     * setupReadHistory gives the adapter its DAO, and only then does initData send the first
     * request, whose refreshNewData uses recommendDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        readIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_read_page1);
        init();
        initView();
        initSharePopup();
        initListener();
        setupReadHistory();
        initData();
        setFitSystemWindow(false);
        notchManager.setDisplayInNotch(this);
        StatusBarUtils.statusForBlack(this);
    }

    /**
     * Statistics parameters for this page, carrying the works id, chapter id and bookshelf state
     * known at the time of the call.
     */
    @Override
    public WKParams getWKParams() {
        return new WKParams(onPageName())
                .setFromComicId(fromComicId)
                .setFromComicChapterId(fromChapterId)
                .setFromComicCollection(favoriteState);
    }

    /**
     * Claims a wait-for-free unlock for the given chapter; WaitFreeResponse handles the result.
     */
    public void ComicQuota(String item_id) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.comicQuota());
        params.put("comic_id", item_id);
        ServiceProvider.postAsyn(this, waitFreeResponse, params, WaitFreeActicleBean.class, NewReadPageActivity.this);
    }

    /**
     * Prepends the loaded chapter as group 0 and jumps to its first item; used by the previous
     * button.
     */
    public final void scrollToTop() {
        adapter.addPreData(comicInfo);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Prepends the loaded chapter and moves to the first child of group 1. After the insert, group
     * 1 is the chapter that was on screen, so scrolling upward does not jump.
     */
    public final void scrollToFirstChild() {
        adapter.addPreData(comicInfo);
        recyclerView.moveToPosition(adapter.getPositionForChild(1, 0));
    }

    /**
     * Appends the loaded chapter and moves to the group after the current one, which is the new
     * chapter when the current group was the last.
     */
    public final void appendComicData() {
        adapter.addData(comicInfo);
        recyclerView.moveToPosition(adapter.getPositionForChild(groupPosition + 1, 0));
    }

    /**
     * Does nothing while an error page is shown. Otherwise it posts the text on the current
     * chapter with fixed empty and zero-valued fields; SendReplyResponse handles the result.
     */
    public final void postComment(String text) {
        if (showingError) {
            return;
        }
        ApiParams params = new ApiParams().with(Constants.RequestAction.postComment());
        params.with("mm_code", "");
        params.with("comic_id", comicInfo.getId());
        params.with("content", text);
        params.with("weibo_id", "0");
        params.with("weibo_reply_id", "0");
        params.with("parent_id", "0");
        params.with("parent_user_id", "0");

        ServiceProvider.postAsyn(this, sendReplyResponse, params, null, this);
    }

    /**
     * Claims the bookshelf-gift unlock for the works; FavoriteWaitFreeResponse handles the result.
     */
    public void FavoriteWaitFree(String worksId) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.favoriteWaitFree());
        params.put("worksId", worksId);
        ServiceProvider.postAsyn(this, favoriteWaitFreeResponse, params, null, this);
    }

    /**
     * Skips chapters without works data or that are not readable. On the executor thread it adds
     * the chapter id to the works' cache list when the works is not on the bookshelf, then inserts
     * a history row with readingInStatus as the location. Reading chapters A, B, A of an unshelved
     * works leaves [A, B] in the cache.
     */
    public final void saveReadHistory(ComicInfoBean info, final int readingInStatus) {
        if (info.getWorks() == null || info.getIs_read() == 0) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (info.getIs_favorite() == 0 && info.getWorks().getId() != null) {
                    JSONArray jsonArray = cache.getAsJSONArray(info.getWorks().getId());
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                        jsonArray.put(info.getId());
                    } else {
                        if (!contain(jsonArray, info.getId())) {
                            jsonArray.put(info.getId());
                        }
                    }
                    cache.put(info.getWorks().getId(), jsonArray);
                }

                ReadHistoryEntity readHistoryEntity = new ReadHistoryEntity();
                readHistoryEntity.setAuthorName(info.getAuthor().getNickname());
                readHistoryEntity.setComicId(info.getId());
                readHistoryEntity.setComicName(info.getTitle());
                readHistoryEntity.setWordNum(info.getWords_num());
                readHistoryEntity.setWorksId(info.getWorks().getId());
                readHistoryEntity.setWorksImgUrl(info.getWorks().getCover_image_url());
                readHistoryEntity.setWorksName(info.getWorks().getTitle());
                readHistoryEntity.setWorksImgUrlV(info.getWorks().getVertical_image_url());
                readHistoryEntity.setTime(new Date().getTime());
                readHistoryEntity.setComicLocation(readingInStatus);
                if (readHistoryDao != null) {
                    readHistoryDao.insertReadHistory(readHistoryEntity);
                }

            }
        };
        executor.execute(runnable);
    }

    /**
     * Slides the auto-read panel up by 168dp over 350ms and makes its container clickable;
     * hideBottomPanel reverses both.
     */
    public final void showBottomPanel() {
        autoBottomRelative.setClickable(true);
        bottomPanelShown = true;
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(autoBottomLayout, "translationY", 0, -DensityUtils.dp2px(168));
        valueAnimator.setDuration(350);
        valueAnimator.start();
    }

    /**
     * Leaves fullscreen. Content is laid out under a transparent status bar with dark icons, and
     * FLAG_FULLSCREEN is cleared; setFullscreenFlag is the counterpart.
     */
    public final void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Shows a three-second bottom toast with the unlock count and works title. The toast is built
     * and shown only the first time this is called.
     */
    public final void showWaitFreeToast() {
        if (toast == null) {
            toast = new XToast<>(this);
            final LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            View view = inflater.inflate(R.layout.custom_toast_wait_free_read, null);
            TextView textView = view.findViewById(R.id.textViewInfo);
            textView.setText(getResources().getString(R.string.wait_free_dialog_received, comicInfo.getUnlock_words(), comicInfo.getWorks().getTitle()));
            toast.setDuration(3000);
            toast.setView(view);
            toast.setAnimStyle(R.style.BottomDialog_Animation);
            toast.setGravity(Gravity.BOTTOM);
            toast.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            toast.show();
        }
    }

    /**
     * Clears autoPlayRequested so a pending resume is not repeated, then starts scrolling.
     */
    public final void startAutoPlay() {
        autoPlayRequested = false;
        bottomTools.setAutoPlay(true);
        recyclerView.start();
    }

    public final void stopAutoPlay() {
        bottomTools.setAutoPlay(false);
        recyclerView.stop();
    }

    /**
     * Toast for failed non-initial loads. Code 3 picks a message by connectivity, 12005 reports
     * the content as taken down, and any other code shows nothing.
     */
    public final void handleBuyError(int code) {
        switch (code) {
            case 3:
                if (NetUtils.isConnected(this)) {
                    showToast(R.string.coin_failed);
                } else {
                    showToast(R.string.coin_no_net);
                }
                break;
            case 12005:
                showToast("内容已下架");
                break;
        }
    }

    public final void postWaitFreeEvent() {
        if (comicInfo != null) {
            EventBus.getDefault().post(new WaitFreeEvent().setComicId(comicInfo.getId()));
        }
    }

    /**
     * Returns unlocked ids to the caller when there are any. It resets the works' read list in the
     * cache so the subscribe counts start over. Push launches finish through finishActivity.
     */
    public final void closeActivity() {
        if (payComicIds.size() != 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("payComics", payComicIds);
            setResult(NEW_READ_PAGE_ACTIVITY_RESULT, intent);
        }
        if (null != comicInfo && null != comicInfo.getWorks()) {
            cache.put(comicInfo.getWorks().getId(), new JSONArray());
        }
        if (fromPush) {
            finishActivity(fromPush);
        } else {
            finish();
        }
    }

    /**
     * Toggles bookshelf membership: is_favorite 0 posts "1" to add, any other value posts "0" to
     * remove. bookshelfListener is installed first so the outcome reaches it.
     */
    public void collentionWorkClick() {
        if (comicInfo == null || comicInfo.getWorks() == null) {
            showToast("网络好像不太好，过几分钟刷新试试 >_<");
            return;
        }
        ServiceProvider.setListener(bookshelfListener);
        if (comicInfo.getIs_favorite() == 0) {
            //未收藏点击，发起收藏请求
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req", getWKParams()
                    .setComic_id(worksId)
                    .setFromComicChapterId(null));
            ServiceProvider.postAttention(NewReadPageActivity.this, comicInfo.getWorks().getId(), "1");
        } else {
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req", getWKParams()
                    .setComic_id(worksId)
                    .setFromComicChapterId(null));
            ServiceProvider.postAttention(NewReadPageActivity.this, comicInfo.getWorks().getId(), "0");
        }
    }

    /**
     * Clears the error container, then shows failedView for code 3 or the taken-down view for
     * 12005, pinning both toolbars. Any other code, such as the 1 passed after a good load, just
     * leaves the container hidden.
     */
    public final void showErrorView(int code) {
        errorContainer.removeAllViews();
        errorContainer.setVisibility(View.GONE);
        switch (code) {
            case 3:
                errorContainer.setVisibility(View.VISIBLE);
                errorContainer.addView(failedView);
                showingError = true;
                break;
            case 12005:
                bottomTools.mustShow(true);
                topTools.mustShow(true);
                errorContainer.setVisibility(View.VISIBLE);
                errorContainer.addView(errorView);
                showingError = true;
                break;
        }
    }

    /**
     * With ITEMS_PER_AD 5 and the counter reset to 1 by a full reload, the 4th, 9th and later
     * merged chapters reach multiples of 5 and are recorded. The adapter receives the updated
     * list.
     */
    public final void addAdPosition(String comicId) {
        adCounter++;
        if (adCounter % ITEMS_PER_AD == 0) {
            adComicIds.add(comicId);
            adapter.setComicIds(adComicIds);
        }
    }

    /**
     * Marks the list as loading, which blocks next and previous taps until the response clears it.
     * It also clears favoriteState so statistics sent meanwhile carry no bookshelf state. quality
     * is 1 or 2 from the HD setting.
     */
    public void getComicArticleData(String comicId) {
        recyclerView.setLoading(true);
        fromChapterId = comicId;
        favoriteState = null;
        ApiParams params = new ApiParams().with(Constants.RequestAction.getComicDetail());
        params.put("comic_id", comicId);
        //判断清晰高清
        params.put("quality", quality);
        params.withWKParams(getWKParams());
        ServiceProvider.postAsyn(this, comicArticleResponse, params, ComicActicleBean.class, this, false, true);
    }

    /**
     * 获取侧滑推荐作品
     *
     * @param comicId
     */
    public void getComicSideRecom(String comicId) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.getComicSideRecom());
        params.put("comic_id", comicId);
        ServiceProvider.postAsyn(this, sideRecommendResponse, params, WorkListBean.class, this, false, true);
    }

    /**
     * IMEI权限弹框
     */
    public void getImeiDialog() {
        // Counts each readable chapter load. Below Android 10 and without READ_PHONE_STATE, it
        // asks for the permission only on the load whose count equals the configured number and
        // while today's prompt count is under the configured limit, then raises that count by one.
        imeiCounter++;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionUtil.isPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            //判断是否在今天
            ComicImeiUtils.isToday();
            if (imeiCounter == StartSPUtils.getImeiComicCount() && ComicImeiUtils.getComicImeiPopupCount() < StartSPUtils.getImeiPopupCount()) {
                PermissionUtil.requestPermission(this, 123, Manifest.permission.READ_PHONE_STATE);
                ComicImeiUtils.setComicImeiPopupCount(ComicImeiUtils.getComicImeiPopupCount() + 1);
            }

        }
    }

    /**
     * Single handler for every chapter request. loadingType, read when the response arrives,
     * decides whether the chapter replaces the list, is prepended or is appended.
     */
    public class ComicArticleResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            // The loading indicators at both ends are cleared first, whatever the outcome.
            adapter.setNextLoading(false);
            adapter.setLastLoading(false);
            showingError = false;
            if (recyclerView == null) {
                return;
            }

            // Only full reloads dismiss the progress dialog here.
            if (loadingType == -1){
                cancelDialog();
            }

            if (DataRequestTool.noError(NewReadPageActivity.this, response, false) && response.getData() instanceof ComicActicleBean) {
                // Two seconds after a good load the toolbars hide and fullscreen returns, unless a
                // toolbar action has set autoHideEnabled false.
                bottomTools.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (autoHideEnabled) {
                            bottomTools.hide();
                            topTools.hide();
                            setFullscreenFlag();
                        }
                    }
                }, 2000);
                ComicActicleBean data = (ComicActicleBean) response.getData();
                ComicInfoBean articleBean = data.getData();
                if (articleBean != null) {

                    // refreshData runs before loadReadHistory so that comicInfo already points at
                    // the new chapter when the history job reads its works id.
                    refreshData(articleBean);
                    loadReadHistory();
                    if (articleBean.getIs_read() == 1) {
                        postWaitFreeEvent();
                        getImeiDialog();
                    }
                    comicId = articleBean.getId();
                    fromChapterId = comicId;
                    favoriteState = String.valueOf(articleBean.getIs_favorite());
                    fromComicId = articleBean.getWorks().getId();

                    StatisticalUtils.eventValueCount(StatisticalUtils.reqSuccEventId(onPageName()), getWKParams());
                    // Code 1 matches no error case, so this only removes an error view left from
                    // an earlier failure.
                    showErrorView(1);
                    // Ad slots: a full reload restarts the count, and every other merge advances
                    // it.
                    if (ADUtils.getComicStatus() == 1 && ITEMS_PER_AD > 1) {
                        if (loadingType == -1) {
                            adComicIds.clear();
                            adCounter = 1;
                        } else {
                            addAdPosition(comicId);
                        }
                    }

                    if (articleBean.getContent() != null) {
                        downloadImages(articleBean.getContent());
                    }

                    // Values 0 and 2 prepend, which shifts every group index by one, so
                    // lastScrollPosition is advanced to keep naming the same chapter.
                    if (loadingType == 0) {
                        scrollToFirstChild();
                        lastScrollPosition++;
                    } else if (loadingType == 2) {
                        scrollToTop();
                        lastScrollPosition++;
                    } else if (loadingType == 3) {
                        appendComicData();
                    } else if (loadingType == -1) {

                        // Full reload: the adapter is emptied and ends up holding only this
                        // chapter.
                        worksHomepageEnabled = true;
                        // 请求数据适配器清空
                        adapter.clearComicInfoBeans();

                        if (1 == articleBean.getIs_favorite()) {
                            topTools.hideFloat();
                        } else {
                            topTools.showFloat();
                        }
                        // Toast for member-free chapters, skipped when returning from the catalog
                        // (requestCode 10003).
                        if ("1".equals(articleBean.getMember_read_free()) && requestCode != 10003) {
                            ToastUtils.showCustomToast(NewReadPageActivity.this, R.layout.toast_read_page_vip_free, 2000);
                        }

                        adapter.addData(articleBean);

                        // When the works changed, the old history button is hidden before worksId
                        // is updated.
                        if (!articleBean.getWorks().getId().equals(worksId)) {
                            topTools.hideHistory();
                        }

                        worksId = articleBean.getWorks().getId();

                        recyclerView.scrollToPosition(0);

                        // Readable chapters then jump to the saved location. That job queues
                        // behind loadReadHistory on the same executor.
                        if (articleBean.getIs_read() == 1) {
                            scrollToCurrentLocation();
                        }
                    } else {
                        adapter.addData(articleBean);
                        // Auto-read append: if the continue panel is up, it slides away and
                        // scrolling resumes.
                        if (loadingType == 1 && bottomPanelShown) {
                            hideBottomPanel();
                            startAutoPlay();
                        }
                    }

                    // Full-reload statistics by chapter state: readable, wait-for-free, or locked.
                    // isReqOpen adds the open event once and is cleared below.
                    if (loadingType == -1) {
                        if (articleBean.getIs_read() == 1) {
                            if (!payComicIds.contains(articleBean.getId()) && payStatus == 1) {
                                payComicIds.add(articleBean.getId());
                            }
                            saveReadHistory(articleBean, 0);
                            //已阅读
                            StatisticalUtils.eventValueCount(StatisticalUtils.readReqSuccEventId(onPageName()), getWKParams());
                            StatisticalUtils.eventCount(StatisticalUtils.showEventId("comic_chapter101"), "comic_chapter101", getWKParams());
                            if (isReqOpen) {
                                StatisticalUtils.eventCount(StatisticalUtils.openEventId("comic_chapter101"), "comic_chapter101", getWKParams());
                            }
                        } else if (articleBean.getWait_for_free() != null) {
                            //待解锁
                            StatisticalUtils.eventCount(StatisticalUtils.showEventId("comic_chapter103"), "comic_chapter103", getWKParams());
                            if (isReqOpen) {
                                StatisticalUtils.eventCount(StatisticalUtils.openEventId("comic_chapter103"), "comic_chapter103", getWKParams());
                            }
                        } else {
                            //未解锁
                            StatisticalUtils.eventCount(StatisticalUtils.showEventId("comic_chapter102"), "comic_chapter102", getWKParams());
                            if (isReqOpen) {
                                StatisticalUtils.eventCount(StatisticalUtils.openEventId("comic_chapter102"), "comic_chapter102", getWKParams());
                            }
                        }
                    }
                    isReqOpen = false;
                    // Kept for the payComicIds check of the next full reload.
                    payStatus = articleBean.getWorks().getPay_status();
                } else {
                    showToast(R.string.no_net);
                }
            } else {
                // A failed full reload shows a full-page error (the taken-down view for 12005,
                // failedView otherwise). Partial loads only toast, through handleBuyError.
                if (loadingType == -1) {
                    worksHomepageEnabled = false;
                }
                if (bottomTools.isHide()) {
                    bottomTools.show();
                    topTools.show();
                }
                if (loadingType == -1 && 12005 == response.getCode()) {
                    showErrorView(12005);
                } else if (loadingType == -1) {
                    showErrorView(3);
                } else if (12005 == response.getCode()) {
                    handleBuyError(12005);
                } else {
                    handleBuyError(3);
                }
            }

            // Cleared after every response except the early return on a null list, so auto-read
            // and navigation can send the next request.
            scrollBusy = false;
            recyclerView.setLoading(false);
        }
    }

    /**
     * Runs the check on the executor so it sees readHistoryEntity as set by an earlier queued
     * loadReadHistory, then posts the move to the UI thread. It moves only when the saved row
     * belongs to the current chapter.
     */
    public final void scrollToCurrentLocation() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (null != readHistoryEntity && readHistoryEntity.getComicId().equals(comicId)) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.moveToPosition(readHistoryEntity.getComicLocation());
                        }
                    });
                }
            }
        };
        executor.execute(r);
    }

    /**
     * Fetches the works' last history row on the executor and stores it. On the UI thread it shows
     * the history button when the row is at least 15 minutes old and names another chapter.
     * getTimeSpanByNow with 60000 yields minutes, so a 20-minute-old row qualifies and a
     * 10-minute-old one hides the button.
     */
    public final void loadReadHistory() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (readHistoryDao == null) {
                    return;
                }
                final ReadHistoryEntity entity = readHistoryDao.getReadHistoryEntity(comicInfo.getWorks().getId());
                readHistoryEntity = entity;
                if (entity == null) {
                    return;
                }
                topTools.post(new Runnable() {
                    @Override
                    public void run() {
                        // 上次阅读距今至少15分钟且不是当前话时显示历史记录
                        if (TimeUtils.getTimeSpanByNow(entity.getTime(), 60000) >= 15L
                                && !comicInfo.getId().equals(entity.getComicId())) {
                            topTools.setHistoryTitle(entity.getComicName());
                            if (requestCode != 10003 && !comicInfo.getId().equals(entity.getComicId())) {
                                topTools.showHistory();
                            }
                        } else {
                            topTools.hideHistory();
                        }
                    }
                });
            }
        };
        executor.execute(runnable);
    }

    /**
     * Handles a chapter purchase. After a top-up (payType 4) it just reloads. On success the
     * bought images go into the current group, which is marked readable and recorded. Code 32004
     * with the price above the balance reloads and, for a dialog purchase, reopens the payment
     * dialog.
     */
    public class PayResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            if (recyclerView == null) {
                return;
            }
            cancelDialog();

            if (payType == 4) {
                refreshNewData(comicId);
            } else if (DataRequestTool.noError(NewReadPageActivity.this, response, false)) {
                ImageListBean articleBean = (ImageListBean) response.getData();
                List<ImageBean> images = articleBean.getData().getContent();

                if (images != null) {
                    downloadImages(images);
                }
                // The images go into the group at groupPosition, while payComicIds, the read flag
                // and the history use comicInfo.
                adapter.getComicInfoBean(groupPosition).setContent(images);
                adapter.getComicInfoBean(groupPosition).setIs_read(1);
                adapter.getComicInfoBean(groupPosition).setWait_for_free(null);

                payComicIds.add(comicInfo.getId());
                adapter.notifyDataSetChanged();
                comicInfo.setIs_pay(1);

                saveReadHistory(comicInfo, 0);
                // refreshData1 is used because comicInfo is the same object, which refreshData
                // would skip.
                refreshData1(comicInfo);
            } else if (response.getCode() == 32004) {
                Gson gson = new Gson();
                // The error payload is parsed again from its string form to read the price and the
                // balance.
                ImageListBean articleBean = gson.fromJson(response.getData().toString(), ImageListBean.class);
                PayBean data = articleBean.getData().getPay();

                if (data != null) {
                    // A price of 60 with 40 coins reloads and asks for a recharge; a price of 30
                    // with 40 coins is treated as a plain failure.
                    if(data.getPrice()>data.getTotal_coins()){
                        refreshNewData(comicId);
                        if (payType == -2) {
                            showPayDialog(data.getTotal_coins());
                        }
                        showToast("余额不足，请充值后购买");
                    } else {
                        showToast("购买失败了Σ( ° △ °|||)︴");
                    }
                } else {
                    showToast("购买失败了Σ( ° △ °|||)︴");
                }

            } else {
                showToast("购买失败了Σ( ° △ °|||)︴");
            }
        }
    }

    /**
     * Dismisses the progress dialog opened by onClickSend. On success it toasts the server message
     * and clears the input.
     */
    public class SendReplyResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            cancelDialog();
            if (DataRequestTool.noError(NewReadPageActivity.this, response, true)) {
                showToast(response.getMsg());
                bottomTools.clearEditText();
            }
        }
    }

    /**
     * A pending like, an error page or a missing chapter blocks the tap. Only an unliked chapter
     * posts a like. likeListener is installed first, and likeAllowed stays false until it answers.
     */
    public void likeClick() {
        if (!likeAllowed) {
            return;
        }
        if (showingError) {
            return;
        }
        if (comicInfo == null) {
            showToast("网络好像不太好，过几分钟刷新试试 >_<");
            return;
        }
        ServiceProvider.setListener(likeListener);
        if (comicInfo.getIs_liked() == 0) {
            showLikeDialog();
            ServiceProvider.postLike(this, comicInfo.getId(), "1");
            likeAllowed = false;
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string._liked));
        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels.
     */
    public final int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Returns the values of the first three entries in the map's iteration order, or fewer for a
     * smaller map. Each value goes through String.valueOf, so a null value becomes "null".
     */
    public final List<String> firstThreeValues(Map<String, String> map) {
        List<String> values = new ArrayList<>();
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (!keyList.contains(key)) {
                values.add(String.valueOf(entry.getValue()));
                keyList.add(key);
            }
            if (keyList.size() >= 3) {
                break;
            }
        }
        return values;
    }

    /**
     * If a later group is already loaded, it scrolls there and refreshes the toolbars; with 3
     * groups at position 1 it moves to group 2. Otherwise it requests next_comic with loadingType
     * 3, or toasts the end when next_comic is "0".
     */
    public void nextClick() {
        if (showingError || recyclerView.isLoading()) {
            return;
        }
        if (comicInfo == null) {
            showToast("网络好像不太好，过几分钟刷新试试 >_<");
            return;
        }
        if (adapter.getGroupCount() - 1 > groupPosition) {
            recyclerView.moveToPosition(adapter.getPositionForChild(groupPosition + 1, 0));
            refreshData(adapter.getComicInfoBean(groupPosition + 1));
        } else {
            if (comicInfo.getNext_comic().equals("0")) {
                showToast(R.string._is_end);
            } else {
                loadingType = 3;
                getComicArticleData(comicInfo.getNext_comic());
            }
        }
    }

    /**
     * Scrolls to the previous loaded group when there is one. At group 0 it prepends pre_comic
     * with loadingType 2, or toasts the start when pre_comic is "0".
     */
    public void lastClick() {
        if (showingError || recyclerView.isLoading()) {
            return;
        }
        if (comicInfo == null) {
            showToast("网络好像不太好，过几分钟刷新试试 >_<");
            return;
        }
        if (groupPosition > 0) {
            recyclerView.moveToPosition(adapter.getPositionForChild(groupPosition - 1, 0));
        } else {
            if (comicInfo.getPre_comic().equals("0")) {
                showToast(R.string._is_start);
            } else {
                loadingType = 2;
                getComicArticleData(comicInfo.getPre_comic());
            }
        }
    }

    /**
     * Offers the rating dialog while hp_state is below 3 and hp_day_count has reached
     * hp_state*7+3: 3 days at state 0, 10 at state 1, 17 at state 2. Choosing the store sets the
     * state to 3, which ends the prompts; the other two choices raise it by one.
     */
    public final void showLikeDialog() {
        Integer defaultValue = 0;
        int hpState = (Integer) SPUtils.get("share_data", "hp_state", defaultValue);
        if (3 > hpState && ((Integer) SPUtils.get("share_data", "hp_day_count", defaultValue)) >= hpState * 7 + 3) {
            HPDialog hpDialog = new HPDialog(this);
            hpDialog.setOnClickListener(new HPDialog.OnClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == 0) {
                        Navigator.navigateToAppStore(NewReadPageActivity.this);
                        SPUtils.put("share_data", "hp_state", 3);
                        hpDialog.dismiss();
                    } else if (which == 1) {
                        Navigator.navigateToFeedback(NewReadPageActivity.this);
                        SPUtils.put("share_data", "hp_state", ((Integer) SPUtils.get("share_data", "hp_state", 0)) + 1);
                        hpDialog.dismiss();
                    } else if (which == 2) {
                        SPUtils.put("share_data", "hp_state", ((Integer) SPUtils.get("share_data", "hp_state", 0)) + 1);
                        hpDialog.dismiss();
                    }
                }
            });
            hpDialog.show();
            HPSP.saveHPDay();
        }
    }

    /**
     * Online, the chapter is reloaded whatever the result; a failure also passes -1 as
     * comeRequest. Offline, it only toasts.
     */
    public class FavoriteWaitFreeResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {
            if (DataRequestTool.noError(NewReadPageActivity.this, response, false)) {
                showToast(R.string.wait_free_receive_favorite_success);
                refreshNewData(comicId);
            } else {
                if (isNetworkConnected()) {
                    refreshNewData(comicId, -1);
                    showToast(R.string.wait_free_receive_favorite_failed);
                } else {
                    showToast("网络断开了欸 >_<");
                }
            }
        }
    }

    /**
     * A recommendation in the payload marks the unlock as received in the adapter; without one the
     * chapter is reloaded. During a purchase the handling stops there. Otherwise, when the chapter
     * is wait-for-free, it toasts the wait in days.
     */
    public class WaitFreeResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData response) {
            if (DataRequestTool.noError(NewReadPageActivity.this, response, false)) {
                if (response.getData() instanceof WaitFreeActicleBean) {
                    WaitFreeActicleBean obj = (WaitFreeActicleBean) response.getData();
                    WaitFreeBean bean = obj.getData();
                    WorkInfoBean recommendBean = null;

                    if (bean != null) {
                        recommendBean = bean.getRecommend();
                    }

                    if (recommendBean != null) {
                        adapter.received(recommendBean);
                        if (payRequesting) {
                            payRequesting = false;
                            return;
                        }
                        if (comicInfo.getWait_for_free() != null) {
                            DecimalFormat df = new DecimalFormat("0.#");
                            df.setRoundingMode(RoundingMode.CEILING);
                            // wait_unlock_time is treated as seconds and clamped at 0. 43200 gives
                            // 0.5 days, which is raised to 1; 129600 gives 1.5; 140000 gives 1.62,
                            // which CEILING with one decimal formats as 1.7.
                            float time = 0L;
                            time = comicInfo.getWait_for_free().getWait_unlock_time() >= 0L ?
                                    comicInfo.getWait_for_free().getWait_unlock_time() : 0L;
                            float day = (time * 1000) / (1000 * 60 * 60 * 24f);   // day の浮動小数点
                            if (day > 0f && day < 1f) {
                                // 0より大きく1未満の場合は1にする
                                day = 1;
                            }
                            String wait = new StringBuilder(df.format(day)).toString();
                            showToast(getResources()
                                    .getString(R.string.wait_free_received
                                            , TimeUtils.toChineseCharI(wait)
                                            , comicInfo.getWait_for_free().getUnlock_words()));

                        }

                    } else {
                        refreshNewData(comicId);
                    }
                }
            } else {
                if (isNetworkConnected()) {
                    refreshNewData(comicId, -1);
                    showToast(R.string.collector_receive_failed);
                } else {
                    showToast("网络断开了欸 >_<");
                }
            }
        }
    }

    /**
     * Updates the toolbars and share data, and adopts info as comicInfo, only when info differs by
     * equals; a null or equal bean changes nothing. The right tool group shows only for readable
     * chapters without wait-for-free.
     */
    public void refreshData(ComicInfoBean info) {
        if (info != null && !info.equals(comicInfo)) {
            this.comicInfo = info;

            if (info.getIs_liked() == 0) {
                bottomTools.setLikeVisibility(View.VISIBLE);
            } else {
                bottomTools.setLikeVisibility(View.GONE);
            }

            String reply = info.getComments() == null ? "0" : info.getComments();
            bottomTools.setReplyNumber(reply);
            bottomTools.setLikeNumber(info.getLikes());
            topTools.setTitle(info.getTitle());
            sharePopup.setShareData(NewSharePopupWindow.ShareSource.scomic, info);
            //右侧按钮
            if (info.getIs_read() == 1 && info.getWait_for_free() == null) {
                bottomTools.setToolsRightVisibility(View.VISIBLE);
            } else {
                bottomTools.setToolsRightVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same updates as refreshData, but always and without replacing comicInfo, for
     * when the current bean was changed in place.
     */
    public void refreshData1(ComicInfoBean info) {
        if (info == null) {
            return;
        }
        if (info.getIs_liked() == 0) {
            bottomTools.setLikeVisibility(View.VISIBLE);
        } else {
            bottomTools.setLikeVisibility(View.GONE);
        }

        String reply = info.getComments() == null ? "0" : info.getComments();
        bottomTools.setReplyNumber(reply);
        bottomTools.setLikeNumber(info.getLikes());
        topTools.setTitle(info.getTitle());
        sharePopup.setShareData(NewSharePopupWindow.ShareSource.scomic, info);
        //右侧按钮
        if (info.getIs_read() == 1 && info.getWait_for_free() == null) {
            bottomTools.setToolsRightVisibility(View.VISIBLE);
        } else {
            bottomTools.setToolsRightVisibility(View.GONE);
        }
    }

    /**
     * Full reload: sets loadingType to -1 and refreshes the recommendation dialog before
     * requesting.
     */
    public void refreshNewData(String comicId) {
        loadingType = -1;
        recommendDialog.refreshData();
        getComicArticleData(comicId);
    }

    /**
     * Also records comeRequest; the callers shown pass -1 after failures and redirects.
     */
    public void refreshNewData(String comicId, int comeRequest) {
        this.comeRequest = comeRequest;
        loadingType = -1;
        recommendDialog.refreshData();
        getComicArticleData(comicId);
    }

    /**
     * Must run after init has created the adapter. onDestroy sets the DAO to null, so history jobs
     * check it first.
     */
    public final void setupReadHistory() {
        readHistoryDao = new ReadHistoryDao(this);
        adapter.setWorksDao(readHistoryDao);
    }

    /**
     * Opens the payment dialog for comicId. On success the paid coins are added to every loaded
     * group's balance and the chapter is bought with payType -2. Code 11003 on cancel reloads the
     * chapter and closes the dialog.
     */
    public void showPayDialog(int total_coins) {
        paymentDialog = new CommonPaymentDialog(NewReadPageActivity.this, comicId, 2, onPageName());
        paymentDialog.payment(getWKParams());
        paymentDialog.setPayListener(new CommonPaymentDialog.PayListener() {
            @Override
            public void paySuccess(int coins) {
                showToast(R.string.pay_success);
                if (paymentDialog != null) {
                    paymentDialog.dismiss();
                }
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (adapter.getComicInfoBean(i).getPay() != null) {
                        adapter.getComicInfoBean(i).getPay().setTotal_coins(adapter.getComicInfoBean(i).getPay().
                                getTotal_coins() + coins);
                    }
                }
                payData(comicId, -2);
            }

            @Override
            public void payWait() {
                showToast("支付结果确认中");
            }

            @Override
            public void payCancel(BaseData response) {
                if (response == null) {
                    showToast(R.string.pay_failed);
                } else {
                    if (11003 == response.getCode()) {
                        refreshNewData(comicId);
                        paymentDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Runs before super.onCreate. A serialized ComicInfoBean in the intent wins over the comicId
     * extra. fromComicId takes the works id, else works_id, else null.
     */
    public final void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            comeRequest = intent.getIntExtra("comeRequest", 0);
            fromPush = intent.getBooleanExtra("isPush", false);
            worksId = intent.getStringExtra("worksId");
            comicInfo = (ComicInfoBean) intent.getSerializableExtra("itemComicInfoBean");

            if (comicInfo != null) {
                comicId = comicInfo.getId();
                if (comicInfo.getWorks() != null && EmptyUtils.isNotEmpty(comicInfo.getWorks().getId())) {
                    fromComicId = comicInfo.getWorks().getId();
                } else {
                    fromComicId = EmptyUtils.isEmpty(comicInfo.getWorks_id()) ? null : comicInfo.getWorks_id();
                }
            } else {
                comicId = intent.getStringExtra("comicId");
            }
        }
        fromChapterId = comicId;
        isEventOpen = true;
        isEventShow = true;
    }

    /**
     * Binds the drawer views and a listener that turns a swipe into navigation. Dragging past half
     * the width selects that side; when the drag stops, the drawer closes and the selected works'
     * chapter is loaded.
     */
    public final void initDrawer() {
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        sdvComicLeftDrawer = findViewById(R.id.sdv_comic_left_drawer);
        tvComicLeftDrawerTitle = findViewById(R.id.tv_comic_left_drawer_title);
        mtgComicLeftDrawer = findViewById(R.id.mtg_comic_left_drawer);
        tvComicLeftDrawerDesc = findViewById(R.id.tv_comic_left_drawer_desc);
        tvComicLeftDrawerHint = findViewById(R.id.tv_comic_left_drawer_hint);
        leftDrawerLayout = findViewById(R.id.ll_comic_left_drawer);

        sdvComicRightDrawer = findViewById(R.id.sdv_comic_right_drawer);
        tvComicRightDrawerTitle = findViewById(R.id.tv_comic_right_drawer_title);
        mtgComicRightDrawer = findViewById(R.id.mtg_comic_right_drawer);
        tvComicRightDrawerDesc = findViewById(R.id.tv_comic_right_drawer_desc);
        tvComicRightDrawerHint = findViewById(R.id.tv_comic_right_drawer_hint);
        rightDrawerLayout = findViewById(R.id.ll_comic_right_drawer);

        drawerLayout.addDrawerListener(new MMDrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // drawerState 为 1 表示正在拖动
                if (drawerAvailable && drawerState == DrawerLayout.STATE_DRAGGING) {
                    // Runs on the first movement of a drag and sends the show events once, then
                    // drawerAvailable blocks repeats.
                    StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10038_show", getWKParams().setResource_id("1020036"));

                    if (drawerView.getId() == leftDrawerLayout.getId()) {
                        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10038_item_show", getWKParams()
                                .setComic_id(leftWork.getId())
                                .setResource_id("1020036"));
                    } else {
                        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10038_item_show", getWKParams()
                                .setComic_id(rightWork.getId())
                                .setResource_id("1020036"));
                    }
                    drawerAvailable = false;
                }

                // Not dragging means the finger was lifted: close the drawer, load the chapter of
                // the selected side if any, and reset the selection.
                if (drawerState != DrawerLayout.STATE_DRAGGING) {
                    drawerLayout.closeDrawer(drawerView);
                    if (leftDrawerSelected) {

                        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10038_item_click", getWKParams()
                                .setComic_id(leftWork.getId())
                                .setResource_id("1020036"));

                        ReadHistoryEntity readHistoryEntity = readHistoryDao.getReadHistoryEntity(leftWork.getId());
                        // The chapter is chosen by CommonUtils.clickGotoReadId from the history
                        // row and the work's chapter ids.
                        refreshNewData(CommonUtils.clickGotoReadId(readHistoryEntity, leftWork.getLast_comic_id(), leftWork.getFirst_words_num()));

                    } else if (rightDrawerSelected) {

                        StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10038_item_click", getWKParams()
                                .setComic_id(rightWork.getId())
                                .setResource_id("1020036"));
                        ReadHistoryEntity readHistoryEntity = readHistoryDao.getReadHistoryEntity(rightWork.getId());
                        refreshNewData(CommonUtils.clickGotoReadId(readHistoryEntity, rightWork.getLast_comic_id(), rightWork.getFirst_words_num()));
                    }
                    leftDrawerSelected = false;
                    rightDrawerSelected = false;
                    drawerAvailable = true;
                } else {
                    if (slideOffset == 0 && drawerState == DrawerLayout.STATE_DRAGGING) {
                        drawerAvailable = true;
                    }
                    if (slideOffset > 0.5f) {
                        if (drawerView.getId() == leftDrawerLayout.getId()) {
                            leftDrawerSelected = true;
                            rightDrawerSelected = false;
                        } else {
                            leftDrawerSelected = false;
                            rightDrawerSelected = true;
                        }
                    } else {
                        rightDrawerSelected = false;
                        leftDrawerSelected = false;
                    }
                }
                // The hint on the dragged side shows only past half-way, the same point that
                // selects that side.
                if (slideOffset > 0.5f) {
                    if (drawerView.getId() == leftDrawerLayout.getId()) {
                        tvComicLeftDrawerHint.setVisibility(View.VISIBLE);
                    } else {
                        tvComicRightDrawerHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (drawerView.getId() == leftDrawerLayout.getId()) {
                        tvComicLeftDrawerHint.setVisibility(View.GONE);
                    } else {
                        tvComicRightDrawerHint.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                drawerState = newState;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // A fully opened drawer is closed at once, so the drawers only ever act as a swipe
                // gesture.
                drawerLayout.closeDrawer(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerAvailable = true;
            }
        });
    }

    /**
     * Runs a top-up through TopUpPayUtils. Success buys the chapter with payType 4, which
     * PayResponse answers with a reload; code 11003 on cancel also reloads.
     */
    public void topUpPay(TopUpPayUtils.SubmitPay submitPay) {
        TopUpPayUtils topUpPayUtils = new TopUpPayUtils(this);
        topUpPayUtils.setPayListener(new CommonPaymentDialog.PayListener() {
            @Override
            public void paySuccess(int coins) {
                payData(comicId, 4);
            }

            @Override
            public void payWait() {
                showToast("支付结果确认中");
            }

            @Override
            public void payCancel(BaseData response) {
                if (response == null) {
                    showToast(R.string.pay_failed);
                } else {
                    if (11003 == response.getCode()) {
                        refreshNewData(comicId);
                    }
                }
            }
        });
        topUpPayUtils.topUpPay(submitPay);
    }

    /**
     * Requests every image URL of the chapter through ImageLoaderUtils with callbacks that ignore
     * the result. A null list does nothing.
     */
    public final void downloadImages(List<ImageBean> images) {
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                ImageLoaderUtils.downLoadImg(this, images.get(i).getU(), new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {

                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                });

            }
        }

    }

    /**
     * Requests AD_COUNT native ads sized to full width and content height; results arrive in
     * onADLoaded.
     */
    public final void loadNativeAd() {
        ADSize adSize = new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        new NativeExpressAD(NewReadPageActivity.this, adSize, "YOUR_GDT_APP_ID", NewReadPageActivity.this,
                "YOUR_GDT_POS_ID").loadAD(AD_COUNT);
    }

    /**
     * A tap on the share menu reports a share of the current chapter to the server when a chapter
     * is loaded.
     */
    public final void initSharePopup() {
        uiListener = new BaseUiListener(this, true);
        sharePopup = new NewSharePopupWindow(this, uiListener);
        sharePopup.setOnClickMenuListener(new NewSharePopupWindow.OnClickMenuListener() {
            @Override
            public void OnClickMenu(int position) {
                if (comicInfo != null) {
                    ServiceProvider.share(NewReadPageActivity.this, comicInfo.getId());
                }
            }
        });
    }

    @Override
    public String onPageName() {
        return "comic_chapter";
    }

    /**
     * Creates the response objects, layout manager and adapter that initView and initListener use.
     * It also leaves fullscreen and picks quality from preferences.
     */
    @Override
    public void init() {
        favoriteWaitFreeResponse = new FavoriteWaitFreeResponse();
        waitFreeResponse = new WaitFreeResponse();
        hideSystemUi();
        cache = ACache.get(this);

        //判断高清或清晰
        Boolean ishd = (Boolean) SPUtils.get("share_data", "is_hd", true);
        // HD preference true maps to quality 1, false to 2, the same mapping as the HD switch.
        if (ishd == false) {
            quality = 2;
        } else {
            quality = 1;
        }

        comicArticleResponse = new ComicArticleResponse();
        payResponse = new PayResponse();
        sendReplyResponse = new SendReplyResponse();
        // The layout manager lays out 300 extra pixels beyond the screen, and its slow speed
        // starts at 6 until the seek bar changes it.
        layoutManager = new ScrollSpeedLinearLayoutManger(this) {
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSpeedSlow(6);
        adapter = new NewReadPageAdatper(this);

        fragmentManager = getSupportFragmentManager();
        commentDialog = new ComicCommentDialog(this);
        giveRewardDialog = new GiveRewardDialog(this);

        // A preference pair can replace the leave-page recommendation threshold when the status is
        // 1 and the number is positive.
        int hintState = (int) SPUtils.get("share_data", "BACK_POPUP_STATUS", 0);
        if (hintState == 1 && (int) SPUtils.get("share_data", "BACK_POPUP_NUM", 0) > 0) {
            maxRecommendCount = (int) SPUtils.get("share_data", "BACK_POPUP_NUM", 0);
        }
    }

    /**
     * Null or "-1" ids get a toast and load nothing. The ad settings are read after the first
     * request is sent.
     */
    @Override
    public void initData() {
        if (comicId == null || comicId.equals("-1")) {
            ToastUtils.showToast(NewReadPageActivity.this, "当前id错误，无法正常显示漫画");
            return;
        }
        refreshNewData(comicId);

        // With a configured comic number n, ads start at n-1 and repeat every n chapters.
        if (ADUtils.getComicStatus() == 1 && ITEMS_PER_AD > 1) {
            FIRST_AD_POSITION = ADUtils.getComicNum() - 1;
            ITEMS_PER_AD = ADUtils.getComicNum();
            loadNativeAd();
        }
    }

    /**
     * Wires every view listener. It needs initView to have created recommendDialog, both subscribe
     * dialogs and the views.
     */
    @Override
    public void initListener() {
        bottomTools.setOnSeekBarChangeListener(new BottomToolsView.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                layoutManager.setSpeedSlow(progress);
            }
        });

        autoStopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomPanelShown) {
                    hideBottomPanel();
                }
            }
        });
        // Continues auto-read into the next chapter with loadingType 1, or opens the end page when
        // next_comic is "0".
        autoContinueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(comicInfo.getNext_comic())) {
                    openReadOver();
                } else {
                    recyclerView.setNext(false);
                    loadingType = 1;
                    getComicArticleData(comicInfo.getNext_comic());
                    adapter.setNextLoading(true);
                }
            }
        });

        bookshelfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookshelfLayout.setVisibility(View.GONE);
            }
        });

        recommendDialog.setOnClickListener(new ComicBlockRecommendDialog.OnClickListener() {
            @Override
            public void onItemClick(ReadPageRecommendDialogAdapter adapter, View view, int position) {
                WorkInfoBean bean = (WorkInfoBean) adapter.getData().get(position);
                ReadHistoryEntity readHistoryEntity = readHistoryDao.getReadHistoryEntity(bean.getId());
                refreshNewData(CommonUtils.clickGotoReadId(readHistoryEntity, bean.getLast_comic_id(), bean.getFirst_words_num()));
            }

            @Override
            public void onMoreClick() {
                Navigator.jumpToActivityWithAction(NewReadPageActivity.this, new NavigatorParams()
                        .withAction(String.valueOf(26)));
                closeActivity();
            }

            @Override
            public void onCloseClick() {
                closeActivity();
            }
        });

        // Keyboard lift: windY is the hidden height at the bottom of the screen. With a 2000px
        // root, visible bottom at 1200px, a 100px navigation bar and a 144px toolbar, the bottom
        // tools scroll up by 556px. At or below the navigation bar height they return to 0.
        toolbarHeight = SizeUtils.dp2px(this, 48);
        navigationBarHeight = getNavigationBarHeight();
        bottomTools.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rec = new Rect();
                // 获取当前可见屏幕的大小
                bottomTools.getWindowVisibleDisplayFrame(rec);
                // 屏幕底部被遮挡的高度
                int windY = drawerLayout.getRootView().getHeight() - rec.bottom;
                if (windY > navigationBarHeight) {
                    bottomTools.scrollTo(0, windY - toolbarHeight - navigationBarHeight);
                } else {
                    bottomTools.scrollTo(0, 0);
                }
            }
        });
        // Leave-page subscribe prompt. Subscribing closes the page after the request through
        // closeAfterSubscribe; closing the prompt leaves directly.
        subscribeDialog.setOnClickListener(new ReadSubscribeDialog.OnClickListener() {
            @Override
            public void onClick() {
                collentionWorkClick();
                closeAfterSubscribe = true;
            }

            @Override
            public void onClose() {
                closeActivity();
            }
        });
        // End-of-chapter subscribe prompt. Either button resumes auto-read if the prompt
        // interrupted it.
        cancelSubscribeDialog.setOnClickListener(new ReadSubscribeDialog.OnClickListener() {
            @Override
            public void onClick() {
                collentionWorkClick();
                closeAfterSubscribe = false;
                if (autoPlayRequested) {
                    startAutoPlay();
                }
            }

            @Override
            public void onClose() {
                cancelSubscribeDialog.dismiss();
                if (autoPlayRequested) {
                    startAutoPlay();
                }
            }
        });

        // Called as the visible group changes. It updates comicId, allows tap-scrolling only for
        // readable chapters, and logs one show event per change of group.
        adapter.setDataRefresh(new NewReadPageAdatper.NotifyDataRefresh() {
            @Override
            public void refreshPosition(int position, int innerPosition) {
                comicId = adapter.getComicInfoBean(position).getId();
                fromChapterId = comicId;

                if (adapter.getComicInfoBean(position).getIs_read() != 1) {
                    recyclerView.setClickScroll(false);
                } else {
                    recyclerView.setClickScroll(true);
                }
                if (lastScrollPosition != position) {
                    StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("comic_chapter"), getWKParams());
                    if (adapter.getComicInfoBean(position).getIs_read() == 1) {
                        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("comic_chapter101"), getWKParams());
                    } else if (adapter.getComicInfoBean(position).getWait_for_free() != null) {
                        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("comic_chapter103"), getWKParams());
                    } else {
                        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("comic_chapter102"), getWKParams());
                    }
                    lastScrollPosition = position;
                }

            }
        });

        // Buttons inside chapter footers make the tapped bean comicInfo first. The free button
        // claims a quota unlock, or the bookshelf-gift unlock when favorite_gift is non-zero. The
        // received and continue buttons open the recommended work's resume chapter.
        adapter.setOnClickLikeListener(new NewReadPageAdatper.OnClickListener() {
            @Override
            public void onClick(ComicInfoBean infoBean, int id) {
                comicInfo = infoBean;
                if (id == R.id.view_comic_like_btn) {
                    likeClick();
                } else if (id == R.id.read_page_free_btn) { //免费领取
                    if (infoBean.getWait_for_free() == null) {
                        return;
                    }
                    payRequesting = false;
                    if (infoBean.getWait_for_free().getFavorite_gift() == 0) {
                        ComicQuota(infoBean.getId());
                    } else {
                        comicId = infoBean.getId();
                        FavoriteWaitFree(infoBean.getWorks().getId());
                    }
                } else if (id == R.id.ll_root || id == R.id.wait_free_received_go_on) {
                    ReadHistoryEntity readHistoryEntity = readHistoryDao.getReadHistoryEntity(infoBean.getWait_for_free().getRecommend().getId());
                    // The history row's chapter wins; otherwise the recommendation's first chapter
                    // id is used.
                    refreshNewData(null != readHistoryEntity ? readHistoryEntity.getComicId() : infoBean.getWait_for_free().getRecommend().getFirst_words_num(), -1);
                }

            }
        });

        // Most handlers set autoHideEnabled false so the toolbars stay while the user works with
        // them.
        bottomTools.setOnClickListener(new BottomToolsView.OnClickListener() {
            @Override
            public void onClickMenu(View v) {
                if (showingError) {
                    return;
                }
                autoHideEnabled = false;
                // The catalog answers with 10004 to request 10003, handled in onActivityResult.
                ReadCatalogActivity.startAcitivty(NewReadPageActivity.this, worksId, comicId, 10003);
            }

            @Override
            public void onClickTip(View v) {
                if (showingError || comicInfo == null) {
                    return;
                }
                autoHideEnabled = false;
                // The tag 1002 matches the LoginDialogEvent case that opens the reward dialog.
                if (ManManAppliction.isLogin(NewReadPageActivity.this, 1002)) {
                    giveRewardDialog.show(comicInfo);
                }

            }

            // Only stores the quality; it applies to the next chapter or purchase request.
            @Override
            public void onClickHD(boolean isChecked) {
                if (isChecked) {
                    quality = 1;
                } else {
                    quality = 2;
                }
                autoHideEnabled = false;
            }

            @Override
            public void onClickUp() {
                autoHideEnabled = false;
                lastClick();
            }

            @Override
            public void onClickLike(View v) {
                if (comicInfo != null) {
                    likeClick();
                }
            }

            @Override
            public void onClickComment(View v) {
                if (showingError | comicInfo == null) {
                    return;
                }
                // Keyboard-avoidance registration is removed before the comment dialog opens.
                PreventKeyboardBlockUtil.getInstance(NewReadPageActivity.this).unRegister();
                autoHideEnabled = false;
                commentDialog.show(comicInfo);
            }

            @Override
            public void onClickCommentEdit(View v) {
                autoHideEnabled = false;
                PreventKeyboardBlockUtil.getInstance(NewReadPageActivity.this)
                        .setBtnView(layoutEdit, bottomTools)
                        .register();
            }

            @Override
            public void onClickNext() {
                autoHideEnabled = false;
                nextClick();
            }

            @Override
            public void onHideEnd() {
                if (comicInfo != null && comicInfo.getUnlock_notice() == 1) {
                    showWaitFreeToast();
                }
            }

            @Override
            public void onClickShare() {
                if (comicInfo == null) {
                    return;
                }
                autoHideEnabled = false;
                sharePopup.show();
            }

            // Auto-read starts only on readable chapters. The first time it is stopped, the
            // auto-read tip is shown once and recorded in preferences.
            @Override
            public void onClickAutoPlay(boolean isAutoPlay) {
                if (isAutoPlay) {
                    if (comicInfo != null && comicInfo.getIs_read() == 1) {
                        startAutoPlay();
                    } else {
                        showToast(R.string.comic_read_unpurchased_auto);
                    }
                } else {
                    stopAutoPlay();

                    if (!ReaderSPUtils.getAlertAutoReaderHint()) {
                        ReaderSPUtils.setAlertAutoReaderHint();
                        functionAlertLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Users who are not logged in go to login with code 1001. The text must be non-empty
            // and at most 300 characters; then a progress dialog stays until SendReplyResponse.
            @Override
            public void onClickSend(View v) {
                // do comment
                autoHideEnabled = false;
                if (!UserUtils.getIsLogin(NewReadPageActivity.this)) {// 没有登录
                    Navigator.navigateToLoginDialogActivity(NewReadPageActivity.this, 1001);
                    return;
                }
                if (TextUtils.isEmpty(bottomTools.getEditText())) {
                    showToast(R.string._please_input_content);
                } else if (bottomTools.getEditText().length() > 300) {
                    showToast(R.string._content_too_long);
                } else {
                    showDialog();
                    postComment(bottomTools.getEditText());
                }
            }


        });

        topTools.setOnOnClickListener(new TopToolsView.OnOnClickListener() {
            // Jumps to the history chapter as a full reload.
            @Override
            public void onClickHistory() {
                if (readHistoryEntity != null && !StringUtils.isEmpty(readHistoryEntity.getComicId())) {
                    loadingType = -1;
                    getComicArticleData(readHistoryEntity.getComicId());
                }
            }

            @Override
            public void onClickFloat() {
                if (null == comicInfo) {
                    showToast("网络好像不太好，过几分钟刷新试试 >_<");
                    return;
                }
                collentionWorkClick();
            }

            @Override
            public void onClickMore(View v) {
                ComicBottomDialog dialog = new ComicBottomDialog(NewReadPageActivity.this);
                dialog.setOnClickListener(new ComicBottomDialog.OnClickListener() {
                    @Override
                    public void onShareClick() {
                        if (comicInfo != null) {
                            sharePopup.show();
                        }
                    }

                    @Override
                    public void onWorksHomepageClick() {
                        if (worksHomepageEnabled && NetUtils.isConnected(NewReadPageActivity.this)) {
                            Navigator.navigateToWorksInfoActivity(NewReadPageActivity.this, comicInfo.getWorks().getId());
                        }
                    }

                    @Override
                    public void onBookshelfClick() {
                        Navigator.jumpToActivityWithAction(NewReadPageActivity.this, new NavigatorParams()
                                .withAction(String.valueOf(4)));
                    }

                    @Override
                    public void onFeedbackClick() {
                        Navigator.navigateToFeedback(NewReadPageActivity.this);
                    }

                    @Override
                    public void onHomepageClick() {
                        Navigator.jumpToActivityWithAction(NewReadPageActivity.this, new NavigatorParams()
                                .withAction(String.valueOf(19)));
                    }
                });
                dialog.show();
            }

            // The close button takes the same route as the back key.
            @Override
            public void onClickClose() {
                checkRecommendAndClose();
            }
        });

        recyclerView.setAutoPollListener(new AutoPollRecyclerView.AutoPollListener() {
            // End of the list reached: appends the next chapter with loadingType 1, or opens the
            // end page when there is none.
            @Override
            public void nextData() {
                if ("0".equals(comicInfo.getNext_comic())) {
                    openReadOver();
                } else {
                    recyclerView.setNext(false);
                    loadingType = 1;
                    getComicArticleData(comicInfo.getNext_comic());
                    adapter.setNextLoading(true);
                }
            }

            // State 1 hides the toolbars at once. State 2 schedules hiding after five seconds when
            // both are visible, and cancels a pending hide otherwise.
            @Override
            public void onScrollStateChanged(int state) {
                if (state == 1) {
                    topTools.hide();
                    bottomTools.hide();
                    setFullscreenFlag();
                } else if (state == 2) {
                    if (!bottomTools.isHide() && !topTools.isHide()) {
                        recyclerView.postDelayed(hideControlsRunnable, 5000);
                    } else {
                        recyclerView.removeCallbacks(hideControlsRunnable);
                    }
                }
            }

            // Top reached: prepends the previous chapter with loadingType 0 unless pre_comic is
            // "0".
            @Override
            public void preData() {
                if (!"0".equals(comicInfo.getPre_comic())) {
                    recyclerView.setPre(false);
                    loadingType = 0;
                    getComicArticleData(comicInfo.getPre_comic());
                    adapter.setLastLoading(true);
                }
            }

            // Maps the first visible adapter position to its group and child index. It refreshes
            // the toolbars for that chapter and saves the child index as the reading location.
            @Override
            public void scrollFirstVisible(int position) {
                ComicInfoBean item = adapter.getComicInfoBean(adapter.getGroupPositionForPosition(position));
                refreshData(item);
                groupPosition = adapter.getGroupPositionForPosition(position);
                int pos = adapter.getChildPositionForPosition(groupPosition, position);
                saveReadHistory(item, pos);
            }

            // At position 0 during auto-read: a paid next chapter shows the continue panel and
            // stops; an unreadable current chapter stops; no next chapter stops; otherwise the
            // next chapter loads and scrollBusy stays set until the response.
            @Override
            public void scrollBottom(int position) {

                if (!scrollBusy && position == 0 && recyclerView.isRunning()) {
                    scrollBusy = true;
                    // 自动阅读
                    if (!bottomPanelShown && comicInfo.getNext_comic_is_pay() == 1) {
                        showBottomPanel();
                        stopAutoPlay();
                        scrollBusy = false;
                    } else if (comicInfo.getIs_read() == 0) {
                        stopAutoPlay();
                        scrollBusy = false;
                    } else {
                        if (!"0".equals(comicInfo.getNext_comic())) {
                            recyclerView.setNext(false);
                            loadingType = 1;
                            getComicArticleData(comicInfo.getNext_comic());
                        } else {
                            stopAutoPlay();
                            scrollBusy = false;
                        }
                    }
                }

                // Independent check: an unshelved works with at least 3 recorded chapters gets the
                // subscribe prompt once. Auto-read is stopped, and marked for resuming if it was
                // running.
                if (!favoriteDialogShown && position == 0 && comicInfo.getIs_favorite() == 0) {
                    JSONArray jsonArray = cache.getAsJSONArray(comicInfo.getWorks().getId());
                    if (jsonArray != null && jsonArray.length() >= 3) {
                        cancelSubscribeDialog.show();
                        favoriteDialogShown = true;
                        if (recyclerView.isRunning()) {
                            autoPlayRequested = true;
                        }
                        stopAutoPlay();
                    }
                }

            }

            @Override
            public void stop() {
                bottomTools.setAutoPlay(false);
            }

            @Override
            public void click() {
                toggleToolsVisibility();
            }
        });
        // The adapter reports where it placed each ad view, for use by onADClosed.
        adapter.setNativeExpressAD(new MMNativeExpressAD() {
            @Override
            public void setAdViewPositionMap(NativeExpressADView adView, String position) {
                adViewPositions.put(adView, position);
            }
        });

    }

    /**
     * Binds views and creates the dialogs. The first visit shows the fast-read hint; later visits
     * go straight to the auto-read dialog offer. Drawers start locked closed until side
     * recommendations arrive.
     */
    @Override
    public void initView() {
        recommendDialog = new ComicBlockRecommendDialog(this, comicId);
        errorView = LayoutInflater.from(this).inflate(R.layout.layout_works_errer, null);
        topTools = (TopToolsView) findViewById(R.id.new_read_page_ttv);
        bottomTools = (BottomToolsView) findViewById(R.id.new_read_page_btv);
        recyclerView = (AutoPollRecyclerView) findViewById(R.id.new_read_page_rlv);
        recyclerView.setTopToolsView(topTools);
        drawerLayout = (MMDrawerLayout) findViewById(R.id.new_read_page_root);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        subscribeDialog = new ReadSubscribeDialog(this);
        cancelSubscribeDialog = new ReadSubscribeDialog(this);
        errorContainer = (LinearLayout) findViewById(R.id.read_page_errer);
        functionAlertLayout = (RelativeLayout) findViewById(R.id.layout_function_alert);
        functionAlertLayout.setOnClickListener((view) -> onAlertAutoReaderClick(view));
        autoReadHintLayout = (LinearLayout) findViewById(R.id.layout_function_alert9);
        autoReadHintLayout.setOnClickListener((view) -> onFastReadHintClick(view));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        bookshelfLayout = (RelativeLayout) findViewById(R.id.new_read_page_bookshelf);

        Boolean isFastReadHint = (Boolean) SPUtils.get("share_data", "is_fast_read1", false);
        if (!isFastReadHint) {
            SPUtils.put("share_data", "is_fast_read1", true);
            autoReadHintLayout.setVisibility(View.VISIBLE);
        } else {
            autoReadHintLayout.setVisibility(View.GONE);
            showAutoReaderDialog();
        }

        autoContinueText = (TextView) findViewById(R.id.new_read_page_auto_continue);
        autoStopText = (TextView) findViewById(R.id.new_read_page_auto_stop);
        autoBottomLayout = (LinearLayout) findViewById(R.id.new_read_page_auto_bottom);
        autoBottomRelative = (RelativeLayout) findViewById(R.id.new_read_page_auto_bottom_rl);
        adapter.setCommentDialog(fragmentManager, commentDialog);

        // Edit area that onClickCommentEdit registers for keyboard avoidance.
        layoutEdit = bottomTools.findViewById(R.id.view_bottom_tools_u);
        layoutEditRoot = bottomTools;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean lightStatusBar() {
        return false;
    }

    public final void hideBottomPanel() {
        autoBottomRelative.setClickable(false);
        bottomPanelShown = false;
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(autoBottomLayout, "translationY", -DensityUtils.dp2px(168), 0);
        valueAnimator.setDuration(350);
        valueAnimator.start();
    }

    /**
     * Enters fullscreen and reapplies notch display, the counterpart of hideSystemUi.
     */
    public final void setFullscreenFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        notchManager.setDisplayInNotch(this);
    }

    /**
     * Readable chapters are never bought again. It sets payRequesting, shows a progress dialog,
     * and sends comic id, quality and autoPay; PayResponse handles the result.
     */
    public void payData(String id) {
        if (comicInfo.getIs_read() == 1) {
            return;
        }
        payRequesting = true;
        showDialog();
        ApiParams params = new ApiParams().with(Constants.RequestAction.getComicPay());
        params.put("comic_id", id);
        params.put("quality", quality);
        params.put("auto_pay", autoPay);
        ServiceProvider.postAsyn(this, payResponse, params, ImageListBean.class, this);
    }

    /**
     * Records the purchase source for PayResponse before buying.
     */
    public void payData(String id, int auto) {
        this.payType = auto;
        payData(id);
    }

    /**
     * Broadcasts the like state, then sets ignoreLikeEvent so onMessageEvent drops one LikeEvent.
     */
    public final void postLikeEvent() {
        if (comicInfo != null) {
            EventBus.getDefault().post(new LikeEvent()
                    .setComicId(comicInfo.getId())
                    .setIsLike(comicInfo.getIs_liked()));
            ignoreLikeEvent = true;
        }
    }

    public final void toggleToolsVisibility() {
        if (bottomTools.isHide()) {
            bottomTools.show();
            topTools.show();
            hideSystemUi();
        } else {
            bottomTools.hide();
            topTools.hide();
            setFullscreenFlag();
        }
    }

    /**
     * Skips one event after postLikeEvent. Otherwise it copies a like made elsewhere onto the
     * current chapter and hides the like button when the chapter is liked; an unlike only updates
     * the bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikeEvent event) {
        if (ignoreLikeEvent) {
            ignoreLikeEvent = false;
            return;
        }
        if (comicInfo != null && comicInfo.getId().equals(event.getComicId())) {
            comicInfo.setIs_liked(event.getIsLike());
            if (event.getIsLike() == 1) {
                bottomTools.setLikeVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests comicId again without changing loadingType.
     */
    @Override
    public void reload() {
        getComicArticleData(comicId);
    }

    /**
     * Shown only while ReaderSPUtils reports it unseen, and the flag is set before showing.
     * Closing it reveals the auto-read tip.
     */
    public final void showAutoReaderDialog() {
        boolean isShowAutoReaderHint = ReaderSPUtils.getAlertAutoReader();

        if (!isShowAutoReaderHint) {
            ReaderSPUtils.setAlertAutoReader();

            autoReaderDialog = new AutoReaderDialog(this);
            autoReaderDialog.setOnClickListener(new AutoReaderDialog.OnClickListener() {
                @Override
                public void onClick() {
                    autoReaderDialog.dismiss();
                    if (comicInfo != null && comicInfo.getIs_read() == 1) {
                        startAutoPlay();
                    } else {
                        showToast(R.string.comic_read_unpurchased_auto);
                    }

                }

                @Override
                public void onClose() {
                    autoReaderDialog.dismiss();
                    functionAlertLayout.setVisibility(View.VISIBLE);
                }
            });
            autoReaderDialog.show();
        }
    }

    /**
     * Tells other screens the works' new bookshelf state; skipped when no chapter is loaded.
     */
    public final void postDingyueEvent() {
        if (comicInfo != null) {
            EventBus.getDefault().post(new DingyueEvent()
                    .setIs_favorite(comicInfo.getIs_favorite())
                    .setWorkId(comicInfo.getWorks().getId()));
        }
    }

    public void setAutoPay(int autoPay) {
        this.autoPay = autoPay;
    }

    /**
     * Allows the end page again. When chapters are loaded and no full reload is pending, it logs a
     * show for the current chapter state.
     */
    @Override
    public void onResume() {
        super.onResume();
        readOverStarted = false;

        wasPaused = false;

        hintKbTwo();
        if (adapter.getGroupCount() != 0 && loadingType != -1) {
            if (comicInfo.getIs_read() == 1) {
                StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("comic_chapter101"), getWKParams());
            } else if (comicInfo.getWait_for_free() != null) {
                StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("comic_chapter103"), getWKParams());
            } else {
                StatisticalUtils.eventValueCount(StatisticalUtils.showEventId("comic_chapter102"), getWKParams());
            }
        }
    }

    /**
     * Registers with EventBus only if not already registered.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Skipped in teenager mode or when already started. It passes the works with the current
     * chapter as the last read and its bookshelf state; result 3202 with a comicId then reloads.
     */
    public final void openReadOver() {
        if (readOverStarted || (Boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false)) {
            return;
        }
        readOverStarted = true;

        comicInfo.getWorks().setLast_comic_id(comicId);
        comicInfo.getWorks().setIs_favorite(comicInfo.getIs_favorite());
        ReadOverActivity.startAcitivty(this, comicInfo, 3201);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops auto-scroll and dismisses dialogs. readHistoryDao becomes null, so queued executor
     * jobs skip their database work. It also frees Fresco memory caches and the loaded ad views,
     * and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        stopAutoPlay();
        cancelDialog();
        worksHomepageEnabled = false;
        if (subscribeDialog != null) {
            subscribeDialog.dismiss();
            subscribeDialog = null;
        }
        if (paymentDialog != null) {
            paymentDialog.dismiss();
            paymentDialog = null;
        }

        readHistoryDao = null;

        super.onDestroy();

        Fresco.getImagePipeline().clearMemoryCaches();
        hideSystemUi();
        if (null != adViews) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
        }

        windowManagerRef = null;

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onBackPressed() {
        checkRecommendAndClose();
    }

    /**
     * The back key goes to checkRecommendAndClose, and super is not called for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkRecommendAndClose();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stops auto-read, then decides how to leave; without works data it simply closes. The
     * recommendation dialog shows when fewer than maxRecommendCount chapters are recorded, the
     * dialog is ready, the user is logged out and new, and it was never shown before; the showing
     * is then counted. Otherwise an unshelved works with at least 3 recorded chapters gets the
     * subscribe prompt, else the page closes.
     */
    public final void checkRecommendAndClose() {
        stopAutoPlay();
        if (comicInfo == null || comicInfo.getWorks() == null || comicInfo.getWorks().getId() == null) {
            closeActivity();
            return;
        }

        JSONArray jsonArray = cache.getAsJSONArray(comicInfo.getWorks().getId());

        if (jsonArray != null && jsonArray.length() < maxRecommendCount && recommendDialog.isReady() && !UserUtils.getIsLogin() && (int) SPUtils.get("share_data", "RECOMMEND_SHOW_SUM", 0) < 1 && HomeActionSP.getIsNewUser() == 1) {
            recommendDialog.show();
            recommendDialog.setFrom_comic_chapter_id(fromChapterId);
            recommendDialog.setFrom_comic_id(fromComicId);

            WKParams wkParams = new WKParams(onPageName());
            wkParams.setResource_id("1020032");
            wkParams.setComic_id(worksId);
            StatisticalUtils.eventValueCount("wxc_comic_chapter_rec10034_show", wkParams);
            int recType = (int) SPUtils.get("share_data", "RECOMMEND_SHOW_SUM", 0);
            SPUtils.put("share_data", "RECOMMEND_SHOW_SUM", (recType + 1));
        } else {
            if (jsonArray != null && jsonArray.length() >= 3 && comicInfo.getIs_favorite() != 1) {
                subscribeDialog.show();
            } else {
                closeActivity();
            }
        }
    }


    /**
     * Adds one to the comment count when it parses as an integer, so "12" becomes "13". Empty or
     * non-numeric counts are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogCommentEvent(ComicCommentEvent event) {
        if (comicInfo != null) {
            String replyCountStr = comicInfo.getComments();
            if (!TextUtils.isEmpty(replyCountStr)) {
                try {
                    int replyCount = Integer.parseInt(replyCountStr);
                    comicInfo.setComments(Integer.toString(replyCount + 1));
                    String reply = comicInfo.getComments() == null ? "0" : comicInfo.getComments();
                    bottomTools.setReplyNumber(reply);
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Keeps the ads for destruction in onDestroy and hands them to the adapter for placement.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        adViews = adList;
        adapter.setAdViewList(adList);
    }


    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
    }


    /**
     * Drops the chapter id the closed ad was placed at, so no ad is placed there again, and
     * removes the view from the adapter.
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {// 关闭广告
        if (null != adapter) {
            //删除广告位
            String comicIdAdPosition = adViewPositions.get(adView);
            adComicIds.remove(comicIdAdPosition);
            //删除实例
            adapter.removeADView(adView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    @Override
    public void onNoAD(AdError adError) {
    }


    /**
     * Result pairs: catalog 10003/10004 reloads the picked chapter; recharge 10005/10006 sets the
     * current group's balance and buys with payType -1; 1010/1011 reloads the current chapter; end
     * page 3201/3202 clears the list and loads the returned chapter.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sharePopup.onActivityResult(requestCode, resultCode, data);
        this.requestCode = requestCode;

        if (10003 == requestCode && 10004 == resultCode) {
            if (data != null && data.getSerializableExtra("ReadCatalogResult") != null) {        //若有章节点击跳转 重新加载
                loadingType = -1;
                ComicInfoBean infoBean = (ComicInfoBean) data.getSerializableExtra("ReadCatalogResult");
                getComicArticleData(infoBean.getId());
            }

        } else if (10005 == requestCode && 10006 == resultCode) {        // 充值后返回的金额，然后付费
            int count = data.getIntExtra("count", 0);
            if (adapter != null) {
                adapter.getComicInfoBean(groupPosition).getPay().setTotal_coins(count);
                adapter.notifyDataSetChanged();
            }
            payData(comicId, -1);
        } else if (1010 == requestCode && 1011 == resultCode) {
            showDialog();
            getComicArticleData(comicId);
            loadingType = -1;
        } else if (3201 == requestCode && 3202 == resultCode) {
            adapter.clearComicInfoBeans();
            adapter.notifyDataSetChanged();
            refreshNewData(data.getStringExtra("comicId"), -1);
        }

    }

    /**
     * 1002 opens the reward dialog after a login started from the reward button; 1003 and 1004
     * reload, and 1004 also sets fromLoginDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        if (event.getStemFrom() == 1002) {
            giveRewardDialog.show(comicInfo);
        } else if (event.getStemFrom() == 1003) {
            refreshNewData(comicId);
        } else if (event.getStemFrom() == 1004) {
            refreshNewData(comicId);
            fromLoginDialog = true;
        }
    }

    /**
     * A login (state true) reloads the current chapter as a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginAndLogoutEvent event) {
        if (event.isState()) {
            getComicArticleData(comicId);
            loadingType = -1;
        }
    }

    public static void startActivity(Context context, String comicId) {
        Intent intent = new Intent(context, NewReadPageActivity.class);
        intent.putExtra("comicId", comicId);
        context.startActivity(intent);
    }

    /**
     * Writes three startDspService preferences, then launches in a new task with the id converted
     * to a string.
     */
    public static void startActivity(Context context, int comicId) {
        SPUtils.put("startDspService", "is_start_dsp", true);
        SPUtils.put("startDspService", "is_start_dsp_open", true);
        SPUtils.put("startDspService", "comic_id", 0);

        Intent intent = new Intent(context, NewReadPageActivity.class);
        intent.putExtra("comicId", String.valueOf(comicId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String comicId, int comeRequest) {
        Intent intent = new Intent(context, NewReadPageActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comeRequest", comeRequest);
        context.startActivity(intent);
    }

    public int getComeRequest() {
        return comeRequest;
    }

    public static void startActivity(Context context, ComicInfoBean liveResu) {
        Intent intent = new Intent(context, NewReadPageActivity.class);
        intent.putExtra("itemComicInfoBean", liveResu);
        context.startActivity(intent);
    }


    /**
     * The context must be an Activity for the cast to startActivityForResult. The same code is
     * used as both the request code and comeRequest.
     */
    public static void startActivity(Context context, ComicInfoBean liveResu, int requstCond) {
        Intent intent = new Intent(context, NewReadPageActivity.class);
        intent.putExtra("itemComicInfoBean", liveResu);
        intent.putExtra("comeRequest", requstCond);
        ((Activity) context).startActivityForResult(intent, requstCond);
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setInfoBean(ComicInfoBean comicInfo) {
        this.comicInfo = comicInfo;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

}
