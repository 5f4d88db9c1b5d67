/*
 * Shows a comic's comments as a dialog-styled activity with paging, a hot/new sort toggle, a sort
 * bar that slides with the list, and entry points to reply or post. onCreate reads the comic from
 * the intent, registers for EventBus, builds the adapter and views, requests page 1 and wires
 * listeners, in that order. Every load goes through loadReplyData, which picks the request by
 * sortMode; responseCallback then fills the adapter according to pageIndex and the response code.
 * A static flag blocks a second launch until onDestroy clears it. On Android 8.0 with a
 * translucent theme, reflection unlocks the screen orientation.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CommentDialogAdapter;
import com.renrania.reader.bean.CommentListBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.FailedView;
import com.renrania.reader.views.NoDateView;
import com.renrania.reader.views.NoMoreDateView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部评论dialog
 */

public class CommentDialogActivity extends BaseActivity{

    public static final String TAG = "comment";

    protected TextView tvCommentDialogTitle;//作品名
    protected ImageView ivCommentDialogClose;
    protected RecyclerView rlvCommentDialog;
    protected EasyRefreshLayout erlCommentDialog;
    protected SimpleDraweeView sdvAvatar;
    protected LinearLayout llCommentDialogEdit;
    protected TextView tvCommentDialogSort;
    protected LinearLayout rootSort;

    private CommentDialogAdapter adapter;
    private View outsideView;
    /**
     * Read by loadReplyData to choose the request and flipped by the sort button; any change
     * resets pageIndex to 1 so the next response replaces the list.
     */
    private int sortMode = 0; //排序方式 0：热门  1：最新
    /**
     * Next page to request; it only advances after a successful page, so a failed request retries
     * the same page.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * Measured height of the invisible list header; it is the limit for the sort bar's upward
     * translation.
     */
    private int headerHeight;
    private int scrollOffset;
    private String comicId;
    private String comicTitle;
    /**
     * -1 until read from the intent; only values of 0 or more change the empty-list texts.
     */
    private int likeCount = -1;

    private NoDateView noDateView;
    private TextView editTextView;
    private FailedView failedView;
    private NoMoreDateView noMoreDateView;
    /**
     * Static, so it is shared by all instances: set at the end of onCreate and cleared in
     * onDestroy, and startActivity returns early while it is true.
     */
    private static boolean activityRunning;//dialog类型的Activity只能启动一个
    private EditCommentEvent editCommentEvent;

    /**
     * Launches this screen with the comic as a serializable extra and plays the opening animation;
     * context must be an Activity because of the cast used for the transition.
     */
    public void startActivity(Context context, ComicInfoBean comicInfoBean){

        if (activityRunning)
            return;

        Intent intent = new Intent(context, CommentDialogActivity.class);
        intent.putExtra("COMIC_INFO", comicInfoBean);
        context.startActivity(intent);
        //设置启动动画
        ((Activity)context).overridePendingTransition(R.anim.activity_open, 0);
    }

