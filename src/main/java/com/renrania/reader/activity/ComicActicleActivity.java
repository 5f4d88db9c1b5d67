/*
 * Reader screen for one comic chapter. Page images fill a RecyclerView between an author header
 * and a footer with like, comment, share, previous/next, reward and hot-reply controls, and a
 * right-side drawer lists the topic's chapters. The target comic travels in static fields that the
 * start methods set and the new instance reads in initView and initData. The article, chapter and
 * hot-reply callbacks and the like/favorite listeners receive this activity and reach its private
 * views and state through the static accessors. Tapping the content toggles the top and bottom
 * bars, and saveReadState records per-topic progress in the greenDAO read-state table.
 */
package com.renrania.reader.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.ChapterAdapter;
import com.renrania.reader.adapter.ComicReaderAdapter;
import com.renrania.reader.adapter.ReplyAdapter;
import com.renrania.reader.adapter.ReplyListViewAdapter;
import com.renrania.reader.base.BaseActivity;
import com.renrania.reader.base.BaseDao;
import com.renrania.reader.base.MyApplication;
import com.renrania.reader.bean.ComicActicleBean;
import com.renrania.reader.bean.ComicBean;
import com.renrania.reader.bean.ItemComicBean;
import com.renrania.reader.greenDao.ReadStateBean;
import com.renrania.reader.greenDao.ReadStateBeanDao;
import com.renrania.reader.net.CommonInterface;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.utils.MyPreferences;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.BottomView;
import com.renrania.reader.views.ReCanvasListView;
import com.renrania.reader.views.Topbar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentScrollListener;
import unnamed.GuideClickListener;
import unnamed.GuideButtonListener;
import unnamed.ChapterScrollListener;
import unnamed.TopbarMoreListener;
import unnamed.ArticleDataCallback;
import unnamed.BottomBarListener;
import unnamed.TopicChapterCallback;
import unnamed.HotReplyCallback;
import unnamed.LikeResultListener;
import unnamed.FavoriteResultListener;

/**
 * Implements the plain View click interface and three adapter click interfaces; the adapters'
 * no-argument onClick toggles the bars, while onClick(View) dispatches on view id.
 */
public class ComicActicleActivity extends BaseActivity implements View.OnClickListener, ComicReaderAdapter.OnClickListener, ReplyAdapter.OnClickListener, ReplyListViewAdapter.OnClickListener {

    private ImageButton noNetBackButton;
    private RecyclerView contentList;
    private LinearLayout findMoreLayout;
    private LinearLayout netErrorLayout;
    private Topbar topbar;
    private BottomView bottomBar;
    private DrawerLayout drawer;
    private RecyclerView chapterList;
    private LinearLayout footerLayout;
    private FrameLayout headerLayout;
    private RelativeLayout chapterListHeader;
    private RelativeLayout chapterListFooter;
    private SimpleDraweeView avatarView;
    private TextView authorName;
    private TextView moreDataTip;
    private ReCanvasListView hotReplyList;
    private TextView authorDesc;
    private RelativeLayout likeLayout;
    private TextView likeNumber;
    private RelativeLayout commentLayout;
    private RelativeLayout shareLayout;
    private TextView commentNumber;
    private RelativeLayout preComicLayout;
    private RelativeLayout nextComicLayout;
    private ImageView likeIcon;
    private ImageView commentIcon;
    private TextView noDataTip;
    private TextView shareNumber;
    private LinearLayout blottersLayout;
    private ImageButton blottersButton;
    private TextView blottersHistory;
    private ComicReaderAdapter readerAdapter;
    private ChapterAdapter chapterAdapter;
    private ReplyListViewAdapter hotReplyAdapter;
    private LinearLayout authorLayout;
    /**
     * Static so that the static showGuideSlide can inflate it; each initView overwrites it with
     * the current instance's stub.
     */
    private static ViewStub guideStub;
    private ComicActicleBean articleBean;
    /**
     * Only the ItemComicBean start method sets this; the id-based start method leaves any earlier
     * value in place.
     */
    private static ItemComicBean currentItem;
    private List<ComicBean> chapters;
    /**
     * Page number for the chapter-list request, starting at 1 and advanced through
     * nextChapterPage.
     */
    private int chapterPage = 1;
    private ReadStateBeanDao readStateDao;
    public View rootView;
    public int screenHeight;
    /**
     * While true, shouldLoadMore returns false, so no further chapter page is requested during a
     * load.
     */
    public boolean loading;
    /**
     * Static hand-off of the comic to open; read by initData and getHotReplyData of the next
     * instance.
     */
    private static String comicId;
    private static String comicTitle;
    /**
     * Static, but reset in initView, so each new instance of this activity starts with the bars
     * shown.
     */
    public static int toggle = 0;
    /**
     * Duration in milliseconds of each bar slide animation.
     */
    private static final int ANIM_DURATION = 150;

