/*
 * Shows a page for one comic chapter that a caller opens for a result with a ComicInfoBean, then
 * fills it from a detail request: update schedule, reminder banner, same-tag and recommended
 * works, author list, site banner and a paged comment carousel. comicInfo starts as the Intent
 * extra and is replaced by the server's detail on a successful response, so later clicks,
 * statistics and listeners read the refreshed object. Picking a recommended work finishes the page
 * with that work's id in the result Intent. Like and bookshelf requests go through ServiceProvider
 * with a listener installed just before each call; their answers update the local beans and post
 * EventBus events. A native ad is loaded into bannerContainer only when
 * ADUtils.getReadOverBanner() returns 1.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.adapter.ReadOverUserAdapter;
import com.renrania.reader.adapter.ReaderTjAdatper;
import com.renrania.reader.adapter.SameWorksAdatper;
import com.renrania.reader.adapter.itemdecoration.SimilarItemDecoration;
import com.renrania.reader.adapter.readpage.ReadPageCommentAdapter;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.ComicActicleBean;
import com.renrania.reader.bean.WorkListBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.DingyueEvent;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.event.LikeEvent;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.navigator.NavigatorParams;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ADUtils;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NotificationSetUtil;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.SizeUtils;
import com.renrania.reader.utils.StartSPUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.CusConvenientBanner;
import com.renrania.reader.views.FullyGridLayoutManager;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.SimpleLoadMoreView.BackHeaderView;
import com.renrania.reader.views.dialog.ComicCommentDialog;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the native ad listener, so the ad callbacks below run on this activity; only
 * onADLoaded and onADClosed change the layout, the rest are empty.
 */
