/*
 * Shows one book's detail page and its read, favourite, buy and share actions. onResume reads the
 * local reading history and posts a detail request. onDetailResponse fills the header, the price
 * and offer block, tags, the update line, two recommendation grids and the bottom bar, then
 * measures the header so the scroll listener can pin it and fade the titles. Favourite, pay and
 * share work goes through helper objects built in init, which report back through the listener
 * methods here; those methods close dialogs and usually reload the detail. readIntent must run
 * before init, init before initListener, and a login event sets loginPending, which the next
 * detail response consumes.
 */
package com.renrania.reader.activity.book;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.bookselection.BookImgGItemAdapter;
import com.renrania.reader.bean.book.NovelDetailBean;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.bean.book.NovelPayBean;
import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.db.dao.NovelReadHistoryDao;
import com.renrania.reader.db.entity.NovelReadHistoryEntity;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.NovelFavoriteResponse;
import com.renrania.reader.request.NovelPayResponse;
import com.renrania.reader.request.NovelShareResponse;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StatusBarUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.MultipleTextViewGroup;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.ObservableScrollView;
import com.renrania.reader.views.dialog.CommonPaymentDialog;
import com.renrania.reader.views.dialog.NovelDetailPayDialog;
import com.zennora.lib_common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the result listener for both the pay helper and the favourite helper, so the paySuccess,
 * payFail, favoriteSuccess, favoriteFail, unfavoriteSuccess and unfavoriteFail callbacks below are
 * driven by requests started from this screen.
 */
public class BookDetailActivity extends BaseActivity implements NovelPayResponse.OnResuleListener, NovelFavoriteResponse.OnResuleListener {

    @BindView(R.id.toolbar_shield)
    public View toolbarShield;
    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;
    @BindView(R.id.fl_book_detail_header)
    public FrameLayout flBookDetailHeader;
    @BindView(R.id.ll_book_detail_content)
    public LinearLayout llBookDetailContent;
    @BindView(R.id.sv_book_detail)
    public ObservableScrollView svBookDetail;
    @BindView(R.id.v_book_detail_space)
    public View vBookDetailSpace;
    @BindView(R.id.sdv_book_detail_header_bg)
    public SimpleDraweeView sdvBookDetailHeaderBg;
    @BindView(R.id.rl_book_detail_cover)
    public RelativeLayout rlBookDetailCover;
    @BindView(R.id.sdv_book_detail_cover)
    public SimpleDraweeView sdvBookDetailCover;
    @BindView(R.id.mtv_book_detail_category)
    public MultipleTextViewGroup mtvBookDetailCategory;
    @BindView(R.id.tv_book_detail_title)
    public TextView tvBookDetailTitle;
    @BindView(R.id.tv_header_title)
    public TextView tvHeaderTitle;
    @BindView(R.id.ll_book_detail_header)
    public LinearLayout llBookDetailHeader;
    @BindView(R.id.v_book_detail_header_space)
    public View vBookDetailHeaderSpace;
    @BindView(R.id.rl_book_detail_header_content)
    public RelativeLayout rlBookDetailHeaderContent;
    @BindView(R.id.tv_book_detail_author)
    public TextView tvBookDetailAuthor;
    @BindView(R.id.tv_book_detail_cate)
    public TextView tvBookDetailCate;
    @BindView(R.id.rl_book_detail_header)
    public RelativeLayout rlBookDetailHeader;
    @BindView(R.id.tv_detail_recommend)
    public TextView tvDetailRecommend;
    @BindView(R.id.rl_book_detail_recommend)
    public RelativeLayout rlBookDetailRecommend;
    @BindView(R.id.rl_book_detail_root)
    public RelativeLayout rlBookDetailRoot;

    @BindView(R.id.ll_book_detail_new)
    public LinearLayout llBookDetailNew;
    @BindView(R.id.tv_book_detail_update_title)
    public TextView tvBookDetailNewTitle;
    @BindView(R.id.tv_book_detail_update_new)
    public TextView tvBookDetailUpdateNew;
    @BindView(R.id.tv_book_detail_update_time)
    public TextView tvBookDetailUpdateTime;
    @BindView(R.id.rlv_book_detail_same)
    public RecyclerView rlvBookDetailSame;
    @BindView(R.id.ll_book_detail_same)
    public LinearLayout llBookDetailSame;
    @BindView(R.id.rlv_book_detail_recommend)
    public RecyclerView rlvBookDetailRecommend;
    @BindView(R.id.ll_book_detail_recommend)
    public LinearLayout llBookDetailRecommend;
    @BindView(R.id.ll_book_detail_header_vip)
    public LinearLayout llBookDetailHeaderVip;