    /**
     * These static accessors and wrappers exist so that the callback and listener classes can read
     * and drive this activity's private state.
     */
    public static RecyclerView getContentList(ComicActicleActivity activity) {
        return activity.contentList;
    }

    public static ReplyListViewAdapter setHotReplyAdapter(ComicActicleActivity activity, ReplyListViewAdapter hotReplyAdapter) {
        activity.hotReplyAdapter = hotReplyAdapter;
        return activity.hotReplyAdapter;
    }

    public static ComicActicleBean setArticleBean(ComicActicleActivity activity, ComicActicleBean bean) {
        activity.articleBean = bean;
        return activity.articleBean;
    }

    public static ItemComicBean getCurrentItem() {
        return currentItem;
    }

    public static void switchPanel(ComicActicleActivity activity, int type) {
        activity.switchPanel(type);
    }

    public static void saveReadState(ComicActicleActivity activity, ReadStateBean readState) {
        activity.saveReadState(readState);
    }

    public static void setBarsVisible(ComicActicleActivity activity, boolean visible) {
        activity.setBarsVisible(visible);
    }

    public static void setupBottomBar(ComicActicleActivity activity, ComicActicleBean bean) {
        activity.initBottomBar(bean);
    }

    public static boolean canLoadMore(ComicActicleActivity activity) {
        return activity.shouldLoadMore();
    }

    /**
     * Post-increment: returns the current page and then advances the field, e.g. 1 is returned and
     * the field becomes 2.
     */
    public static int nextChapterPage(ComicActicleActivity activity) {
        return activity.chapterPage++;
    }

    public static DrawerLayout getDrawer(ComicActicleActivity activity) {
        return activity.drawer;
    }

    public static ComicActicleBean getArticleBean(ComicActicleActivity activity) {
        return activity.articleBean;
    }

    public static LinearLayout getBlottersLayout(ComicActicleActivity activity) {
        return activity.blottersLayout;
    }

    public static ComicReaderAdapter getReaderAdapter(ComicActicleActivity activity) {
        return activity.readerAdapter;
    }

    public static Topbar getTopbar(ComicActicleActivity activity) {
        return activity.topbar;
    }

    public static BottomView getBottomBar(ComicActicleActivity activity) {
        return activity.bottomBar;
    }

    public static TextView getCommentNumber(ComicActicleActivity activity) {
        return activity.commentNumber;
    }

    public static ImageView getCommentIcon(ComicActicleActivity activity) {
        return activity.commentIcon;
    }

    public static ImageView getLikeIcon(ComicActicleActivity activity) {
        return activity.likeIcon;
    }

    public static TextView getLikeNumber(ComicActicleActivity activity) {
        return activity.likeNumber;
    }

    public static TextView getShareNumber(ComicActicleActivity activity) {
        return activity.shareNumber;
    }

    public static LinearLayout getAuthorLayout(ComicActicleActivity activity) {
        return activity.authorLayout;
    }

    public static SimpleDraweeView getAvatarView(ComicActicleActivity activity) {
        return activity.avatarView;
    }

    public static TextView getAuthorName(ComicActicleActivity activity) {
        return activity.authorName;
    }

    public static TextView getAuthorDesc(ComicActicleActivity activity) {
        return activity.authorDesc;
    }

    public static List getChapters(ComicActicleActivity activity) {
        return activity.chapters;
    }

    public static ChapterAdapter getChapterAdapter(ComicActicleActivity activity) {
        return activity.chapterAdapter;
    }

    public static ReplyListViewAdapter getHotReplyAdapter(ComicActicleActivity activity) {
        return activity.hotReplyAdapter;
    }

    public static ReCanvasListView getHotReplyList(ComicActicleActivity activity) {
        return activity.hotReplyList;
    }

    public static TextView getNoDataTip(ComicActicleActivity activity) {
        return activity.noDataTip;
    }

    public static TextView getMoreDataTip(ComicActicleActivity activity) {
        return activity.moreDataTip;
    }