    /**
     * readIntent runs before super.onCreate so the comic id and the flags it sets are already in
     * place when the base class's onCreate executes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Android 8.0，透明主题Activity不能设置成固定方向适配
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentTheme())
            forceUnlockOrientation();

        readIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_dialog);

        // Registration is paired with unregister in onDestroy; the LoginDialogEvent handler below
        // depends on it.
        EventBus.getDefault().register(this);
        init();
        initView();
        initData();
        initListener();
        //设置启动，已启动
        activityRunning = true;
    }

    private void readIntent() {
        if (getIntent() != null){
            ComicInfoBean comicInfoBean = (ComicInfoBean) getIntent().getSerializableExtra("COMIC_INFO");
            likeCount = comicInfoBean.getLikes();
            comicId = comicInfoBean.getId();
            comicTitle = comicInfoBean.getTitle();
        }

        // Kept for getWKParams, which reports the comic id as the source for this page.
        fromComicChapterId = comicId;
        isEventOpen = true;
        isEventShow = true;
    }

    @Override
    public void init() {
        // Starts with no data; the first successful response fills it through setNewData.
        adapter = new CommentDialogAdapter(null, this);
        adapter.setComicId(comicId);
    }

    @Override
    public void initData() {
        loadReplyData();
    }

    @Override
    public void initView() {
        tvCommentDialogTitle = (TextView) findViewById(R.id.tv_comment_dialog_title);
        ivCommentDialogClose = (ImageView) findViewById(R.id.iv_comment_dialog_close);
        editTextView = (TextView) findViewById(R.id.tv_comment_dialog_edit);
        rlvCommentDialog = (RecyclerView) findViewById(R.id.rlv_comment_dialog);
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        llCommentDialogEdit = (LinearLayout) findViewById(R.id.ll_comment_dialog_edit);
        erlCommentDialog = (EasyRefreshLayout) findViewById(R.id.erl_comment_dialog);
        erlCommentDialog.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        erlCommentDialog.setLoadMoreView(new SimpleLoadMoreView(this));
        // The same load-more setting is restored after each fresh first page, because a
        // no-more-data response switches it to NONE.
        erlCommentDialog.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 3);
        outsideView = findViewById(R.id.v_outside);
        rlvCommentDialog.setLayoutManager(new LinearLayoutManager(this));
        rlvCommentDialog.setAdapter(adapter);
        // The sort header is added to the adapter before the field below is looked up again.
        adapter.addHeaderView(createSortHeaderView());
        // Overwrites the field set in createSortHeaderView with the view found in the activity's
        // own hierarchy; the sort click listener attaches to whichever view this lookup returns.
        tvCommentDialogSort = (TextView) findViewById(R.id.tv_comment_dialog_sort);
        tvCommentDialogTitle.setText(comicTitle);
        ImageLoaderUtils.displayImageDp(UserUtils.getAvatar(this), sdvAvatar, 40, 40);
        noDateView = new NoDateView(this);
        noDateView.setTitle(getResources().getString(R.string.comment_dialog_nodate));
        failedView = new FailedView(this);
        // Retry starts again from page 1, so the reloaded data replaces whatever the adapter held.
        failedView.setListener(new FailedView.onRelordListener() {
            @Override
            public void onRelord() {
                pageIndex = 1;
                loadReplyData();
            }
        });
        noMoreDateView = new NoMoreDateView(this);
        rootSort = (LinearLayout) findViewById(R.id.root_sort);
    }

    /**
     * 创建排序头的view
     */
    private View createSortHeaderView() {
        // The header stays invisible and only reserves space at the top of the list; its height,
        // read on each layout pass, drives the sort bar clamp and the refresh layout's head
        // offset.
        final View view = getLayoutInflater().inflate(R.layout.ll_comment_dialog_sort, (ViewGroup) rlvCommentDialog.getParent(), false);
        tvCommentDialogSort = (TextView) view.findViewById(R.id.tv_comment_dialog_sort);
        view.setVisibility(View.INVISIBLE);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = view.getHeight();
                erlCommentDialog.setHeadOffsetY(headerHeight);
            }
        });
        return view;
    }

    /**
     * 设置监听，排序头随列表滚动同步
     */
    @Override
    public void initListener() {

        rlvCommentDialog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list's current scroll offset from the top. The sort bar moves with it,
                // clamped to the range from -headerHeight to 0. With headerHeight 120, an offset
                // of 50 gives -50 and an offset of 300 gives -120.
                scrollOffset = recyclerView.computeVerticalScrollOffset();
                if (scrollOffset >= 0 && scrollOffset <= headerHeight) {
                    rootSort.setTranslationY(-scrollOffset);
                }  else if (scrollOffset < 0) {
                    rootSort.setTranslationY(0);
                } else if (scrollOffset > headerHeight) {
                    rootSort.setTranslationY(-headerHeight);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Ignores rapid repeat taps so one tap cannot open two reply screens.
                if (CommonUtils.isFastDoubleClick())
                    return;

                CommentInfoBean data = (CommentInfoBean) adapter.getData().get(position);

                // Replying needs both a user and a comment id; without either the tap does
                // nothing.
                if (view.getId() == R.id.ll_comment_dialog_item_reply_btn && EmptyUtils.isNotEmpty(data.getUser())){

                    if (EmptyUtils.isEmpty(data.getId()))
                        return;

                    //评论id赋值
                    data.setComic_id(comicId);
                    data.setParent_id(data.getId());
                    data.setNickname(data.getUser().getNickname());

                    editCommentEvent = new EditCommentEvent();
                    editCommentEvent.setCommentPosition(position);
                    editCommentEvent.setComment(data);
                    editCommentEvent.setCommentType(EditCommentReplyActivity.COMIC_COMMENT_REPLY);

                    // Request code 3004 marks a reply to an existing comment; the LoginDialogEvent
                    // handler checks the same code to reopen the editor with the stored event.
                    EditCommentReplyActivity.startActivity(CommentDialogActivity.this, 3004, 3, editCommentEvent);
                } else if (view.getId() == R.id.ll_content){
                    CommentInfoActivity.startActivity(CommentDialogActivity.this, (CommentInfoBean) adapter.getData().get(position), comicId);
                }

            }
        });

        // Tapping the area outside the panel closes it like the close button, both going through
        // the overridden finish and its exit animation.
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivCommentDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvCommentDialogSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonUtils.isFastDoubleClick())
                    return;

                Drawable drawable;
                // Toggles between the two modes: 0 becomes 1 with the new icon and text, 1 becomes
                // 0 with the hot ones.
                if (sortMode == 0){
                    sortMode = 1;
                    tvCommentDialogSort.setText(getResources().getString(R.string.comment_dialog_sort_new));
                    drawable = getResources().getDrawable(R.drawable.ic_comment_dialog_new);
                } else {
                    sortMode = 0;
                    tvCommentDialogSort.setText(getResources().getString(R.string.comment_dialog_sort_hot));
                    drawable = getResources().getDrawable(R.drawable.ic_comment_dialog_hot);
                }

                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // intrinsic width and height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvCommentDialogSort.setCompoundDrawables(null, null, drawable, null);
                pageIndex = 1;
                loadReplyData();
            }
        });

        erlCommentDialog.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                // pageIndex is still 1 only when no page has loaded yet; load-more then just stops
                // its spinner instead of requesting page 1 a second time.
                if (pageIndex != 1) {
                    loadReplyData();
                } else {
                    erlCommentDialog.loadMoreComplete();
                }
            }

            @Override
            public void onRefreshing() {
                // Pull-to-refresh reloads the first page in the current sort order.
                pageIndex = 1;
                loadReplyData();
            }
        });


        /**
         * 点击事件
         */
        llCommentDialogEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonUtils.isFastDoubleClick())
                    return;

                // A new top-level comment carries only the comic id, with no parent id, and uses
                // request code 3001.
                if (comicId != null){
                    CommentInfoBean comment = new CommentInfoBean();
                    comment.setComic_id(comicId);
                    editCommentEvent = new EditCommentEvent();
                    editCommentEvent.setComment(comment);
                    editCommentEvent.setCommentType(EditCommentReplyActivity.COMIC_COMMENT_REPLY);

                    EditCommentReplyActivity.startActivity(CommentDialogActivity.this, 3001, 3, editCommentEvent);
                }
            }
        });
    }

    /**
     * The two requests differ only in their action key; both send comic_id, page and limit and
     * share responseCallback.
     */
    private void loadReplyData() {
        if (sortMode == 0)
            getHotReplyData();
        else
            getNewReplyData();
    }

    public void getNewReplyData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(Constants.APIKEY, Constants.RequestAction.getNewComment());
        paramsMap.put("comic_id", comicId);
        // Page and limit go as strings; with pageSize 10, page 2 asks for comments 11 to 20.
        paramsMap.put("page", String.valueOf(pageIndex));
        paramsMap.put("limit", String.valueOf(pageSize));
        ServiceProvider.postAsyn(this, responseCallback, paramsMap, CommentListBean.class, this);
    }

    public void getHotReplyData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(Constants.APIKEY, Constants.RequestAction.getHotComment());
        paramsMap.put("comic_id", comicId);
        paramsMap.put("page", String.valueOf(pageIndex));
        paramsMap.put("limit", String.valueOf(pageSize));
        ServiceProvider.postAsyn(this, responseCallback, paramsMap, CommentListBean.class, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditCommentEvent event) {

    }

    /**
     * When the login dialog reports which flow it came from, the matching editor is reopened with
     * the last built editCommentEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {
        if (event.getStemFrom() == 3001){
            EditCommentReplyActivity.startActivity(CommentDialogActivity.this, 3001, 3, editCommentEvent);

        } else if (event.getStemFrom() == 3004){
            EditCommentReplyActivity.startActivity(CommentDialogActivity.this, 3004, 3, editCommentEvent);
        }
    }

    /**
     * Shared by hot and new requests; the outcome depends on pageIndex at the moment the response
     * arrives.
     */
    private IDataResponse responseCallback = new IDataResponse(){

        @Override
        public void onResponse(final BaseData baseData) {
            //页面已关闭
            if (null == erlCommentDialog)
                return;

            // Both spinners are stopped because the same callback serves refresh and load-more.
            erlCommentDialog.refreshComplete();
            erlCommentDialog.loadMoreComplete();

            //成功无错误
            if (DataRequestTool.noError(CommentDialogActivity.this, baseData, false)){
                // A successful response with a missing or empty payload changes nothing apart from
                // stopping the spinners.
                if (baseData.getData() instanceof CommentListBean
                        && EmptyUtils.isNotEmpty(((CommentListBean) baseData.getData()).getData())){

                    List<CommentInfoBean> dataList = ((CommentListBean) baseData.getData()).getData().getComments();
                    // A payload without a comment list shows the retry view.
                    if (dataList == null) {
                        adapter.setEmptyView(failedView);
                        return;
                    }

                    //开始赋值数据
                    if (pageIndex == 1){
                        adapter.removeAllFooterView();
                        adapter.setNewData(dataList);
                        erlCommentDialog.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 3);
                    } else {
                        adapter.addData(dataList);
                    }
                    // After page 1 succeeds pageIndex becomes 2, which allows onLoadMore to
                    // request the next page.
                    pageIndex++;
                }
            }
            //没有数据
            else if (12002 == baseData.getCode()){
                // An empty first page shows the empty view, and its title depends on likeCount: 0
                // to 9 gives the plain message, while 25 puts the formatted "25" into the other
                // message; empty later pages add the no-more footer instead.
                if (pageIndex == 1){

                    if (likeCount >= 0 && likeCount < 10) {
                        editTextView.setText(R.string._write_what_you_want2);
                        noDateView.setTitle(getResources().getString(R.string._no_comment));
                    } else if (likeCount >= 10) {
                        noDateView.setTitle(getResources().getString(R.string._no_comment2, StringUtils.parseDigitString(String.valueOf(likeCount))));
                    }

                    adapter.setEmptyView(noDateView);
                } else
                    adapter.setFooterView(noMoreDateView);
            }
            //没有更多数据
            else if (12004 == baseData.getCode()){
                // Turning off load-more stops further page requests until a fresh first page
                // restores the model.
                erlCommentDialog.setLoadMoreModel(LoadModel.NONE);
                adapter.setFooterView(noMoreDateView);
            }
            //其他错误，显示重试页面
            else {
                adapter.setEmptyView(failedView);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        //设置未启动
        activityRunning = false;
        // Clearing the static flag lets startActivity open the screen again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path, including the outside tap and close button.
        overridePendingTransition(R.anim.activity_down, R.anim.activity_close);
    }

    /**
     * Set in readIntent, which runs during onCreate.
     */
    private String fromComicChapterId = null;

    /**
     * 通过反射把屏幕方向设为未指定
     */
    private boolean forceUnlockOrientation() {
        // Sets the private mActivityInfo orientation to unspecified; returns false if any
        // reflective step throws, and onCreate ignores the result.
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {

        // Orientation requests are dropped in the same case where onCreate unlocked the
        // orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentTheme())
            return;

        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 是否为透明背景的Activity
     */
    private boolean isTranslucentTheme() {

        // Reads the platform's internal Window style attributes and passes them to the hidden
        // ActivityInfo.isTranslucentOrFloating; any exception leaves the result false, and the
        // TypedArray is recycled in every case.
        boolean result = false;
        TypedArray windowStyle = null;
        try {
            windowStyle = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (Boolean) method.invoke(null, windowStyle);
            method.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (windowStyle != null)
                windowStyle.recycle();
        }

        return result;
    }

    @Override
    public WKParams getWKParams() {
        // Page name plus the comic id saved in readIntent.
        return new WKParams(onPageName()).setFromComicChapterId(fromComicChapterId);
    }

    @Override
    public String onPageName() {
        return "comic_chapter_cmtlist";
    }

}