    @BindView(R.id.ll_failed)
    public LinearLayout llFailed;

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_share)
    public ImageView ivShare;
    @BindView(R.id.iv_review)
    public ImageView ivReview;

    @BindView(R.id.rl_root)
    public CoordinatorLayout rlRoot;

    // bottom
    @BindView(R.id.rl_book_detail_bottom)
    public RelativeLayout rlBookDetailBottom;
    @BindView(R.id.ll_bottom_collection)
    public LinearLayout llBottomCollection;
    @BindView(R.id.iv_bottom_collection)
    public ImageView ivBottomCollection;
    @BindView(R.id.tv_bottom_collection)
    public TextView tvBottomCollection;
    @BindView(R.id.tv_bottom_read)
    public TextView tvBottomRead;
    @BindView(R.id.rl_book_detail_bottom_buy)
    public RelativeLayout rlBookDetailBottomBuy;
    @BindView(R.id.ll_bottom_buy)
    public LinearLayout llBottomBuy;
    @BindView(R.id.ll_bottom_buy_collection)
    public LinearLayout llBottomBuyCollection;
    @BindView(R.id.iv_bottom_buy_collection)
    public ImageView ivBottomBuyCollection;
    @BindView(R.id.tv_bottom_buy_collection)
    public TextView tvBottomBuyCollection;
    @BindView(R.id.rl_book_detail_original)
    public RelativeLayout rlBookDetailOriginal;
    @BindView(R.id.tv_bottom_buy_read)
    public TextView tvBottomBuyRead;
    @BindView(R.id.iv_bottom_buy)
    public ImageView ivBottomBuy;
    @BindView(R.id.tv_bottom_buy)
    public TextView tvBottomBuy;
    @BindView(R.id.tv_book_detail_current)
    public TextView tvBookDetailCurrent;
    @BindView(R.id.tv_book_detail_original)
    public TextView tvBookDetailOriginal;
    @BindView(R.id.tv_bottom_buy_discount)
    public TextView tvBottomBuyDiscount;
    @BindView(R.id.tv_book_detail_free_type)
    public TextView tvBookDetailFreeType;
    @BindView(R.id.tv_book_detail_free_time)
    public TextView tvBookDetailFreeTime;
    @BindView(R.id.tv_book_detail_favorites)
    public TextView tvBookDetailFavorites;
    @BindView(R.id.tv_book_detail_popularity)
    public TextView tvBookDetailPopularity;
    @BindView(R.id.tv_book_detail_recommend)
    public TextView tvBookDetailRecommend;
    @BindView(R.id.tv_book_detail_description)
    public TextView tvBookDetailDescription;
    @BindView(R.id.iv_book_detail_desc_more)
    public ImageView ivBookDetailDescMore;

    /**
     * Built in init with a BaseUiListener and released in onDestroy, so code that runs late must
     * check it for null, as onActivityResult does.
     */
    public NewSharePopupWindow sharePopup;
    /**
     * tagNames and tagIds are parallel lists filled together in onDetailResponse; onTagItemClick
     * reads the same position from both, so they must only ever grow in step.
     */
    public List<String> tagNames = new ArrayList<>();
    public List<String> tagIds = new ArrayList<>();

    /**
     * Read from the intent extra "novel_id", 0 when absent; favorite() refuses to act while it is
     * 0.
     */
    public int novelId;
    /**
     * Decides whether closeActivity goes through finishActivity(fromWap) instead of plain finish.
     */
    public boolean fromWap;
    /**
     * Refreshed from the local database on every onResume; null means no stored history, which
     * changes both the read button's target and its label.
     */
    public NovelReadHistoryEntity readHistory;
    public NovelDetailPayDialog payDialog;
    public CommonPaymentDialog paymentDialog;
    public NovelPayResponse payResponse;
    public NovelFavoriteResponse favoriteResponse;
    public NovelShareResponse shareResponse;
    public NovelReadHistoryDao historyDao;

    /**
     * First-run overlay, shown only once as decided in initView.
     */
    public RelativeLayout readFunRoot;

    //为true时未收藏，点击后执行收藏
    public boolean notFavorited = false;

    public BookImgGItemAdapter similarAdapter;
    public BookImgGItemAdapter recommendAdapter;

    //限时，永久，限时免费，永久免费
    public String[] offerTypeLabels = {
            "限时优惠",
            "永久优惠",
            "限时免费",
            "永久免费"
    };

    /**
     * Amount charged by a direct purchase: the offer price when an offer exists, otherwise
     * pay_price when pay_status is 1. pay() and the recharge callback both use it.
     */
    public int price = 0;

    /**
     * Both stay 0 until observeHeaderLayout measures the laid-out header; the scroll listener's
     * pinning and fading maths depend on them.
     */
    public int toolbarHeight;
    public int headerHeight;
    /**
     * Null until the first successful response. Later failed loads keep the previous value, so the
     * page keeps showing old content instead of the error view.
     */
    public NovelDetailChildBean novelDetail;
    /**
     * Request code checked in onActivityResult to reload the detail after login.
     */
    public static final int TO_LOGIN = 4111;

    /**
     * Response handler passed to ServiceProvider in loadDetail; every detail response is routed to
     * onDetailResponse.
     */
    public IDataResponse dataCallback = this::onDetailResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so novelId, fromWap and the isEventOpen/isEventShow flags are
        // already set when BaseActivity.onCreate executes.
        readIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        bindView(this);
        // init needs the bound toolbar and builds the dialogs and helpers that initListener
        // attaches listeners to, so this order must hold.
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void init() {
        // With the status bar visible, the layout extends under it and the toolbar is shifted down
        // by the status bar height. observeHeaderLayout later counts that shift into
        // toolbarHeight.
        if(StatusBarUtils.isShowStatusBar(this)){
            StatusBarUtils.fullScreen(this);  //使当前界面布局全屏显示, 而不被状态栏遮盖
            toolbar.setTranslationY(getStatusBarHeight());
        }
        payDialog = new NovelDetailPayDialog(this);
        // novelId is already valid here because readIntent ran first; the dialog receives it as a
        // string.
        paymentDialog = new CommonPaymentDialog(this, String.valueOf(novelId), 3, onPageName());
        payResponse = new NovelPayResponse(this, this);
        favoriteResponse = new NovelFavoriteResponse(this, this);
        shareResponse = new NovelShareResponse(this);
        historyDao = new NovelReadHistoryDao(this);
        sharePopup = new NewSharePopupWindow(this, new BaseUiListener(this, true));
    }

    @Override
    public void initView() {

        //相似作品，同标签推荐
        GridLayoutManager layManage = new GridLayoutManager(this, 3);
        // Each grid gets its own GridLayoutManager, since one layout manager can be attached to
        // only one RecyclerView.
        layManage.setSmoothScrollbarEnabled(true);
        layManage.setAutoMeasureEnabled(true);
        GridLayoutManager recommendLayManager = new GridLayoutManager(this, 3);
        recommendLayManager.setSmoothScrollbarEnabled(true);
        recommendLayManager.setAutoMeasureEnabled(true);
        rlvBookDetailSame.setLayoutManager(layManage);
        rlvBookDetailSame.setHasFixedSize(true);
        // Nested scrolling is off so the grids move with the outer ObservableScrollView instead of
        // scrolling on their own.
        rlvBookDetailSame.setNestedScrollingEnabled(false);
        rlvBookDetailRecommend.setLayoutManager(recommendLayManager);
        rlvBookDetailRecommend.setHasFixedSize(true);
        rlvBookDetailRecommend.setNestedScrollingEnabled(false);

        // Adapters start with no data; onDetailResponse fills them on the first successful load
        // only.
        similarAdapter = new BookImgGItemAdapter(context, null, 2);
        similarAdapter.setOnItemClickListener(this::onSimilarItemClick);
        rlvBookDetailSame.setAdapter(similarAdapter);


        recommendAdapter = new BookImgGItemAdapter(context, null, 3);
        recommendAdapter.setOnItemClickListener(this::onTagRecommendItemClick);
        rlvBookDetailRecommend.setAdapter(recommendAdapter);

        tvBookDetailOriginal.getPaint().setAntiAlias(true);
        readFunRoot = findViewById(R.id.alert_novel_read_fun_root);
        // The hint shows only while the stored flag is 0. Writing 1 straight after showing it
        // makes every later visit skip the overlay.
        if ((int) SPUtils.get("share_data", "is_first_novel", 0) == 0) {
            readFunRoot.setVisibility(View.VISIBLE);
            readFunRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readFunRoot.setVisibility(View.GONE);
                }
            });
            SPUtils.put("share_data", "is_first_novel", 1);
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Every menu choice reports the share for novelId; the platform argument is not used here.
        // The null check covers clicks after onDestroy cleared the helper.
        sharePopup.setOnClickMenuListener(new NewSharePopupWindow.OnClickMenuListener() {
            @Override
            public void OnClickMenu(int platform) {
                if(shareResponse != null){
                    shareResponse.share(novelId);
                }
            }
        });
        tvBookDetailCate.setOnClickListener(v -> openCategory(v));
        // failedView comes from the base class; retry simply reloads the current novel.
        failedView.setListener(this::retry);
        paymentDialog.setPayListener(new CommonPaymentDialog.PayListener() {

            // balance is the amount just recharged. If stored coins plus balance reach price, the
            // purchase is sent at once; otherwise the coins are added locally and the pay dialog
            // is refreshed. Example: total 30, balance 50, price 80 gives 80 >= 80, so it pays;
            // with price 100 the total becomes 80 and the dialog is redrawn.
            @Override
            public void paySuccess(int balance) {
                if(novelDetail.getPay().getTotal_coins() + balance >= price){
                    payResponse.novelPay(2, price, novelId, -1);
                }else{
                    novelDetail.getPay().setTotal_coins(novelDetail.getPay().getTotal_coins() + balance);
                    payDialog.setData(novelDetail, getWKParams());
                }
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
        // The pay dialog reports a boolean: true pays directly from coins, false opens the
        // recharge flow (see pay).
        payDialog.setOnClickListener(v -> pay(v));
        mtvBookDetailCategory.setOnMultipleTVItemClickListener((v, position) -> onTagItemClick(v, position));
        svBookDetail.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // location1 is the content block's top on screen and location2 the header's top;
                // both are compared against the toolbar's bottom edge.
                int[] location1 = new int[2];
                llBookDetailContent.getLocationOnScreen(location1);
                int[] location2 = new int[2];
                flBookDetailHeader.getLocationOnScreen(location2);
                int toolbarBottom = toolbarHeight + toolbarShield.getHeight();
                // 未显示状态栏时，加上状态栏高度
                if (!StatusBarUtils.isShowStatusBar(BookDetailActivity.this)) {
                    toolbarBottom += getStatusBarHeight();
                }
                // Once the content reaches the toolbar, the header is held so only toolbar plus
                // shield height stays visible. Example: header 600, toolbarHeight 216, shield 20
                // gives translation -364. Before that point the header follows the scroll with -y.
                if (location1[1] <= toolbarBottom) {
                    flBookDetailHeader.setTranslationY(-flBookDetailHeader.getHeight() + toolbarHeight + toolbarShield.getHeight());
                } else if (y > 0) {
                    flBookDetailHeader.setTranslationY(-y);
                } else if (oldy - y > location2[1]) {
                    // The loop counts down to 0, so its last step leaves the header at its resting
                    // translation 0 when scrolling back up past its screen position.
                    for (int i = -location2[1]; i >= 0; i--) {
                        flBookDetailHeader.setTranslationY(i);
                    }

                }
                // The header content fades over headerHeight minus toolbarHeight minus 80dp of
                // scroll. Example: headerHeight 800, toolbarHeight 216, 80dp = 240 px gives a span
                // of 344, so y = 172 yields alpha 0.5.
                float headerContentAlpha = 1 - (float) y / (headerHeight - toolbarHeight - DensityUtils.dp2px(80));
                llBookDetailHeader.setAlpha(headerContentAlpha);
                float toolbarContentAlpha = DensityUtils.dp2px(80);
                // With d = 80dp, alpha = 1 - (headerHeight - y - d) / d, so the toolbar title
                // fades in between y = headerHeight - 2d and y = headerHeight - d. With
                // headerHeight 800 and d 240, it is 0 at y 320 and 1 at y 560.
                toolbarContentAlpha = 1 - (headerHeight - y - toolbarContentAlpha) / toolbarContentAlpha;
                tvHeaderTitle.setAlpha(toolbarContentAlpha);
            }

            @Override
            public void onBottomArrived() {

            }

            @Override
            public void onScrollStateChanged(ObservableScrollView view, int scrollState) {

            }
        });
    }

    private void openCategory(View v) {
        // Only navigates once a detail is loaded and it carries a non-zero category id.
        if (novelDetail != null && novelDetail.getCategory_id() != 0)
            Navigator.navigateToBookTagActivity(this, 3, novelDetail.getCategory_id(), novelDetail.getCategory_name());
    }

    private void onTagItemClick(View v, int position) {
        // The position indexes both parallel tag lists; the id string is parsed back to int for
        // navigation.
        Navigator.navigateToBookTagActivity(this, 2, Integer.parseInt(tagIds.get(position)), tagNames.get(position));
    }

    /**
     * Both feed getWKParams. fromNovelId is set in readIntent, loadDetail and every detail
     * response; fromNovelCollection stays null until a response supplies is_favorite.
     */
    public String fromNovelCollection = null;
    public String fromNovelId = null;

    public boolean autoLoadEnabled = true;

    @Override
    public WKParams getWKParams() {
        // Builds a new WKParams on each call, so the setNovel_id and setResource_id chains used
        // elsewhere only change that call's copy.
        return new WKParams(onPageName())
                .setFromNovelId(fromNovelId)
                .setFromNovelCollection(fromNovelCollection);
    }

    @Override
    public String onPageName() {
        return "novel_home";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, such as back from the reader, so the history, pay
        // state and button labels are refreshed each time.
        getHistory();
        loadDetail(novelId);
    }

    private void retry() {
        loadDetail(novelId);
    }

    public boolean canFavorite = true;
    //登录后需要在详情加载完成时弹出购买框
    public boolean loginPending = false;

    public final void loadDetail(int novelId) {
        // Reset to the requested id so statistics sent before the response arrives carry this
        // novel.
        fromNovelId = String.valueOf(novelId);
        // The progress dialog opened here is closed by cancelDialog at the top of
        // onDetailResponse.
        showDialog();
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getNovelDetail());
        params.with("novel_id", novelId);
        params.withWKParams(getWKParams());
        ServiceProvider.postAsyn(this, dataCallback, params, NovelDetailBean.class, this);
    }

    public void favorite() {
        // Returns before showDialog, so no progress dialog is left open when nothing is sent.
        if (novelId == 0 || novelDetail == null) {
            return;
        }
        showDialog();

        // notFavorited true sends 1 to add the favourite, false sends 0 to remove it. The result
        // arrives through favoriteSuccess/unfavoriteSuccess or the fail callbacks, each of which
        // calls cancelDialog.
        favoriteResponse.favorite(novelId, notFavorited ? 1 : 0, getWKParams().setNovel_id(String.valueOf(novelId)));
    }

    /**
     * Updates both bottom bars, because which one is visible depends on the pay state.
     * notFavorited is the inverse of isFavorite, so the next tap toggles.
     */
    public final void updateFavoriteState(boolean isFavorite) {
        if (isFavorite) {
            notFavorited = false;
            ivBottomBuyCollection.setImageResource(R.drawable.ic_bottom_buy_collection_s);
            ivBottomCollection.setImageResource(R.drawable.ic_bottom_buy_collection_s);
            tvBottomBuyCollection.setText(getText(R.string._collected));
            tvBottomCollection.setText(getText(R.string._collected));
        } else {
            notFavorited = true;
            ivBottomBuyCollection.setImageResource(R.drawable.ic_bottom_buy_collection);
            ivBottomCollection.setImageResource(R.drawable.ic_bottom_buy_collection);
            tvBottomBuyCollection.setText(getText(R.string._collection));
            tvBottomCollection.setText(getText(R.string._collection));
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.ll_book_detail_new, R.id.ll_bottom_collection,
            R.id.ll_bottom_buy_collection, R.id.tv_bottom_read, R.id.tv_bottom_buy_read,
            R.id.ll_bottom_buy, R.id.iv_book_detail_desc_more, R.id.tv_book_detail_description})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bottom_buy:
                if (novelDetail == null)
                    return;
                if (UserUtils.getIsLogin()) {
                    showPayDialog();
                } else {
                    // 7002 is the same value onMessageEvent checks, which makes the pay dialog
                    // open by itself after this login completes.
                    Navigator.navigateToLoginDialogActivity(this, 7002);
                }
                break;
            case R.id.iv_back:
                closeActivity();
                break;
            case R.id.iv_share: {
                if (novelDetail == null)
                    return;
                sharePopup.setShareData(NewSharePopupWindow.ShareSource.novel, novelDetail);
                sharePopup.show();
            }

            break;
            case R.id.tv_bottom_read:
            case R.id.tv_bottom_buy_read: {
                if(novelDetail == null)
                    return;
                // Local history wins. Otherwise first_words_num 0 means nothing is readable and a
                // toast is shown; last_read 0 starts from first_words_num; any other last_read is
                // passed as the start point.
                if(readHistory != null){
                    //阅读历史
                    NovelReadActivity.startActivity(this, readHistory);
                } else {
                    //无阅读历史：从上次阅读位置或第一篇开始
                    if (novelDetail.getFirst_words_num() == 0) {
                        ToastUtils.showToast(this, getResources().getString(R.string.novel_detail_no_available));
                    } else if (novelDetail.getLast_read() == 0) {
                        //从第一篇
                        NovelReadActivity.startActivity(this, String.valueOf(novelId), novelDetail.getFirst_words_num());
                    } else {
                        NovelReadActivity.startActivity(this, String.valueOf(novelId), novelDetail.getLast_read());
                    }
                }
            }
            break;
            case R.id.ll_bottom_collection:
            case R.id.ll_bottom_buy_collection:
                favorite();
                break;
            case R.id.ll_book_detail_new: {
                if(novelDetail == null)
                    return;
                // Uses the same readability check as the read button before opening the catalogue
                // at last_chapter_id.
                if (novelDetail.getFirst_words_num() == 0) {
                    ToastUtils.showToast(this, getResources().getString(R.string.novel_detail_no_available));
                    return;
                }
                BookCatalogActivity.startAcitivty(this, novelId, novelDetail.getLast_chapter_id());
            }
            break;
            case R.id.tv_book_detail_description:
            case R.id.iv_book_detail_desc_more:
                toggleDescription();
                break;
        }
    }

    private void onTagRecommendItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The position indexes novelDetail's tag_recommend list, which onDetailResponse keeps
        // equal to the adapter's data after the first load. The fast-double-click guard prevents
        // opening two detail screens.
        if (novelDetail != null && !CommonUtils.isFastDoubleClick()) {
            Navigator.navigateToBookDetailActivity(context, novelDetail.getTag_recommend().get(position).getId());
            StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName() + "_rec10026"), getWKParams().setNovel_id(String.valueOf(novelDetail.getTag_recommend().get(position).getId())).setResource_id("1020027"));

        }
    }

    private void onSimilarItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Same pattern as the tag recommendation click, using the similar list and its own event
        // and resource ids.
        if (novelDetail != null && !CommonUtils.isFastDoubleClick()) {
            Navigator.navigateToBookDetailActivity(context, novelDetail.getSimilar().get(position).getId());
            StatisticalUtils.eventValueCount(StatisticalUtils.itemClickEventId(onPageName() + "_rec10025"), getWKParams().setNovel_id(String.valueOf(novelDetail.getSimilar().get(position).getId())).setResource_id("1020026"));
        }
    }

    @Override
    public void favoriteSuccess() {
        cancelDialog();
        // The counter is adjusted locally instead of reloading; the next onResume reload replaces
        // it with the server value.
        novelDetail.setFavorites(novelDetail.getFavorites() + 1);
        tvBookDetailFavorites.setText(CommonUtils.formatFavorites(novelDetail.getFavorites()));

        updateFavoriteState(true);
    }

    @Override
    public void favoriteFail() {
        cancelDialog();
    }

    public void closeActivity() {
        // Screens opened with fromWap close through the base class's finishActivity(fromWap); all
        // others use finish.
        if (fromWap) {
            finishActivity(fromWap);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeActivity so the fromWap case is handled the same way as the back
        // icon.
        closeActivity();
        super.onBackPressed();
    }

    public static void startActivity(Context context, int novelId, boolean fromWap) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        // NEW_TASK is added only for fromWap launches; starting from a context outside an activity
        // needs that flag.
        if (fromWap)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("novel_id", novelId);
        intent.putExtra("fromWap", fromWap);
        context.startActivity(intent);
    }

    /**
     * Leaves out the fromWap extra, so readIntent falls back to false.
     */
    public static void startActivity(Context context, int novelId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("novel_id", novelId);
        context.startActivity(intent);
    }


    public final void readIntent() {
        Intent intent = getIntent();
        // With no intent or a missing extra, novelId stays 0, which disables favourite and makes
        // the request go out with id 0.
        if (intent != null) {
            novelId = intent.getIntExtra("novel_id", 0);
            fromWap = intent.getBooleanExtra("fromWap", false);
        }
        fromNovelId = String.valueOf(novelId);
        isEventOpen = true;
        isEventShow = true;
    }

    public final void toggleDescription() {
        int rotate = 180;
        int endRotate = 180;
        // A max of 3 lines counts as collapsed. Expanding sets 99 lines and turns the arrow 0 to
        // 180 degrees; collapsing turns it 180 to 360, which looks the same as 0.
        if (tvBookDetailDescription.getMaxLines() == 3) {
            tvBookDetailDescription.setMaxLines(99);
            rotate = 0;
            endRotate = 180;
        } else {
            tvBookDetailDescription.setMaxLines(3);
            endRotate = 360;
        }
        // Requested so the TextView measures again with the new line limit.
        tvBookDetailDescription.requestLayout();
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivBookDetailDescMore, "rotation", rotate, endRotate);
        animator.setDuration(300);
        animator.start();
    }


    private void pay(boolean isDirectly) {
        // Not logged in sends the user to login instead. Logged in, true charges price from coins
        // now, and false opens the recharge dialog whose paySuccess callback then decides whether
        // to charge.
        if (!UserUtils.getIsLogin()) {
            Navigator.navigateToLoginActivity(this);
        } else {
            if (isDirectly) {
                payResponse.novelPay(2, price, novelId, -1);
            } else {
                paymentDialog.payment(getWKParams());
            }
        }
    }

    public final void showPayDialog() {
        // Shows the dialog and then fills it from the current novelDetail, so the detail must
        // already be loaded. The buy click checks that.
        payDialog.show(getWKParams());
        payDialog.setData(novelDetail, getWKParams());
    }

    @Override
    public void paySuccess(BookChapterBean bookChapterBean) {

        if (payDialog.isShowing()) {
            payDialog.dismiss();
        }
        // Reloads so the pay state, the bottom bar choice and the button labels reflect the
        // purchase.
        loadDetail(novelId);
    }

    @Override
    public void payFail(NovelPayBean data, int code) {
        if (data != null) {
            // The returned pay data replaces novelDetail's pay block, but keeps the current is_pay
            // so the buy-bar choice in onDetailResponse does not change.
            data.setIs_pay(novelDetail.getPay().getIs_pay());
            novelDetail.setPay(data);
            payDialog.setData(novelDetail, getWKParams());
        }
        if (payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * 处理加载结果
     *
     * @param data
     */
    private void onDetailResponse(BaseData data) {
        // Always closes the progress dialog from loadDetail or favorite first, whatever the
        // outcome.
        cancelDialog();
        // Returns when the bound views are gone, so no view below is touched.
        if (llFailed == null)
            return;
        // The error view is cleared on every response and added again only when there is nothing
        // to show.
        llFailed.removeAllViews();
        llFailed.setVisibility(View.GONE);
        if (DataRequestTool.noError(this, data, true)) {
            if (data.getData() instanceof NovelDetailBean) {
                novelDetail = ((NovelDetailBean) data.getData()).getData();
                if (novelDetail == null) {
                    llFailed.addView(failedView);
                    llFailed.setVisibility(View.VISIBLE);
                    return;
                }

                // Updated before the success event so the statistics carry this response's
                // favourite flag and id.
                fromNovelCollection = String.valueOf(novelDetail.getIs_favorite());
                fromNovelId = String.valueOf(novelDetail.getId());
                StatisticalUtils.eventValueCount(StatisticalUtils.reqSuccEventId(onPageName()), getWKParams());
                ImageLoaderUtils.displayImageDp(novelDetail.getVertical_image_url(), sdvBookDetailCover, 75, 100);
                // The same cover URL is drawn twice: sharp as the cover and blurred with box-blur
                // radius 16 as the header background.
                IterativeBoxBlurPostProcessor postprocessor = new IterativeBoxBlurPostProcessor(16);
                ImageLoaderUtils.displayImageDp(novelDetail.getVertical_image_url(), sdvBookDetailHeaderBg, postprocessor, 75, 100);
                tvHeaderTitle.setText(novelDetail.getTitle());
                tvBookDetailTitle.setText(novelDetail.getTitle());
                StringBuilder authorsName = new StringBuilder("");
                if (novelDetail.getAuthor().size() > 0) {
            /*
                列出全部作者,格式如下:
             作者1、作者2、作者3
             */
                    for (int i = 0; i < novelDetail.getAuthor().size(); i++) {
                        if (i == novelDetail.getAuthor().size() - 1) {
                            //最后一个作者，有版权方时接在后面
                            //如 作者一 │ 版权方
                            if (novelDetail.getCopyright() != null && !StringUtils.isEmpty(novelDetail.getCopyright().getNickname())) {
                                authorsName.append(novelDetail.getAuthor().get(i).getNickname());
                                authorsName.append(" │ ");
                                authorsName.append(novelDetail.getCopyright().getNickname());
                            } else {
                                authorsName.append(novelDetail.getAuthor().get(i).getNickname());
                            }
                        } else {
                            authorsName.append(novelDetail.getAuthor().get(i).getNickname());
                            authorsName.append("、");
                        }
                    }
                } else {
                    //无作者时只显示版权方，版权方为空则不展示
                    if (novelDetail.getCopyright() != null && !StringUtils.isEmpty(novelDetail.getCopyright().getNickname())) {
                        authorsName.append(novelDetail.getCopyright().getNickname());
                    }
                }
                tvBookDetailAuthor.setText(authorsName.toString());

                // Joins category, status and word count with " │ ", dropping missing parts. Status
                // 2 and 3 pick the serialising and finished strings; any other code drops the
                // status part, leaving "category │ words" or just "words".
                StringBuilder cataStatusWords = new StringBuilder("");
                String wordsTip = CommonUtils.formatWords(novelDetail.getWords());
                String statusTip;
                String cateTite;

                //目前属于哪个分类，如：都市，奇幻
                if (!StringUtils.isEmpty(novelDetail.getCategory_name()))
                    cateTite = novelDetail.getCategory_name();
                else
                    cateTite = null;

                //状态：连载或完结
                if (2 == novelDetail.getStatus())
                    statusTip = getResources().getString(R.string.serialize);
                else if (3 == novelDetail.getStatus())
                    statusTip = getResources().getString(R.string.finish);
                else
                    statusTip = null;
                if (!StringUtils.isEmpty(cateTite)) {
                    if (!StringUtils.isEmpty(statusTip)) {
                        cataStatusWords.append(cateTite).append(" │ ").append(statusTip).append(" │ ").append(wordsTip);
                    } else {
                        cataStatusWords.append(cateTite).append(" │ ").append(wordsTip);
                    }

                } else {
                    if (!StringUtils.isEmpty(statusTip)) {
                        cataStatusWords.append(statusTip).append(" │ ").append(wordsTip);
                    } else {
                        cataStatusWords.append(wordsTip);
                    }

                }

                tvBookDetailCate.setText(cataStatusWords);

                NovelDetailChildBean.OfferBean offer = novelDetail.getOffer();
                //购买按钮根据优惠信息区别显示
                String priceFormat = "";
                //按章购买
                if (novelDetail.getPay_type() == 1)
                    priceFormat = getResources().getText(R.string.novel_unit_price).toString();
                    //全本购买
                else if (novelDetail.getPay_type() == 2)
                    priceFormat = getResources().getText(R.string.novel_price_count).toString();
                //隐藏或者显示购买按钮
                if (novelDetail.getPay() == null || novelDetail.getPay().getIs_pay() == 0 || novelDetail.getPay().getIs_pay() == 2) {
                    rlBookDetailBottomBuy.setVisibility(View.GONE);
                    rlBookDetailBottom.setVisibility(View.VISIBLE);
                }else{
                    if (loginPending) {
                        showPayDialog();
                        loginPending = false;
                    }
                    rlBookDetailBottomBuy.setVisibility(View.VISIBLE);
                    rlBookDetailBottom.setVisibility(View.GONE);
                }

                //折扣显示
                if (offer != null) {
                    price = offer.getPrice();
                    // The discount is offer price times 10 over pay_price. Example: 60 against 100
                    // passes 6.0 to formatDiscount. The division is done in double, so a pay_price
                    // of 0 gives Infinity or NaN instead of an exception.
                    String discount = CommonUtils.formatDiscount(offer.getPrice() * 10.0 / novelDetail.getPay_price());

                    // Types 1 to 4 match offerTypeLabels at index type - 1; only cases 1 and 3
                    // read the array, and other types fall to default and leave the views as they
                    // were.
                    switch (offer.getType()) {
                        case 1:
                            //限时优惠
                            tvBookDetailCurrent.setText(String.format(priceFormat, offer.getPrice()));
                            tvBookDetailOriginal.setText(String.format(priceFormat, novelDetail.getPay_price()));
                            //剩余时间显示
                            tvBookDetailFreeTime.setText(new StringBuilder(getResources().getText(R.string.novel_remaining_time)).append(TimeUtils.getFitTimeSpan(offer.getEnd_time() * 1000L, novelDetail.getTime() * 1000L, 3)));
                            //优惠类型
                            tvBookDetailFreeType.setText(offerTypeLabels[offer.getType() - 1]);
                            tvBottomBuyDiscount.setText(discount);
                            tvBottomBuyDiscount.setVisibility(View.VISIBLE);
                            tvBookDetailFreeTime.setVisibility(View.VISIBLE);
                            tvBookDetailFreeType.setVisibility(View.VISIBLE);

                            break;
                        case 2:
                            //永久优惠
                            tvBookDetailCurrent.setText(String.format(priceFormat, offer.getPrice()));
                            tvBookDetailOriginal.setText(String.format(priceFormat, novelDetail.getPay_price()));
                            tvBottomBuyDiscount.setText(discount);
                            tvBottomBuyDiscount.setVisibility(View.VISIBLE);
                            tvBookDetailFreeTime.setVisibility(View.GONE);
                            tvBookDetailFreeType.setVisibility(View.GONE);

                            break;
                        case 3:
                            //限时免费
                            //之前的收费展示
                            tvBookDetailOriginal.setText(String.format(priceFormat, novelDetail.getPay_price()));
                            //当前收费展示
                            tvBookDetailCurrent.setText(getResources().getText(R.string.novel_free));

                            //限时免费文字显示
                            tvBookDetailFreeTime.setText(new StringBuilder(getResources().getText(R.string.novel_remaining_time)).append(TimeUtils.getFitTimeSpan(offer.getEnd_time() * 1000L, novelDetail.getTime() * 1000L, 3)));
                            tvBookDetailFreeType.setText(offerTypeLabels[offer.getType() - 1]);
                            //是否显示
                            tvBookDetailFreeTime.setVisibility(View.VISIBLE);
                            tvBookDetailFreeType.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            //永久免费
                            tvBookDetailOriginal.setText(String.format(priceFormat, novelDetail.getPay_price()));
                            tvBookDetailCurrent.setText(getResources().getText(R.string.novel_free));
                            tvBookDetailFreeTime.setVisibility(View.GONE);
                            tvBookDetailFreeType.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                } else {
                    //没有优惠信息 显示原价
                    if (novelDetail.getPay_status() == 0) {
                        tvBookDetailCurrent.setText(getResources().getText(R.string.novel_free));
                    } else if (novelDetail.getPay_status() == 1) {
                        tvBookDetailCurrent.setText(String.format(priceFormat, novelDetail.getPay_price()));
                        price = novelDetail.getPay_price();
                    }

                    rlBookDetailOriginal.setVisibility(View.GONE);

                    tvBookDetailFreeTime.setVisibility(View.GONE);
                    tvBookDetailFreeType.setVisibility(View.GONE);
                }


                //收藏人数
                tvBookDetailFavorites.setText(CommonUtils.formatFavorites(novelDetail.getFavorites()));
                //人气值
                tvBookDetailPopularity.setText(CommonUtils.formatFavorites(novelDetail.getReads()));
                //编辑推荐
                if (StringUtils.isEmpty(novelDetail.getRecommend_word())) {
                    rlBookDetailRecommend.setVisibility(View.GONE);
                } else {
                    rlBookDetailRecommend.setVisibility(View.VISIBLE);
                }
                tvBookDetailRecommend.setText(novelDetail.getRecommend_word());

                //简介
                if (StringUtils.isEmpty(novelDetail.getDescription())) {
                    tvBookDetailDescription.setText("暂无简介");
                } else {
                    tvBookDetailDescription.setText(novelDetail.getDescription());
                }

                //文字宽度 / 可用宽度 <= 3 行时，不显示展开箭头
                float rate = (float) (int) tvBookDetailDescription.getPaint().measureText(tvBookDetailDescription.getText().toString()) / (ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(32));
                if (rate <= 3) {
                    ivBookDetailDescMore.setVisibility(View.GONE);
                } else {
                    tvBookDetailDescription.setMaxLines(3);
                    ivBookDetailDescMore.setVisibility(View.VISIBLE);
                }

                //显示标签
                if (novelDetail.getTags() != null && novelDetail.getTags().size() > 0) {
                    // Keys already in tagIds are skipped, so the reload on every onResume does not
                    // append the same tag twice.
                    for (Map.Entry<String, String> entry : novelDetail.getTags().entrySet()) {
                        if (!tagIds.contains(String.valueOf(entry.getKey()))) {
                            tagNames.add(String.valueOf(entry.getValue()));
                            tagIds.add(String.valueOf(entry.getKey()));
                        }
                    }
                    mtvBookDetailCategory.setTextViews(tagNames);
                } else {
                    mtvBookDetailCategory.setVisibility(View.GONE);
                }

                //更新时间默认为灰色
                int textColor = getResources().getColor(R.color.text_color_ccc);

                if (novelDetail.getLast_chapter() != null) {
                    //更新到哪一章
                    tvBookDetailNewTitle.setText(novelDetail.getLast_chapter().getTitle());

                    //已完结
                    if (novelDetail.getStatus() == 3) {
                        tvBookDetailUpdateNew.setText(getResources().getText(R.string.novel_detail_catalog));
                        tvBookDetailUpdateTime.setText(getResources().getText(R.string.novel_detail_end));
                    } else if (novelDetail.getStatus() == 2) {
                        //连载中 主色
                        tvBookDetailUpdateNew.setText(getResources().getText(R.string.novel_detail_new));
                        // Both times are converted from seconds to milliseconds, with the
                        // response's time field as the reference for the relative update text.
                        tvBookDetailUpdateTime.setText(DateUtils.showUpdateTime(novelDetail.getLast_update_time() * 1000L, novelDetail.getTime() * 1000L));
                        textColor = getResources().getColor(R.color.main_color);
                    } else {
                        //其他状态
                        tvBookDetailUpdateNew.setText(getResources().getText(R.string.novel_detail_catalog));
                        tvBookDetailUpdateTime.setVisibility(View.GONE);
                    }

                } else {
                    //无章节
                    tvBookDetailNewTitle.setText(getResources().getText(R.string.novel_detail_no_available));
                    tvBookDetailUpdateNew.setText(getResources().getText(R.string.novel_detail_catalog));
                    tvBookDetailUpdateTime.setVisibility(View.GONE);
                }
                tvBookDetailUpdateTime.setTextColor(textColor);

                // 相似推荐，如果没有数据不显示
                if(novelDetail.getSimilar().size() == 0) {
                    llBookDetailSame.setVisibility(View.GONE);
                } else {
                    if (similarAdapter.getItemCount() == 0) {
                        // 第一次加载
                        similarAdapter.setNewData(novelDetail.getSimilar(), novelDetail, "");
                    } else {
                        // 保留已展示的列表
                        novelDetail.setSimilar(similarAdapter.getData());
                    }
                    llBookDetailSame.setVisibility(View.VISIBLE);
                    StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onPageName() + "_rec10025"), getWKParams().setResource_id("1020026"));
                }

                // 同标签推荐，如果没有数据不显示
                if(novelDetail.getTag_recommend().size() == 0) {
                    llBookDetailRecommend.setVisibility(View.GONE);
                } else {
                    if (recommendAdapter.getItemCount() == 0) {
                        // 第一次加载
                        recommendAdapter.setNewData(novelDetail.getTag_recommend(), novelDetail, "");
                    } else {
                        novelDetail.setTag_recommend(recommendAdapter.getData());
                    }
                    llBookDetailRecommend.setVisibility(View.VISIBLE);
                    // The stored switch defaults to 1 and chooses which heading the tag-recommend
                    // section uses.
                    if ((int) SPUtils.get("share_data", "recommend_switch", 1) == 1) {
                        tvDetailRecommend.setText(getString(R.string.topic_home_info_recommend_works));
                    } else {
                        tvDetailRecommend.setText(getString(R.string.topic_home_info_hot_works));
                    }
                    StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onPageName() + "_rec10026"), getWKParams().setResource_id("1020027"));
                }




                // Only is_favorite == 1 counts as favourited; any other value shows the add state.
                updateFavoriteState(novelDetail.getIs_favorite() == 1);

                // A book never read (no server last_read and no local history) gets a start label:
                // free when pay_status is 0 or the offer is type 3 or 4, read-now when paid with
                // is_pay 2, trial otherwise. A book already read gets continue.
                if (novelDetail.getLast_read() == 0 && readHistory == null) {//进入详情页后，是否读过本书
                    //免费，或限时免费、永久免费时显示免费阅读
                    if (novelDetail.getPay_status() == 0 || (offer != null && (offer.getType() == 3 || offer.getType() == 4))) {
                        tvBottomRead.setText(getString(R.string.novel_detail_read_free));
                        tvBottomBuyRead.setText(getString(R.string.novel_detail_read_free));
                    } else if (novelDetail.getPay_status() == 1) {
                        if (novelDetail.getPay() != null && novelDetail.getPay().getIs_pay() == 2) {
                            tvBottomRead.setText(getString(R.string.novel_detail_read_now));
                            tvBottomBuyRead.setText(getString(R.string.novel_detail_read_now));
                        } else {
                            //可试阅
                            tvBottomRead.setText(getString(R.string.novel_detail_read_test));
                            tvBottomBuyRead.setText(getString(R.string.novel_detail_read_test));
                        }
                    }
                } else {
                    tvBottomRead.setText(getResources().getString(R.string.novel_detail_continue));
                    tvBottomBuyRead.setText(getResources().getString(R.string.novel_detail_continue));
                }

                // Called on every successful response, but it measures only once: after
                // toolbarHeight is set, the listener just removes itself.
                observeHeaderLayout();

                llFailed.setVisibility(View.GONE);
            }

        } else if (novelDetail == null) {
            //尚无已加载的数据,直接显示错误界面
            llFailed.addView(failedView);
            llFailed.setVisibility(View.VISIBLE);
        }
    }

    public void getHistory() {
        // Null before init runs. checkTable is called before the query, and a null result means no
        // local history.
        if (historyDao != null) {
            historyDao.checkTable();
            readHistory = historyDao.getReadHistoryEntity(String.valueOf(novelId));
        }
    }

    @Override
    public void unfavoriteSuccess() {
        if (novelDetail == null)
            return;
        updateFavoriteState(false);
        // Mirrors favoriteSuccess: the count drops locally and the icons return to the add state.
        novelDetail.setFavorites(novelDetail.getFavorites() - 1);
        tvBookDetailFavorites.setText(CommonUtils.formatFavorites(novelDetail.getFavorites()));

        cancelDialog();
    }

    @Override
    public void unfavoriteFail() {
        cancelDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register here and unregister in onStop form a pair, so login events arrive only between
        // those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share listener and onActivityResult check these helpers for null after this point.
        payDialog = null;
        paymentDialog = null;
        favoriteResponse = null;
        payResponse = null;
        shareResponse = null;
        sharePopup = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event){
        // Only logins started from the buy button (7002) set the flag. The next detail response
        // with a visible buy bar opens the pay dialog and clears it.
        if(event.getStemFrom() == 7002) {
            loginPending = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after login so the pay and favourite state match the new account.
        if(requestCode == TO_LOGIN){
            //登录完成，重新加载详情
            loadDetail(novelId);
        }
        // Every result is also forwarded to the share popup, whatever the request code.
        if(sharePopup != null)
            sharePopup.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Waits for a real layout pass, then sizes the header spacer to toolbarHeight and the content
     * spacer to headerHeight. Example: a 500 px header with toolbarHeight 216 gives headerHeight
     * 716, which the scroll listener uses for pinning and fading.
     */
    public final void observeHeaderLayout() {
        rlBookDetailHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself once toolbarHeight is set, and the body only runs
                // while toolbarHeight is still 0. After the first measurement the values
                // stay fixed. When the status bar is shown, the toolbar's screen y is added. That
                // y includes the translation set in init, so toolbarHeight then spans from the top
                // of the screen to the toolbar bottom. For example, a 72 px status bar and a 144
                // px toolbar give 216.
                if (toolbarHeight == 0) {
                    int[] location = new int[2];
                    toolbar.getLocationOnScreen(location);
                    if(StatusBarUtils.isShowStatusBar(BookDetailActivity.this)){
                        toolbarHeight = location[1] + toolbar.getHeight();
                    }else{
                        toolbarHeight = toolbar.getHeight();
                    }

                    vBookDetailHeaderSpace.getLayoutParams().height = toolbarHeight;
                    vBookDetailHeaderSpace.setLayoutParams(vBookDetailHeaderSpace.getLayoutParams());
                    headerHeight = rlBookDetailHeader.getHeight() + toolbarHeight;
                    vBookDetailSpace.getLayoutParams().height = headerHeight;
                    vBookDetailSpace.setLayoutParams(vBookDetailSpace.getLayoutParams());
                }
                if (toolbarHeight != 0) {
                    rlBookDetailHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