    /**
     * Passes id and title through static fields instead of Intent extras; the new instance reads
     * them during its own initialization, which runs after this method returns.
     */
    public static void startComicArticleAcitivty(Context context, String id, String title, boolean clearOld) {
        Intent intent = new Intent(context, ComicActicleActivity.class);
        if (clearOld) {
            // Applied only when clearOld is true; the chapter-to-chapter navigation passes false.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        comicId = id;
        comicTitle = title;
    }

    public static void startComicArticleAcitivty(Context context, ItemComicBean bean) {
        // Also stores the whole item in currentItem, then takes the id and title from it; a null
        // bean would fail at getComic_id after the activity was already requested.
        context.startActivity(new Intent(context, ComicActicleActivity.class));
        currentItem = bean;
        comicId = currentItem.getComic_id();
        comicTitle = currentItem.getTitle();
    }

    // 1 shows the reader content, 3 shows the network error view
    private void switchPanel(int type) {
        // Type 1 shows the drawer with the reader and hides the error views; type 3 does the
        // opposite; any other value changes nothing.
        switch (type) {
            case 1:
                drawer.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                noNetBackButton.setVisibility(View.GONE);
                break;
            case 3:
                drawer.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                noNetBackButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_acticle_details;
    }

    @Override
    public void initView() {
        contentList = (RecyclerView) findViewById(R.id.rlv_comic_content);
        findMoreLayout = (LinearLayout) findViewById(R.id.ll_find_more);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        guideStub = (ViewStub) findViewById(R.id.guide_root_slide);
        contentList.setLayoutManager(new LinearLayoutManager(context));
        // Inflated with the list as parent but not attached, so the views get list layout params
        // and are later handed to the reader adapter as header and footer.
        footerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_comic_reader_footer, contentList, false);
        headerLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_comic_reader_header, contentList, false);
        chapterListHeader = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_comic_reader_chapter_list_header, chapterList, false);
        chapterListFooter = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_comic_reader_chapter_list_footer, chapterList, false);
        avatarView = (SimpleDraweeView) headerLayout.findViewById(R.id.sfv_avatar);
        authorName = (TextView) headerLayout.findViewById(R.id.tv_name);
        authorDesc = (TextView) headerLayout.findViewById(R.id.tv_author_desc);
        authorLayout = (LinearLayout) headerLayout.findViewById(R.id.ll_author);
        likeLayout = (RelativeLayout) footerLayout.findViewById(R.id.rl_like);
        likeNumber = (TextView) footerLayout.findViewById(R.id.tv_like_number);
        commentLayout = (RelativeLayout) footerLayout.findViewById(R.id.rl_comment);
        shareLayout = (RelativeLayout) footerLayout.findViewById(R.id.rl_share);
        commentNumber = (TextView) footerLayout.findViewById(R.id.tv_comment_number);
        preComicLayout = (RelativeLayout) footerLayout.findViewById(R.id.rl_pre_comic);
        nextComicLayout = (RelativeLayout) footerLayout.findViewById(R.id.rl_next_comic);
        likeIcon = (ImageView) footerLayout.findViewById(R.id.ivLike);
        commentIcon = (ImageView) footerLayout.findViewById(R.id.ivComment);
        noDataTip = (TextView) footerLayout.findViewById(R.id.tv_no_data_tip);
        moreDataTip = (TextView) footerLayout.findViewById(R.id.tv_more_data_tip);
        noNetBackButton = (ImageButton) findViewById(R.id.btn_no_net_back);
        shareNumber = (TextView) footerLayout.findViewById(R.id.tv_share_number);
        blottersButton = (ImageButton) footerLayout.findViewById(R.id.btn_blotters);
        blottersHistory = (TextView) footerLayout.findViewById(R.id.tv_blotters_history);
        blottersLayout = (LinearLayout) footerLayout.findViewById(R.id.ll_blotters);
        // Full display height in pixels, stored in a public field.
        screenHeight = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        toggle = 0;
        // Order matters: the DAO must exist before saveReadState, and initReaderAndChapters reads
        // hotReplyList out of the already inflated footer. The drawer is looked up last, so
        // switchPanel works only after initView completes.
        initDao();
        initTopbar();
        initReaderAndChapters();
        initScrollListener();
        initDrawer();
    }

    private void initDao() {
        readStateDao = BaseDao.getInstance(this).getReadStateDao();
    }

    private void initDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.dlDrawer);
        drawer.setDrawerShadow(R.drawable.shadow_drawer, Gravity.RIGHT);
    }

    private void initScrollListener() {
        contentList.setOnScrollListener(new ContentScrollListener(this));
    }

    private void initReaderAndChapters() {
        // Creates the adapter only once; later calls reuse it and simply rebind the click
        // listener, header and footer.
        if (readerAdapter == null) {
            readerAdapter = new ComicReaderAdapter(context, R.layout.item_comic_reader_image);
        }
        readerAdapter.setOnClickListener(this);
        readerAdapter.setFooterView(footerLayout);
        readerAdapter.setHeaderView(headerLayout);
        contentList.setAdapter(readerAdapter);

        hotReplyList = (ReCanvasListView) footerLayout.findViewById(R.id.rlv_hot_reply);
        chapterList = (RecyclerView) findViewById(R.id.rlv_chapter_list);
        chapterList.setLayoutManager(new LinearLayoutManager(context));
        // The chapter list and its adapter are created together; getChapters returns this same
        // list object that setDatas receives.
        if (chapterAdapter == null) {
            chapters = new ArrayList<>();
            chapterAdapter = new ChapterAdapter(context);
            chapterAdapter.setDatas(chapters);
        }
        chapterList.setAdapter(chapterAdapter);
        // ChapterScrollListener receives the activity, which can use canLoadMore and
        // nextChapterPage to page in more chapters.
        chapterList.addOnScrollListener(new ChapterScrollListener(this));
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topBar);
        // Uses the static comicTitle set by the start method that opened this screen.
        topbar.setTitle(comicTitle);
        topbar.setNextDrawable(R.drawable.img_more);
        topbar.setTopbarListener(new TopbarMoreListener(this));
    }

    @Override
    public void initListener() {
        authorLayout.setOnClickListener(this);
        findMoreLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        preComicLayout.setOnClickListener(this);
        nextComicLayout.setOnClickListener(this);
        netErrorLayout.setOnClickListener(this);
        moreDataTip.setOnClickListener(this);
        noNetBackButton.setOnClickListener(this);

        blottersButton.setOnClickListener(this);
        blottersHistory.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A null id, or the value "-1", shows an error toast and sends no request, leaving the
        // panels as the layout declares them.
        if (comicId != null && !comicId.equals("-1")) {
            getComicArticleData();
            switchPanel(1);
            // Passes this activity as the context, so the guide key is this class's name.
            showGuideSlide(this);
        } else {
            ToastUtils.showToast(context, "当前id错误，无法正常显示漫画");
        }
    }

    /**
     * Also used as the retry action when the network error panel is tapped.
     */
    public void getComicArticleData() {
        OkHttpClientManager.getAsyn(
                context,
                NetConfig.RequestUrl.getComicArticle(comicId),
                new ArticleDataCallback(this)
        );
    }

    private void initBottomBar(ComicActicleBean bean) {
        // bottomBar stays null until this runs with the loaded article, so setBarsVisible and the
        // share tap do nothing before then.
        bottomBar = (BottomView) findViewById(R.id.bottom_bar);
        bottomBar.setDatas(bean);
        bottomBar.init(context);
        bottomBar.setListener(new BottomBarListener(this));
    }

    public void nextClick() {
        if (articleBean == null) {
            showToast("漫漫君迷路了哦，请稍候再试一下~");
        } else if (articleBean.getNext_comic_id().equals("0")) {
            showToast("已经是最后一章啦~");
        } else {
            startComicArticleAcitivty(ComicActicleActivity.this, articleBean.getNext_comic_id(), articleBean.getTitle(), false);
            finish();
        }
    }

    public void lastClick() {
        if (articleBean == null) {
            showToast("漫漫君迷路了哦，请稍候再试一下~");
        } else if (articleBean.getPrevious_comic_id().equals("0")) {
            // A previous id of "0" marks the first chapter.
            showToast("已经是第一章啦~");
        } else {
            startComicArticleAcitivty(ComicActicleActivity.this, articleBean.getPrevious_comic_id(), articleBean.getTitle(), false);
            finish();
        }
    }

    /**
     * The URL uses the chapterPage field with a page size of 20; the page argument goes only to
     * TopicChapterCallback.
     */
    public void getTopicChapterData(final int page) {
        OkHttpClientManager.getAsyn(
                context,
                NetConfig.RequestUrl.getTopicData("" + articleBean.getTopic_id(), chapterPage, 20, 0, 0),
                new TopicChapterCallback(ComicActicleActivity.this, page)
        );
    }

    private boolean shouldLoadMore() {
        return isLastItemVisible() && !loading;
    }

    private boolean isLastItemVisible() {
        // Returns false until the chapter list and its adapter exist.
        if (chapterList == null || chapterList.getAdapter() == null) {
            return false;
        }

        // Counts header and footer items too, e.g. with 22 items the check passes only when
        // position 21 is the last visible one.
        int lastVisibleItemPosition = ((LinearLayoutManager) chapterList.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisibleItemPosition == chapterList.getLayoutManager().getItemCount() - 1) {
            return true;
        }

        return false;
    }

    public void getHotReplyData() {
        // Results go to HotReplyCallback, which has access to the hot-reply list and its adapter
        // through the accessors.
        OkHttpClientManager.getAsyn(context, NetConfig.RequestUrl.getHotReply(comicId, 1, 5, 0), new HotReplyCallback(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no_net_back:
                finish();
                break;
            case R.id.ll_author:
                if (articleBean == null) {
                    showToast("漫漫君迷路了哦，请稍候再试一下~");
                } else {
                    AuthorActivity.startAuthorActivity(ComicActicleActivity.this, articleBean.getTopic().getUser());
                }
                break;
            case R.id.ll_net_error:
                // Tapping the error panel repeats the article request without switching panels;
                // the panel switch is left to the callback.
                getComicArticleData();
                break;
            case R.id.rl_like:
                likeClick();
                break;
            case R.id.rl_share:
                // Share is delegated to the bottom bar, which exists only after the article has
                // loaded.
                if (bottomBar != null) {
                    bottomBar.shareRLClick();
                }
                break;

            case R.id.ll_find_more:
                // The drawer is closed first, so it is not left open even when the article has not
                // loaded and only a toast is shown.
                drawer.closeDrawer(Gravity.RIGHT);
                if (articleBean == null) {
                    showToast("漫漫君迷路了哦，请稍候再试一下~");
                } else {
                    TopicHomeActivity.startTopicHomeActivity(ComicActicleActivity.this, articleBean.getTopic().getTopic_id(), false);
                }
                break;
            case R.id.rl_comment:
                collentionClick();
                break;
            case R.id.rl_pre_comic:
                lastClick();
                break;
            case R.id.rl_next_comic:
                nextClick();
                break;

            case R.id.btn_blotters:
                if (articleBean != null) {
                    // The reward screen opens only when the article is loaded and the login check
                    // passes; otherwise nothing happens.
                    if (MyApplication.isLogin((Activity) context)) {
                        RewardActivity.startRewardActivity(ComicActicleActivity.this, articleBean.getComic_id(), articleBean.getTopic_id(), articleBean.getTopic().getUser().getId(), articleBean.getTopic().getReward(), articleBean.getTopic().getReward_avatar());
                    }
                }
                break;
            case R.id.tv_blotters_history:
                if (articleBean != null) {
                    RewardHistoryActivity.startRewardHistoryActivity(ComicActicleActivity.this, articleBean.getComic_id());
                }
                break;
            case R.id.tv_more_data_tip:
                if (articleBean != null && articleBean.getComic_id() != null) {
                    ReplyMsgActivity.startReplyActivity(ComicActicleActivity.this, articleBean.getComic_id(), null, null);
                }
                break;
            default:
                break;
        }
    }

    public void likeClick() {
        if (articleBean == null) {
            showToast("漫漫君迷路了哦，请稍候再试一下~");
        } else {
            // The listener is set on CommonInterface before every request so that the like result
            // reaches likeListener rather than the favorite one.
            CommonInterface.setListener(likeListener);
            // An is_liked of "0" sends a like; any other value removes it.
            if (articleBean.getIs_liked().equals("0")) {
                CommonInterface.postLike(context, articleBean.getComic_id());
            } else {
                CommonInterface.deleteLike(context, articleBean.getComic_id());
            }
        }
    }

    public void collentionClick() {
        if (articleBean == null) {
            showToast("漫漫君迷路了哦，请稍候再试一下~");
        } else {
            // Unlike the like action, favoriting requires a login; is_favourite "0" adds the
            // favorite and any other value removes it.
            if (MyApplication.isLogin((Activity) context)) {
                CommonInterface.setListener(favoriteListener);
                if (articleBean.getIs_favourite().equals("0")) {
                    CommonInterface.postFavorite(context, articleBean.getComic_id());
                } else {
                    CommonInterface.deleteFavorite(context, articleBean.getComic_id());
                }
            }
        }
    }

    /**
     * Each listener is built with this activity, so it can update the like or comment counters and
     * icons after the request returns.
     */
    CommonInterface.onResuleListener likeListener = new LikeResultListener(this);
    CommonInterface.onResuleListener favoriteListener = new FavoriteResultListener(this);

    private void setBarsVisible(boolean visible) {
        if (bottomBar != null) {
            if (!visible) {
                // Hiding slides the top bar to minus its height and the bottom bar down by its own
                // height, e.g. a bar at y=1800 with height 120 moves to 1920.
                ObjectAnimator toolBarAnimator = ObjectAnimator.ofFloat(topbar, "y", topbar.getY(), -topbar.getHeight());
                toolBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                toolBarAnimator.setDuration(ANIM_DURATION).start();

                ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "y", bottomBar.getY(), bottomBar.getHeight() + bottomBar.getY());
                bottomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                bottomAnimator.setDuration(ANIM_DURATION).start();
            } else {
                ObjectAnimator toolBarAnimator = ObjectAnimator.ofFloat(topbar, "y", topbar.getY(), 0);
                toolBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                toolBarAnimator.setDuration(ANIM_DURATION).start();

                // Showing returns the top bar to y=0 and puts the bottom bar flush with the
                // content list's bottom edge, e.g. bottom 1920 and height 120 gives y=1800.
                ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "y", bottomBar.getY(), contentList.getBottom() - bottomBar.getHeight());
                bottomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                bottomAnimator.setDuration(ANIM_DURATION).start();
            }
        }
    }

    private void saveReadState(ReadStateBean readState) {
        // Loads every saved state of the same topic, so only one chapter per topic ends up marked
        // as current.
        List<ReadStateBean> readStateList = readStateDao.queryBuilder().where(ReadStateBeanDao.Properties.Topic_id.eq(readState.getTopic_id())).list();
        // The first chapter read in a topic is inserted as given.
        if (readStateList.size() < 1) {
            readStateDao.insert(readState);
        } else {
            boolean isInsert = true;
            for (ReadStateBean bean : readStateList) {
                // Every stored chapter is reset to "1", and only the one matching the chapter
                // being read is set to "2" and written back.
                bean.setComic_state("1");
                if (bean.getComic_id().equals(readState.getComic_id())) {
                    isInsert = false;
                    bean.setComic_state("2");
                }
                readStateDao.insertOrReplace(bean);
            }
            // Inserts the new state only when no stored row had its comic id, e.g. rows A and B
            // with C being read yield A and B as "1" plus a new row for C.
            if (isInsert) {
                readStateDao.insert(readState);
            }
        }
    }

    @Override
    public void onClick() {
        toggleBars();
    }

    /**
     * Toggle 0 means the bars are shown and 1 means they are hidden; each tap flips the value and
     * animates to match.
     */
    private void toggleBars() {
        if (toggle == 0) {
            toggle = 1;
            setBarsVisible(false);
        } else if (toggle == 1) {
            toggle = 0;
            setBarsVisible(true);
        }
    }

    public static void showGuideSlide(Context context) {
        // Runs only once per activity class name, as recorded in MyPreferences.
        if (!MyPreferences.activityIsGuided(context, context.getClass().getName())) {
            try {
                // guideStub is the static stub from the latest initView; inflating a stub a second
                // time throws, and the catch below absorbs that.
                View guideOverlayLayout = guideStub.inflate();

                RelativeLayout guideRoot = (RelativeLayout) guideOverlayLayout.findViewById(R.id.guide_root);
                ImageView guideImage = (ImageView) guideOverlayLayout.findViewById(R.id.iv_guide);
                Button btnGuide = (Button) guideOverlayLayout.findViewById(R.id.btn_guide);
                btnGuide.setVisibility(View.VISIBLE);
                guideImage.setBackgroundResource(R.drawable.guide_3_bg);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Places the guide image a third of the way down the screen less 20 pixels, e.g. a
                // 1920 height gives a top margin of 620.
                lp.setMargins(0, ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 3 - 20, 0, 0);
                guideImage.setLayoutParams(lp);

                guideRoot.setOnClickListener(new GuideClickListener());

                btnGuide.setOnClickListener(new GuideButtonListener(guideOverlayLayout, context));

            } catch (Exception e) {
                // Any failure while building the guide is only printed, so the reader still opens
                // without the overlay.
                e.printStackTrace();
            }
        }
    }

}
