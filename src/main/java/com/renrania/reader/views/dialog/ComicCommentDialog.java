/*
 * Shows a comic's comment list in a full-screen bottom dialog, with pull-to-refresh, paged loading
 * and a toggle between hot and new order. show(ComicInfoBean) registers with EventBus, resets
 * paging and calls getReplyData. getReplyData picks the hot or new request from sort, and both
 * requests post the same comic_id/page/limit map to the shared iDataResponse callback. That
 * callback replaces or appends adapter data and advances page, or shows an empty, no-more or
 * failed view depending on the response code. onCreate must run init, initView and initListener in
 * that order, because the views are bound to the adapter that init creates.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.CommentInfoActivity;
import com.renrania.reader.adapter.CommentDialogAdapter;
import com.renrania.reader.bean.CommentListBean;
import com.renrania.reader.bean.childbean.ComicInfoBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.ComicLikeEvent;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 漫画的章节内容-评论的对话框的类
 */
public class ComicCommentDialog extends BottomBaseDialog {

    /**
     * Last vertical scroll offset of the list, rewritten on every scroll and compared with
     * headerHeight to slide rootSort.
     */
    private int oldY;
    /**
     * Measured height of the list header; it stays 0 until the header's first layout pass, so
     * until then rootSort is never shifted.
     */
    private int headerHeight;

    public RecyclerView rlvCommentDialog;

    public EasyRefreshLayout erlCommentDialog;

    private FailedView failedView;

    public ImageView ivCommentDialogClose;

    public TextView tvCommentDialogTitle;

    private TextView tvCommentDialogEdit;

    private LinearLayout llCommentDialog;

    public SimpleDraweeView sdvAvatar;

    public LinearLayout llCommentDialogEdit;

    public TextView tvCommentDialogSort;

    public LinearLayout rootSort;

    private String comicId;

    private String comicTitle;

    public static final String TAG = "comment";

    private CommentDialogAdapter adapter;

    private EditCommentEvent editCommentEvent;

    private NoDateView noDateView;

    private NoMoreDateView noMoreData;

    /**
     * 0 selects the hot request and 1 the new request in getReplyData. page is the next page to
     * fetch and only advances after a successful response with a non-null comment list.
     */
    private int sort = 0;
    private int page = 1;

    /**
     * Page size sent as "limit" with every request.
     */
    private final int limit = 10;

    /**
     * 点赞的个数：为-1说明未获取到数据；小于10,显示去抢沙发；不小于10，显示数字。
     */
    private int likes = -1;