public class ReadOverActivity extends BaseActivity implements View.OnClickListener,
        NativeExpressAD.NativeExpressADListener {
    private static final String TAG = ReadOverActivity.class.getSimpleName();
    /**
     * READ_PAGE_RESULT_CODE is the code finishWithResult sets; startAcitivty takes the request
     * code from its caller rather than using READ_PAGE_REQUEST_CODE itself.
     */
    public static final int READ_PAGE_REQUEST_CODE = 3201;
    public static final int READ_PAGE_RESULT_CODE = 3202;
    /**
     * Starts as the Intent extra and is replaced by comicDetail on a successful detail response;
     * the like and bookshelf handlers, statistics and comment dialog all read whichever object it
     * holds at that moment.
     */
    private ComicInfoBean comicInfo;
    /**
     * Null until the first successful detail response; likeClick and the share button check for
     * that null before using it.
     */
    private ComicInfoBean comicDetail;
    private NativeExpressADView adView;
    private ViewGroup bannerContainer;
    private LinearLayout editReplyLayout;
    private TextView updateText;
    private SimpleDraweeView avatarImage;
    private RecyclerView recommendRecycler;
    private SimpleDraweeView recommendImage;
    private RecyclerView similarRecycler;
    private LinearLayout recommendLayout;
    private LinearLayout similarLayout;
    private LinearLayout tjzbLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private LinearLayout failedLayout;
    private ReaderTjAdatper sameTagAdapter;
    private NumberTextView commentNumberView;
    private NumberTextView commentNullView;
    public NumberTextView tvEditReply;
    private RelativeLayout rootLayout;
    private NewSharePopupWindow sharePopup;
    private ReadOverUserAdapter userAdapter;
    private WorkListCallback workListCallback;
    private LinearLayout userLayout;
    /**
     * Works object of the latest detail; the author-list click handler reads this field when
     * tapped, so it sees the latest response.
     */
    private WorkInfoBean workInfo;
    /**
     * Indexed by a week_update entry minus one, so entries must parse to 1 through 7; "1" maps to
     * the first name.
     */
    private String[] weekNames = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Id of the chapter the page was opened with, captured before any response replaces comicInfo;
     * written into the works as last_comic_id.
     */
    private String comicId;
    private EasyRefreshLayout refreshLayout;
    private ImageView alertIcon;
    private TextView alertText;
    private LinearLayout alertLayout;
    private TextView alertFavoriteText;
    private TextView alertOpenText;
    private NestedScrollView scrollView;
    private LinearLayout changeRecommendLayout;
    private LinearLayout commentRootLayout;
    private CusConvenientBanner commentBanner;
    private LinearLayout commentAllLayout;
    private ComicCommentDialog commentDialog;
    /**
     * Y of the last ACTION_DOWN on the scroll view, compared with the ACTION_UP position in
     * onScrollTouch.
     */
    private float touchDownY;
    // Blocks repeated like requests until the previous one has answered
    private boolean likeEnabled = true;
    /**
     * True while a recommend-change request is in flight; requestRecommendChange drops clicks
     * until WorkListCallback clears it.
     */
    private boolean recommendLoading = false;
    /**
     * Set by a LoginDialogEvent with stem 4001 and consumed by the next detail response that has a
     * non-empty user list, which then calls userAdapter.focus().
     */
    private boolean focusPending = false;

    /**
     * Shared by alertOpenText and, in refreshFavoriteUi, alertFavoriteText; both open the
     * notification settings through NotificationSetUtil.
     */
    private View.OnClickListener alertClickListener = this::onNotificationSettingClick;

    /**
     * Starts the page for a result; the bean goes in the "comicInfoBean" extra, which onCreate
     * reads before anything else, so it must be non-null.
     */
    public static void startAcitivty(Activity activity, ComicInfoBean comicInfoBean, int requestCode) {
        Intent intent = new Intent(activity, ReadOverActivity.class);
        intent.putExtra("comicInfoBean", comicInfoBean);
        activity.startActivityForResult(intent, requestCode);
        // Custom enter transition; finish() applies activity_down and activity_close on the way
        // out.
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_up);
    }

    /**
     * Tells other EventBus subscribers the work's new favorite flag after a bookshelf change;
     * skipped while comicInfo is null.
     */
    private void notifyDingyueChanged() {
        if (comicInfo != null)
            EventBus.getDefault().post(new DingyueEvent().setIs_favorite(comicInfo.getIs_favorite()).setWorkId(comicInfo.getWorks().getId()));
    }

    /**
     * Shows the loading dialog and posts the detail request for comicInfo's id; comicOverCallback
     * cancels the dialog when the answer arrives. reload, reloadComic and the login event all call
     * this, so each rebuilds the page from a fresh response.
     */
    private void loadComicDetail() {
        showDialog();
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.getComicOverDetail());
        apiParams.with("comic_id", comicInfo.getId());
        ServiceProvider.postAsyn(this, comicOverCallback,
                apiParams, ComicActicleBean.class, this);
    }

    /**
     * Returns the given id to the caller under "comicId" with READ_PAGE_RESULT_CODE and closes;
     * both recommendation lists hand the chosen work back through here.
     */
    private void finishWithResult(String comicId) {
        Intent intent = new Intent();
        intent.putExtra("comicId", comicId);
        setResult(READ_PAGE_RESULT_CODE, intent);
        finish();
    }

    @Override
    public void init() {
        // onCommentClick shows this dialog, so it must exist before initListener wires that click.
        commentDialog = new ComicCommentDialog(this);
        workListCallback = new WorkListCallback();
    }

    @Override
    public void initData() {
        // Shows the title from the Intent extra at once, before the detail response arrives.
        titleView.setText(comicInfo.getWorks().getTitle());
        loadComicDetail();
    }

    @Override
    public void initListener() {
        alertLayout.setOnClickListener(this::onCollectionClick);
        alertOpenText.setOnClickListener(alertClickListener);
        commentAllLayout.setOnClickListener(this::onCommentClick);
        changeRecommendLayout.setOnClickListener(this::onRecommendChangeClick);
        scrollView.setOnTouchListener(this::onScrollTouch);
        // A refresh, if one starts, closes the page rather than reloading; pull-to-refresh is
        // turned off in initView and the header is a BackHeaderView.
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                finish();
            }
        });
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        bannerContainer = findViewById(R.id.bannerContainer);
        updateText = findViewById(R.id.tv_read_over_update);
        RecyclerView authorRecycler = findViewById(R.id.rv_read_over_author);
        recommendImage = findViewById(R.id.sdv_read_over_recommend);
        avatarImage = findViewById(R.id.sdv_avatar);
        recommendRecycler = findViewById(R.id.rlv_read_page_recommend);
        similarRecycler = findViewById(R.id.rlv_read_page_similar);
        recommendLayout = findViewById(R.id.ll_read_page_recommend);
        similarLayout = findViewById(R.id.ll_read_page_similar);
        tjzbLayout = findViewById(R.id.item_read_page_tjzb_ll);
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        // Authors are listed vertically; the adapter is kept in userAdapter so each detail
        // response can refill it.
        authorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        authorRecycler.setAdapter(userAdapter = new ReadOverUserAdapter(this));
        LinearLayoutManager similarLayoutManager = new LinearLayoutManager(this);
        // Recommended works scroll sideways, while same-tag works use the three-column grid set up
        // next.
        similarLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        similarRecycler.setLayoutManager(similarLayoutManager);
        recommendRecycler.setLayoutManager(new FullyGridLayoutManager(this, 3));
        recommendRecycler.addItemDecoration(new SimilarItemDecoration());
        rootLayout = findViewById(R.id.rl_root);
        sharePopup = new NewSharePopupWindow(this, new BaseUiListener(this, true));
        failedLayout = findViewById(R.id.ll_failed);
        titleView = findViewById(R.id.tv_title);
        userLayout = findViewById(R.id.ll_user);
        refreshLayout = findViewById(R.id.erl_read_over);
        refreshLayout.setRefreshHeadView(new BackHeaderView(this));
        refreshLayout.setEnablePullToRefresh(false);
        scrollView = findViewById(R.id.msv_read_over);
        changeRecommendLayout = findViewById(R.id.read_page_over_recommend_change);
        editReplyLayout = findViewById(R.id.ll_edit_reply);
        editReplyLayout.setOnClickListener(this);
        commentBanner = findViewById(R.id.view_comment_comic_banner);
        commentNumberView = findViewById(R.id.tv_comment_number);
        commentAllLayout = findViewById(R.id.view_comment_comic_all);
        commentRootLayout = findViewById(R.id.view_comment_comic_root);
        commentNullView = findViewById(R.id.view_comment_comic_null);
        alertIcon = findViewById(R.id.read_over_alert_iv);
        alertText = findViewById(R.id.read_over_alert_tv);
        alertLayout = findViewById(R.id.read_over_alert_ll);
        alertFavoriteText = findViewById(R.id.read_over_alert_favorite);
        alertOpenText = findViewById(R.id.read_over_alert_open);
        // The comment section is shown only when the stored comic comment state is 1; any other
        // value hides it for the page's lifetime.
        if (1 == StartSPUtils.getComicCommentState()) {
            commentRootLayout.setVisibility(View.VISIBLE);
        } else {
            commentRootLayout.setVisibility(View.GONE);
        }
        tvEditReply = findViewById(R.id.tv_edit_reply);
    }

    private void onCommentClick(View view) {
        // Ignores the click until comicInfo has an id, since the dialog is shown for that chapter.
        if (comicInfo == null || comicInfo.getId() == null) {
            return;
        }
        commentDialog.show(comicInfo);
    }

    // Pulling down while already at the top closes the page
    private boolean onScrollTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float upY = event.getY();
            // touchDownY minus upY below -40 means the finger moved down more than 40 pixels; e.g.
            // down at 100 and up at 150 gives -50, so the page closes if the view is scrolled to
            // the top.
            if ((touchDownY - upY) < -40 && scrollView.getScrollY() == 0) {
                finish();
            }
        }
        // Returning false leaves the event to NestedScrollView, so normal scrolling still works.
        return false;
    }

    /**
     * Handles every detail response, the first one and each reload alike, rebuilding every section
     * from the answer.
     */
    private IDataResponse comicOverCallback = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            cancelDialog();
            // Skips the response when failedLayout is null, since no view could be updated.
            if (failedLayout == null) {
                return;
            }
            // Clears earlier failure views so a retry does not stack a second failedView or
            // noDateView.
            failedLayout.removeAllViews();
            failedLayout.setVisibility(View.GONE);
            if (DataRequestTool.noError(ReadOverActivity.this, data)) {
                ComicActicleBean comicActicleBean = (ComicActicleBean) data.getData();
                // A successful response without a body shows failedView and keeps the title
                // visible.
                if (comicActicleBean == null) {
                    failedLayout.addView(failedView);
                    failedLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    return;
                }
                comicDetail = comicActicleBean.getData();
                if (comicDetail != null) {
                    // From here on comicInfo is the server copy, so the like, bookshelf and
                    // statistics code uses fresh flags and ids.
                    comicInfo = comicDetail;
                    // Copies the favorite flag and the opening chapter id into the works object,
                    // which the adapters and share popup receive.
                    comicDetail.getWorks().setIs_favorite(comicDetail.getIs_favorite());
                    comicDetail.getWorks().setLast_comic_id(comicId);
                    workInfo = comicDetail.getWorks();
                    int status = workInfo.getStatus();
                    // Status 2 lists the update weekdays and refreshes the reminder banner; status
                    // 3 and any other value set fixed texts without calling refreshFavoriteUi.
                    if (2 == status) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // No weekday list shows the waiting text instead of the formatted
                        // schedule.
                        if (workInfo.getWeek_update() == null || workInfo.getWeek_update().isEmpty()) {
                            updateText.setText(getString(R.string.work_week_update_wait));
                        } else {
                            for (int i = 0; i < workInfo.getWeek_update().size(); i++) {
                                // Each entry is a 1-based day number; e.g. ["1", "3"] joins the
                                // first and third names with 、, and an entry outside 1..7 throws
                                // an index error.
                                stringBuilder.append(weekNames[Integer.parseInt(workInfo.getWeek_update().get(i)) - 1]);
                                if (i < workInfo.getWeek_update().size() - 1) {
                                    stringBuilder.append("、");
                                }
                                String updateHtml = String.format(getString(R.string.comic_week_update_format), stringBuilder.toString());
                                // The format result is parsed as HTML, so the string resource can
                                // style the day list.
                                updateText.setText(Html.fromHtml(updateHtml));
                            }
                        }
                        refreshFavoriteUi(comicDetail);
                    } else if (3 == status) {
                        updateText.setText("本作品已完结！");
                        alertFavoriteText.setText("看看下面为你推荐的作品吧");
                    } else {
                        updateText.setText("本作品暂无更新");
                        alertFavoriteText.setText("看看下面为你推荐的作品吧");
                    }

                    commentNumberView.setNumber(comicDetail.getComments());

                    // At most six same-tag works fill the grid; with none the whole recommend
                    // section is hidden.
                    if (!CommonUtils.listIsEmpty(comicDetail.getSame_tag_works())) {
                        sameTagAdapter = new ReaderTjAdatper(ReadOverActivity.this, CommonUtils.subListMax(comicDetail.getSame_tag_works(), 6), workInfo);
                        recommendRecycler.setAdapter(sameTagAdapter);
                        sameTagAdapter.setOnItemClickListener((bean, selectPosition) -> {
                            // Only selectPosition 5 records the item-click statistic; every click
                            // then returns the work's first_words_num as the result id.
                            if (selectPosition == 5) {
                                WKParams wkParams = new WKParams("comic_chapterend");
                                wkParams.setResource_id("1020025");
                                wkParams.setComic_id(bean.getId());
                                wkParams.setFromComicCollection(comicInfo.getWorks().getIs_favorite());
                                wkParams.setFromComicChapterId(comicInfo.getId());
                                wkParams.setFromComicId(comicInfo.getWorks().getId());
                                StatisticalUtils.eventValueCount("wxc_comic_chapterend_rec10024_item_click", wkParams);
                            }
                            finishWithResult(bean.getFirst_words_num());
                        });
                        sameTagAdapter.setTYPE(5);
                        // Records one show event each time the grid is built, reloads included.
                        WKParams wkParams = new WKParams("comic_chapterend");
                        wkParams.setResource_id("1020025");
                        wkParams.setFromComicCollection(comicInfo.getIs_favorite());
                        wkParams.setFromComicChapterId(comicInfo.getId());
                        wkParams.setFromComicId(comicInfo.getWorks().getId());
                        StatisticalUtils.eventValueCount("wxc_comic_chapterend_rec10024_show", wkParams);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }

                    if (!CommonUtils.listIsEmpty(comicDetail.getRecommend_works())) {
                        showSameWorks();
                    } else {
                        similarLayout.setVisibility(View.GONE);
                    }

                    // Authors are listed only when users is non-empty; an empty list with an
                    // author hides the section, and an empty list with no author leaves its
                    // visibility unchanged.
                    if (workInfo.getUsers() != null && !workInfo.getUsers().isEmpty()) {
                        userAdapter.setUserBean(workInfo.getUsers(), ReadOverUserAdapter.ITEM_TYPE_USER);
                        userAdapter.setOnRecyclerViewItemClickListener((v, position) -> {
                            // Guards the position against a users list that is shorter than the
                            // tapped row.
                            if (workInfo.getUsers() == null || workInfo.getUsers().size() <= position) {
                                return;
                            }
                            Navigator.navigateToUserHomeActivity(ReadOverActivity.this, workInfo.getUsers().get(position).getId());
                        });
                        userLayout.setVisibility(View.VISIBLE);
                        // A pending focus request from the login event is applied once here and
                        // then cleared.
                        if (focusPending) {
                            userAdapter.focus();
                            focusPending = false;
                        }
                    } else if (workInfo.getAuthor() != null) {
                        userLayout.setVisibility(View.GONE);
                    }
                    // Only the first site banner is used; it is drawn at screen width by 152 dp
                    // and logs a show event now and a click event on each tap.
                    List<ComicInfoBean.SiteBannerBean> site_banner = comicDetail.getSite_banner();
                    if (site_banner != null && !site_banner.isEmpty()) {
                        recommendImage.setVisibility(View.VISIBLE);
                        ComicInfoBean.SiteBannerBean siteBannerBean = site_banner.get(0);

                        WKParams wkParams = new WKParams(onPageName());
                        wkParams.setResource_id("1010005");
                        wkParams.setFromComicId(workInfo.getId());
                        wkParams.setFromComicCollection(comicDetail.getIs_favorite());
                        wkParams.setFromComicChapterId(comicDetail.getId());
                        // The banner type must parse as an integer here and again on click,
                        // otherwise NumberFormatException is thrown.
                        wkParams.setClickShow(Integer.parseInt(siteBannerBean.getType()), siteBannerBean.getContent(), siteBannerBean.getComic_works_id());
                        StatisticalUtils.eventValueCount("wxc_comic_chapterend_banner10005_item_show", wkParams);
                        ImageLoaderUtils.displayImageDp(siteBannerBean.getImg(), recommendImage, ScreenUtils.getScreenWidth(ReadOverActivity.this), 152);
                        // siteBannerBean is fixed to this response, while comicDetail and workInfo
                        // are read from the fields when the tap happens.
                        recommendImage.setOnClickListener(view -> {
                            if (siteBannerBean == null) {
                                return;
                            }
                            Navigator.jumpToActivityWithAction(ReadOverActivity.this, new NavigatorParams().withAction(siteBannerBean.getType()).withParems(siteBannerBean.getContent()));
                            WKParams innerWKParams = new WKParams(onPageName());
                            innerWKParams.setResource_id("1010005");
                            innerWKParams.setComic_id(siteBannerBean.getComic_works_id());
                            innerWKParams.setFromComicCollection(comicDetail.getIs_favorite());
                            innerWKParams.setFromComicId(workInfo.getId());
                            innerWKParams.setFromComicChapterId(comicDetail.getId());
                            innerWKParams.setClickShow(Integer.parseInt(siteBannerBean.getType()), siteBannerBean.getContent(), siteBannerBean.getComic_works_id());
                            StatisticalUtils.eventValueCount("wxc_comic_chapterend_banner10005_item_click", innerWKParams);
                        });
                    } else {
                        recommendImage.setVisibility(View.GONE);
                    }

                    //加载头像
                    avatarImage.setImageURI(Uri.parse(UserUtils.getAvatar(ReadOverActivity.this)));
                    // Comments come from comicInfo, which now points at comicDetail.
                    List<CommentInfoBean> comment = comicInfo.getComment();
                    if (EmptyUtils.isNotEmpty(comment)) {
                        // When the user has liked the chapter the count passed is one less; e.g.
                        // 10 likes with is_liked 1 passes 9.
                        tvEditReply.setReadCommentView(comicInfo.getIs_liked() == 1 ? comicInfo.getLikes() - 1 : comicInfo.getLikes());

                        commentNullView.setVisibility(View.GONE);
                        // Split the comments into banner pages of three
                        List<List<CommentInfoBean>> viewList = new ArrayList<>();
                        int listSize = comment.size();
                        // Ceiling division: 7 comments give 7 / 3 + 1 = 3 pages holding 3, 3 and
                        // 1; 6 comments give exactly 2.
                        int bannerSize = listSize % 3 == 0 ? listSize / 3 : listSize / 3 + 1;
                        for (int i = 0; i < bannerSize; i++) {
                            List<CommentInfoBean> perList = new ArrayList<>();
                            for (int j = i * 3; j < listSize && j < (i + 1) * 3; j++)
                                perList.add(comment.get(j));
                            viewList.add(perList);
                        }
                        int viewHeight = 0;
                        // Height follows the first page, which always holds the most rows: 114 dp
                        // per comment plus 24 dp, so three comments give about 3 × 114 + 24 = 366
                        // dp.
                        for (int k = 0; k < viewList.get(0).size(); k++) {
                            viewHeight += DensityUtils.dp2px(55 * 2 + 4);
                        }
                        viewHeight += DensityUtils.dp2px(24);
                        commentBanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
                        // A single page turns manual swiping off; more pages allow it.
                        if (bannerSize == 1) {
                            commentBanner.setManualPageable(false);
                        } else {
                            commentBanner.setManualPageable(true);
                        }
                        // Each page gets a new CommentHolderView built around the current
                        // comicInfo.
                        commentBanner.setPages(
                                this::createCommentHolder, viewList);
                        // More than three comments means more than one page, so only then is the
                        // page indicator added.
                        if (comment.size() > 3)
                            commentBanner.setPageIndicator(new int[]{R.drawable.ic_collector_recommend_banner, R.drawable.ic_collector_recommend_banner_s})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                        commentBanner.setTag(comment);
                    } else {
                        commentNullView.setVisibility(View.VISIBLE);
                        commentNullView.setReadOverNullCommentView(comicInfo.getIs_liked() == 1 ? comicInfo.getLikes() - 1 : comicInfo.getLikes());
                        // Between 0 and 9 likes the plain empty text is used; 10 or more formats
                        // the count into the second text; a negative count leaves the text set by
                        // setReadOverNullCommentView.
                        if (comicInfo.getLikes() >= 0 && comicInfo.getLikes() < 10) {
                            commentNullView.setText(ReadOverActivity.this.getResources().getString(R.string._no_comment));
                        } else if (comicInfo.getLikes() >= 10) {
                            commentNullView.setText(ReadOverActivity.this.getResources().getString(R.string._no_comment2, StringUtils.parseDigitString(String.valueOf(comicInfo.getLikes()))));
                        }
                        tvEditReply.setReadNullCommentView(comicInfo.getIs_liked() == 1 ? comicInfo.getLikes() - 1 : comicInfo.getLikes());
                    }
                }
                failedLayout.setVisibility(View.GONE);
            } else if (data.getCode() == 12002) {
                failedLayout.addView(noDateView);
                failedLayout.setVisibility(View.VISIBLE);
            } else if (data.getCode() == 12004) {
                showToast(R.string.no_more_data);
            } else {
                failedLayout.addView(failedView);
                failedLayout.setVisibility(View.VISIBLE);
            }
        }

        // Reads comicInfo when the banner asks for a holder, so pages made after a reload use the
        // new chapter.
        private ReadOverActivity.CommentHolderView createCommentHolder() {
            return new ReadOverActivity.CommentHolderView(comicInfo);
        }
    };

    /**
     * Fills the horizontal list with up to three recommended works, stores them on workInfo for
     * the adapter, and records one show event; comicDetail and workInfo must already be set.
     */
    private void showSameWorks() {
        List<WorkInfoBean> list = CommonUtils.subListMax(comicDetail.getRecommend_works(), 3);
        workInfo.setRecommend_works(list);
        workInfo.setLast_comic_id(comicInfo.getId());
        SameWorksAdatper sameWorksAdatper = new SameWorksAdatper(this, workInfo);
        TextView headerView = new TextView(this);
        TextView footerView = new TextView(this);
        // Blank 4 dp header and 12 dp footer views pad the ends of the row; the footer goes after
        // the last of the list.size() items.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(this, 4), ViewGroup.LayoutParams.MATCH_PARENT));
        footerView.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(this, 12), ViewGroup.LayoutParams.MATCH_PARENT));
        sameWorksAdatper.addHeaderView(headerView, 0, LinearLayout.HORIZONTAL);
        sameWorksAdatper.addFooterView(footerView, list.size(), LinearLayout.HORIZONTAL);
        similarRecycler.setAdapter(sameWorksAdatper);
        // A tap hands the adapter's id straight to finishWithResult.
        sameWorksAdatper.setOnItemClickListener(this::finishWithResult);
        sameWorksAdatper.setTYPE(4);
        WKParams wkParams = new WKParams(onPageName());
        wkParams.setResource_id("1020024");
        wkParams.setFromComicCollection(comicInfo.getIs_favorite());
        wkParams.setFromComicChapterId(comicInfo.getId());
        wkParams.setFromComicId(comicInfo.getWorks().getId());
        StatisticalUtils.eventValueCount("wxc_comic_chapterend_rec10023_show", wkParams);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_down, R.anim.activity_close);
    }

    /**
     * Receives the result of postLike once likeClick installs it; every callback that fires
     * re-enables likeEnabled, failures included.
     */
    private ServiceProvider.onResuleListener likeListener = new ServiceProvider.onResuleListener() {
        @Override
        public void setPosition(int position) {

        }

        @Override
        public void postSuccess() {
            likeEnabled = true;
            // Updates the local copy instead of reloading, then broadcasts the new like state.
            comicDetail.setIs_liked(1);
            comicDetail.setLikes(comicDetail.getLikes() + 1);
            postLikeEvent();
            showToast(R.string.thank_you_for_your_encouragement);
        }

        @Override
        public void postFail() {
            likeEnabled = true;
            // Picks the message by connectivity: connected but failed shows the slow-network text,
            // offline shows the disconnected text.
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
            likeEnabled = true;
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }
    };

    /**
     * Lets other subscribers update their like state for this chapter; nothing is posted while
     * comicDetail is null.
     */
    private void postLikeEvent() {
        if (comicDetail != null) {
            EventBus.getDefault().post(new LikeEvent().setComicId(comicDetail.getId()).setIsLike(comicDetail.getIs_liked()));
        }
    }

    /**
     * Sends a like only when the chapter is not yet liked; a click while a request is pending, or
     * on an already liked chapter, does nothing.
     */
    public void likeClick() {
        if (!likeEnabled) {
            return;
        }
        if (comicDetail == null) {
            showToast("网络好像不太好，过几分钟刷新试试 >_<");
        } else {
            // Installing likeListener first routes ServiceProvider's answer here rather than to
            // bookshelfListener, which collentionWorkClick installs the same way.
            ServiceProvider.setListener(likeListener);
            if (comicDetail.getIs_liked() == 0) {
                ServiceProvider.postLike(this, comicDetail.getId(), "1");
                // Cleared again in the likeListener callbacks, which blocks double submits.
                likeEnabled = false;
            }
        }
    }

    /**
     * Adds the work to the bookshelf when it is not a favorite yet; when it already is, only the
     * listener is installed and no request is sent.
     */
    public void collentionWorkClick() {
        //收藏
        if (comicInfo == null || comicInfo.getWorks() == null) {
            showToast("网络好像不太好，过几分钟刷新试试 >_<");
            return;
        }
        ServiceProvider.setListener(bookshelfListener);
        if (comicInfo.getIs_favorite() == 0) {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req",
                    getWKParams().setComic_id(comicInfo.getWorks().getId()).setFromComicChapterId(null));
            ServiceProvider.postAttention(this, comicInfo.getWorks().getId(), "1");
        }
    }

    /**
     * Updates comicInfo's favorite flag, logs the outcome, notifies other pages and redraws the
     * reminder banner.
     */
    private ServiceProvider.onResuleListener bookshelfListener = new ServiceProvider.onResuleListener() {
        @Override
        public void setPosition(int position) {
        }

        @Override
        public void postSuccess() {
            comicInfo.setIs_favorite(1);
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_succ",
                    getWKParams().setComic_id(comicInfo.getWorks().getId()).setFromComicChapterId(null));
            notifyDingyueChanged();

            StringBuilder stringBuilder = new StringBuilder();
            // With a weekday schedule the toast names the days, built the same way as the update
            // text; otherwise a plain success text is shown.
            if (comicInfo.getWorks() != null && !EmptyUtils.isEmpty(comicInfo.getWorks().getWeek_update())) {
                ArrayList<String> weekUpdate = comicInfo.getWorks().getWeek_update();
                for (int i = 0; i < weekUpdate.size(); i++) {
                    stringBuilder.append(weekNames[Integer.parseInt(weekUpdate.get(i)) - 1]);
                    if (i < weekUpdate.size() - 1) {
                        stringBuilder.append("、");
                    }
                }
                String strs = String.format(getResources().getString(R.string.comic_week_update), stringBuilder.toString());
                ToastUtils.showToast(ReadOverActivity.this, strs);
            } else {
                String strs = getResources().getString(R.string._collection_success);
                ToastUtils.showToast(ReadOverActivity.this, strs);
            }

            refreshFavoriteUi(comicInfo);
        }

        @Override
        public void postFail() {
            StatisticalUtils.eventValueCount("wxc_comic_add_bookshelf_req_error",
                    getWKParams().setComic_id(comicInfo.getWorks().getId()).setFromComicChapterId(null));
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            // Removing the favorite mirrors postSuccess: flag 0, statistic, event, toast and
            // banner refresh.
            comicInfo.setIs_favorite(0);
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_succ",
                    getWKParams().setComic_id(comicInfo.getWorks().getId()).setFromComicChapterId(null));
            notifyDingyueChanged();
            String strs = getResources().getString(R.string._collection_failed);
            ToastUtils.showToast(ReadOverActivity.this, strs);
            refreshFavoriteUi(comicInfo);
        }

        @Override
        public void deleteFail() {
            StatisticalUtils.eventValueCount("wxc_comic_del_bookshelf_req_error",
                    getWKParams().setComic_id(comicInfo.getWorks().getId()).setFromComicChapterId(null));
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share popup so it can complete the share flow it started.
        sharePopup.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Sharing waits for the detail response, since it shares comicDetail's works.
                if (comicDetail == null || comicDetail.getWorks() == null) {
                    return;
                }
                sharePopup.setShareData(NewSharePopupWindow.ShareSource.sbook, comicDetail.getWorks());
                sharePopup.show();
                break;
            case R.id.ll_edit_reply:
                // Stops when isLogin with 2003 returns false, so the reply dialog is never opened
                // without login.
                if (!ManManAppliction.isLogin(ReadOverActivity.this, 2003)) {
                    return;
                }
                if (comicDetail != null) {
                    // A bare comment carrying only the chapter id is the target of a new comic
                    // comment.
                    CommentInfoBean commentInfoBeanTemp = new CommentInfoBean();
                    commentInfoBeanTemp.setComic_id(comicDetail.getId());
                    EditCommentEvent editCommentEvent = new EditCommentEvent();
                    editCommentEvent.setComment(commentInfoBeanTemp);
                    editCommentEvent.setCommentType(EditCommentReplyDialog.COMIC_COMMENT);
                    EditCommentReplyDialog editCommentReplyDialog = new EditCommentReplyDialog(ReadOverActivity.this, 3, editCommentEvent);
                    // Dismissing the dialog reloads the detail, which redraws the comment banner
                    // with the latest comments.
                    editCommentReplyDialog.setOnDismissListener(this::reloadComic);
                    editCommentReplyDialog.show(3001);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the extra before super.onCreate; a missing extra makes comicInfo.getId() throw
        // here.
        comicInfo = (ComicInfoBean) getIntent().getSerializableExtra("comicInfoBean");
        comicId = comicInfo.getId();
        // These base-class flags are set before super.onCreate runs.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_over);
        // Order matters: init creates the dialog and callback, initView finds the views that
        // initData and initListener use, and initData starts the first request.
        init();
        initView();
        initData();
        initListener();
        if (ADUtils.getReadOverBanner() == 1) {
            loadAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    private void loadAd() {
        // Asks for a full-width, auto-height ad with this activity as the listener; video plays
        // muted and only on Wi-Fi.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, createAdSize(), "YOUR_GDT_APP_ID", this, "YOUR_GDT_POS_ID");
        VideoOption videoOption = new VideoOption.Builder()
                // 设置视频自动播放策略
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                // 设置是否静音
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        // Requests a single ad, which onADLoaded takes as the first list entry.
        nativeExpressAD.loadAD(1);
    }

    private ADSize createAdSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onResume() {
        super.onResume();
        hintKbTwo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivery is active only between onStart and onStop, so login events while the
        // page is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String onPageName() {
        return "comic_chapterend";
    }

    @Override
    public void reload() {
        // Refetches the detail; loadComicDetail shows the loading dialog again.
        loadComicDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        // Always reloads the detail after login, then opens a follow-up page chosen by the event's
        // stem value; 4001 instead marks the author list for focus().
        loadComicDetail();
        if (event.getStemFrom() == 8001) {
            ShakeActivity.startActivity(this);
        } else if (event.getStemFrom() == 8003) {
            MineAccountActivity.startActivity(this);
        } else if (event.getStemFrom() == 8004) {
            VipActivity.startActivity(this);
        } else if (event.getStemFrom() == 8005) {
            VipPayActivity.startActivity(this);
        } else if (event.getStemFrom() == 4001) {
            // The flag is acted on by comicOverCallback, not here.
            focusPending = true;
        }
    }

    @Override
    public WKParams getWKParams() {
        // Base statistic fields for this page; comicInfo and its works must be non-null.
        return new WKParams(onPageName()).setFromComicCollection(comicInfo.getIs_favorite()).setFromComicChapterId(comicInfo.getId())
                .setFromComicId(comicInfo.getWorks().getId());
    }

    @Override
    public void onNoAD(AdError error) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Destroys any earlier ad and clears the container so only the newest ad view is shown.
        if (adView != null) {
            adView.destroy();
        }
        if (!(bannerContainer.getVisibility() == View.VISIBLE)) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        // Uses the first ad; the list must not be empty.
        adView = adList.get(0);
        bannerContainer.addView(adView);
        adView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Closing the ad removes it and hides the container; the ad object itself is destroyed on
        // the next load or in onDestroy.
        if (bannerContainer != null && bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    /**
     * Handles the recommend-change answer by swapping up to six new works into the same-tag grid's
     * adapter.
     */
    public class WorkListCallback implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            if (tjzbLayout == null) {
                return;
            }
            if (DataRequestTool.noError(ReadOverActivity.this, data)) {
                // A response of another type is ignored but still clears the loading flag.
                if (!(data.getData() instanceof WorkListBean)) {
                    recommendLoading = false;
                    return;
                }
                List<WorkInfoBean> workInfoBeanList = ((WorkListBean) data.getData()).getData();
                // Reuses sameTagAdapter, so the grid must have been built by an earlier detail
                // response.
                sameTagAdapter.setWorkInfoBeanList(CommonUtils.subListMax(workInfoBeanList, 6), comicInfo.getWorks());
            }
            recommendLoading = false;
        }
    }

    /**
     * Asks the server for another set of works for the current work id; only one request runs at a
     * time.
     */
    private void requestRecommendChange() {
        if (recommendLoading) {
            return;
        }
        recommendLoading = true;
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.worksRecommendChange());
        apiParams.with("worksId", comicInfo.getWorks().getId());
        ServiceProvider.postAsyn(this, workListCallback,
                apiParams, WorkListBean.class, this);
    }

    /**
     * Draws the reminder banner from the given bean's favorite flag: a favorite with notifications
     * off keeps the banner visible with an open-settings prompt, a favorite with notifications on
     * hides it, and a non-favorite shows the red add prompt.
     */
    private void refreshFavoriteUi(ComicInfoBean comicInfo) {
        // Starts with no listener so the text is clickable only in the notifications-off branch.
        alertFavoriteText.setOnClickListener(null);
        if (comicInfo.getIs_favorite() == 1) {
            alertLayout.setBackgroundResource(R.drawable.bg_f9f9f9_round);
            alertIcon.setSelected(true);
            alertText.setText("已开通提醒");
            alertText.setTextColor(getResources().getColor(R.color.important_text_color));
            if (!NotificationSetUtil.isNotificationEnabled(this)) {
                alertLayout.setVisibility(View.VISIBLE);
                alertOpenText.setVisibility(View.VISIBLE);
                alertFavoriteText.setText("请打开APP消息通知，否则无法收到通知");
                alertFavoriteText.setOnClickListener(alertClickListener);
                alertText.setText("已收藏");
                alertLayout.setVisibility(View.VISIBLE);
            } else {
                alertLayout.setVisibility(View.GONE);
                alertOpenText.setVisibility(View.GONE);
                alertFavoriteText.setText("更新会提醒您，记得来看哦~");
            }
        } else {
            alertLayout.setBackgroundResource(R.drawable.red_round);
            alertLayout.setVisibility(View.VISIBLE);
            alertIcon.setSelected(false);
            alertText.setText("更新提醒我");
            alertText.setTextColor(getResources().getColor(R.color.white));
            alertFavoriteText.setText("收藏后，作品更新会提醒你哦！");
            alertFavoriteText.setVisibility(View.VISIBLE);
            alertOpenText.setVisibility(View.GONE);
        }
    }

    private void onCollectionClick(View view) {
        collentionWorkClick();
    }

    private void onNotificationSettingClick(View view) {
        NotificationSetUtil.gotoSet(this);
    }

    private void reloadComic() {
        loadComicDetail();
    }

    private void onRecommendChangeClick(View view) {
        requestRecommendChange();
    }

    /**
     * One banner page: a RecyclerView of up to three comments, with the adapter made once per
     * holder and its data replaced in UpdateUI.
     */
    public class CommentHolderView implements Holder<ArrayList<CommentInfoBean>> {
        private RecyclerView recyclerView;
        private ReadPageCommentAdapter commentAdapter;

        public CommentHolderView(ComicInfoBean comicInfoBean) {
            commentAdapter = new ReadPageCommentAdapter(comicInfoBean);
            commentAdapter.setOnItemClickListener((adapter, view, position) -> {

                // Fast repeat taps are dropped before opening the comment detail page.
                if (CommonUtils.isFastDoubleClick())
                    return;

                CommentInfoBean commentInfoBean = (CommentInfoBean) adapter.getData().get(position);
                // Opens the tapped comment with the chapter id from the bean this holder was built
                // with.
                CommentInfoActivity.startActivity(ReadOverActivity.this, commentInfoBean, comicInfoBean.getId());

            });
        }

        @Override
        public View createView(Context context) {
            // Inflates without a parent; the banner adds the returned view to its page.
            recyclerView = (RecyclerView) LayoutInflater.from(ReadOverActivity.this).inflate(R.layout.view_read_page_comment, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(ReadOverActivity.this));
            recyclerView.setAdapter(commentAdapter);
            return recyclerView;
        }

        @Override
        public void UpdateUI(Context context, int i, ArrayList<CommentInfoBean> commentInfoBeans) {
            // Replaces the adapter's data with this page's comments each time the banner binds the
            // page.
            commentAdapter.setNewData(commentInfoBeans);
        }
    }
}