    // 请求回调
    private IDataResponse iDataResponse = new IDataResponse() {

        @Override
        public void onResponse(BaseData data) {

            // If the views were never bound, the response is dropped before anything touches the
            // UI.
            EasyRefreshLayout easyRefresh = erlCommentDialog;
            if (easyRefresh == null) {
                return;
            }
            // Both indicators are stopped whichever action started the request.
            erlCommentDialog.refreshComplete();
            erlCommentDialog.loadMoreComplete();

            if (DataRequestTool.noError(context,data,false)) {

                if (data.getData() instanceof CommentListBean) {
                    if (EmptyUtils.isNotEmpty(((CommentListBean) data.getData()).getData())) {
                        //赋值
                        List<CommentInfoBean> comments = ((CommentListBean) data.getData()).getData().getComments();
                        // A successful response with no comment list is shown the same way as a
                        // failed request.
                        if (comments == null) {
                            adapter.setEmptyView(failedView);
                            return;
                        }

                        // On the first page the list is replaced and any earlier no-more footer is
                        // removed; load-more is re-enabled because a 12004 response may have
                        // turned it off. Example: after a sort toggle, page 1 replaces the list
                        // and page becomes 2; the next load-more appends and page becomes 3.
                        if (page == 1) {
                            adapter.removeAllFooterView();
                            adapter.setNewData(comments);
                            erlCommentDialog.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 3);//打开底部加载
                        } else {
                            adapter.addData(comments);
                        }
                        page++;
                    }
                }
            } else if (12002 == data.getCode()) {

                //说明还没有评论

                if (page == 1) {

                    // likes -1 means the count is unknown and neither branch runs, so the default
                    // empty title is kept. Otherwise 0–9 gives the "no comment" text and the
                    // alternate edit hint, and for example 25 puts parseDigitString("25") into the
                    // second title.
                    if (likes >= 0 && likes < 10) {
                        tvCommentDialogEdit.setText(R.string._write_what_you_want2);
                        noDateView.setTitle(context.getResources().getString(R.string._no_comment));
                    } else if (likes >= 10) {
                        noDateView.setTitle(context.getResources().getString(R.string._no_comment2, StringUtils.parseDigitString(String.valueOf(likes))));
                    }

                    adapter.setEmptyView(noDateView);


                } else {

                    // Past the first page, this code only ends the list with a footer and leaves
                    // the loaded rows in place.
                    adapter.setFooterView(noMoreData);

                }

            } else if (12004 == data.getCode()) {

                //没有更多数据
                erlCommentDialog.setLoadMoreModel(LoadModel.NONE);
                // Load-more stays off until a first-page response re-enables it.
                adapter.setFooterView(noMoreData);

            } else {
                //联网失败等
                adapter.setEmptyView(failedView);
            }

        }

    };

    /**
     * Filled with the comic id in show and reported through getWKParams.
     */
    private String from_comic_chapter_id = null;

    public ComicCommentDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must run before initView, which attaches this adapter to the RecyclerView and adds a header
     * to it.
     */
    public void init() {
        adapter = new CommentDialogAdapter(null, context);
    }

    public void initView() {

        tvCommentDialogTitle = findViewById(R.id.tv_comment_dialog_title);
        ivCommentDialogClose = findViewById(R.id.iv_comment_dialog_close);
        tvCommentDialogEdit = findViewById(R.id.tv_comment_dialog_edit);
        llCommentDialog = findViewById(R.id.ll_comment_dialog);
        rlvCommentDialog = findViewById(R.id.rlv_comment_dialog);
        sdvAvatar = findViewById(R.id.sdv_avatar);
        llCommentDialogEdit = findViewById(R.id.ll_comment_dialog_edit);
        erlCommentDialog = findViewById(R.id.erl_comment_dialog);
        erlCommentDialog.setRefreshHeadView(new SimpleRefreshHeaderView(context));
        erlCommentDialog.setLoadMoreView(new SimpleLoadMoreView(context));
        erlCommentDialog.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 3);

        rlvCommentDialog.setLayoutManager(new LinearLayoutManager(context));
        rlvCommentDialog.setAdapter(adapter);
        // The header is added after the adapter is attached, so it sits above the first comment
        // row.
        adapter.addHeaderView(getHeaderView());

        // Reassigning here means the sort click listener and label updates act on the view with
        // this id in the dialog layout, not on the copy inside the list header.
        tvCommentDialogSort = findViewById(R.id.tv_comment_dialog_sort);

        noDateView = new NoDateView(context);
        noDateView.setTitle(context.getResources().getString(R.string.comment_dialog_nodate));

        failedView = new FailedView(context);

        // Retrying starts again from page 1, so a successful retry replaces the list.
        failedView.setListener(new FailedView.onRelordListener() {
            @Override
            public void onRelord() {
                page = 1;
                getReplyData();
            }
        });

        noMoreData = new NoMoreDateView(context);

        rootSort = findViewById(R.id.root_sort);

        dialogAlpha = findViewById(R.id.v_dialog_shadow);

        dialogTranslation = findViewById(R.id.v_dialog_content);


    }

    /**
     * The header is inflated with the list's parent for layout params but not attached. INVISIBLE
     * keeps its space in the list without drawing it. The listener runs on every layout pass and
     * keeps headerHeight and the refresh header offset equal to the header's current height.
     */
    private View getHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.ll_comment_dialog_sort, (ViewGroup) rlvCommentDialog.getParent(), false);
        tvCommentDialogSort = view.findViewById(R.id.tv_comment_dialog_sort);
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


    public void initListener() {

        rlvCommentDialog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // oldY is read from the list's current scroll offset from the top.
                oldY = recyclerView.computeVerticalScrollOffset();
                // rootSort moves up by the scroll offset, limited to the range 0..headerHeight.
                // Example with headerHeight 120: an offset of 50 gives -50, and an offset of 300
                // gives -120.
                if (oldY >= 0 && oldY <= headerHeight) {

                    rootSort.setTranslationY(-oldY);


                } else if (oldY < 0) {

                    rootSort.setTranslationY(0);

                } else if (oldY > headerHeight) {

                    rootSort.setTranslationY(-headerHeight);

                }

            }

        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // Position indexes the adapter's data list, which does not count the header view.
                CommentInfoBean commentInfoBean = (CommentInfoBean) adapter.getData().get(position);

                // Replying needs both an author and an id. The tapped bean itself is changed so
                // that it carries the comic id, a parent id equal to its own id and its author's
                // nickname. The event is kept in editCommentEvent so onMessageEvent can reopen the
                // same reply after login.
                if (view.getId() == R.id.ll_comment_dialog_item_reply_btn && EmptyUtils.isNotEmpty(commentInfoBean.getUser())) {

                    if (EmptyUtils.isEmpty(commentInfoBean.getId()))
                        return;
                    commentInfoBean.setComic_id(comicId);

                    commentInfoBean.setParent_id(commentInfoBean.getId());
                    commentInfoBean.setNickname(commentInfoBean.getUser().getNickname());

                    editCommentEvent = new EditCommentEvent();
                    editCommentEvent.setCommentPosition(position);
                    editCommentEvent.setComment(commentInfoBean);
                    //由于是对评论进行评论
                    editCommentEvent.setCommentType(EditCommentReplyDialog.COMIC_COMMENT_REPLY);
                    // onMessageEvent matches on the same value 3004 to reopen this editor.
                    new EditCommentReplyDialog(context, 3, editCommentEvent).show(3004);

                } else if (view.getId() == R.id.ll_content) {

                    //记录localPosition
                    itemClickPosition = position;

                    //跳转到评论详情界面
                    CommentInfoActivity.startActivity(context, (CommentInfoBean) adapter.getData().get(position), comicId);

                }
            }
        });

        ivCommentDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

            }
        });

        tvCommentDialogSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                Drawable drawable;

                // Each tap flips between the two orders and swaps the label and icon to match.
                if (sort == 0) {

                    sort = 1;
                    tvCommentDialogSort.setText(context.getResources().getString(R.string.comment_dialog_sort_new));
                    drawable = context.getResources().getDrawable(R.drawable.ic_comment_dialog_new);

                } else {

                    sort = 0;
                    tvCommentDialogSort.setText(context.getResources().getString(R.string.comment_dialog_sort_hot));
                    drawable = context.getResources().getDrawable(R.drawable.ic_comment_dialog_hot);

                }

                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvCommentDialogSort.setCompoundDrawables(null, null, drawable, null);

                // Resetting to page 1 makes the response replace the list in the new order instead
                // of appending.
                page = 1;

                getReplyData();


            }
        });

        erlCommentDialog.addEasyEvent(new EasyRefreshLayout.EasyEvent() {

            @Override
            public void onLoadMore() {

                // page stays 1 until the first page loads successfully, so load-more only ends its
                // indicator and never fetches page 1 as an append.
                if (page != 1) {

                    getReplyData();

                } else {

                    erlCommentDialog.loadMoreComplete();

                }
            }


            @Override
            public void onRefreshing() {

                page = 1;
                getReplyData();

            }
        });

        llCommentDialogEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // comicId is null until show has run, so the editor is not opened before then.
                if (comicId != null) {
                    CommentInfoBean commentInfoBean=new CommentInfoBean();
                    commentInfoBean.setComic_id(comicId);
                    editCommentEvent = new EditCommentEvent();
                    editCommentEvent.setComment(commentInfoBean);
                    editCommentEvent.setCommentType(EditCommentReplyDialog.COMIC_COMMENT_REPLY);
                    // Opened with 3001, which onMessageEvent later matches to reopen the same
                    // editor.
                    new EditCommentReplyDialog(context, 3, editCommentEvent).show(3001);
                }
            }
        });


    }

    /**
     * 从评论详情页点赞后同步列表中的点赞数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailZan(ComicLikeEvent event) {

        // Adds event.like to both counters of the row recorded on click, refreshes that row and
        // then clears the record, so a later event without a new click changes nothing. Example:
        // likes 7 with event.like 1 becomes 8.
        if (event == null)
            return;

        if (itemClickPosition >= 0) {

            CommentInfoBean commentInfoBean = adapter.getItem(itemClickPosition);

            if (commentInfoBean == null)
                return;

            //对喜欢个数的改变
            commentInfoBean.setLikes(commentInfoBean.getLikes() + event.like);
            commentInfoBean.setIs_liked(commentInfoBean.getIs_liked() + event.like);
            adapter.refreshNotifyItemChanged(itemClickPosition);
            //然后清空position
            itemClickPosition = -1;
        }
    }

    /**
     * -1 means no row is waiting for a like update.
     */
    public int itemClickPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comic_comment);

        // The views must exist before listeners are attached to them, and the adapter must exist
        // before initView binds it.
        init();
        initView();
        initListener();

        Window dialogWindow = this.getWindow();

        // Width and height are both stretched to fill the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

    }

    /**
     * Needs onCreate to have run, because it writes to views and the adapter.
     */
    public void show(ComicInfoBean comicInfoBean) {

        super.show();

        // EventBus refuses to register the same subscriber twice, so this check allows show to be
        // called again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Kept for the empty-state text chosen when a 12002 response arrives.
        likes = comicInfoBean.getLikes();

        comicId = comicInfoBean.getId();

        comicTitle = comicInfoBean.getTitle();
        this.from_comic_chapter_id = comicId;
        tvCommentDialogTitle.setText(comicTitle);
        ImageLoaderUtils.displayImageDp(UserUtils.getAvatar(context), sdvAvatar, 40, 40);

        page = 1;

        // Clears the previous comic's comments before the new request is answered.
        adapter.setNewData(null);

        initData();

        // Set after the request is sent; the response is asynchronous, so the adapter has the id
        // before any rows arrive.
        adapter.setComicId(comicId);

    }

    public void initData() {

        getReplyData();

    }

    /**
     * Both branches read the current page and comicId and report to iDataResponse.
     */
    private void getReplyData() {
        if (sort == 0) {
            getHotReplyData();
        } else {
            getNewReplyData();
        }

    }


    /**
     * The hot-order request; it differs from getNewReplyData only in the action value.
     */
    public void getHotReplyData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.APIKEY, Constants.RequestAction.getHotComment());//热门评论
        map.put("comic_id", comicId);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        ServiceProvider.postAsyn(context, iDataResponse, map, CommentListBean.class, context);

    }

    public void getNewReplyData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constants.APIKEY, Constants.RequestAction.getNewComment());//最新评论
        map.put("comic_id", comicId);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        ServiceProvider.postAsyn(context, iDataResponse, map, CommentListBean.class, this);

    }


    /**
     * Unregistering here balances the registration made in show.
     */
    @Override
    public void dismiss() {

        super.dismiss();

        EventBus.getDefault().unregister(this);

    }

    /**
     * Rebuilds the reply editor from the last stored editCommentEvent. The event's source value
     * picks which of the two show codes used earlier is reopened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent event) {

        if (event.getStemFrom() == 3001) {

            new EditCommentReplyDialog(context, 3, editCommentEvent).show(3001);

        } else if (event.getStemFrom() == 3004) {

            new EditCommentReplyDialog(context, 3, editCommentEvent).show(3004);

        }

    }

    public String onPageName() {
        return "comic_chapter_cmtlist";
    }

    /**
     * Tags analytics parameters with this page's name and the comic id saved in show.
     */
    public WKParams getWKParams() {
        return new WKParams(onPageName()).setFromComicChapterId(from_comic_chapter_id);
    }

}
