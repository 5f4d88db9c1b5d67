/*
 * Shows one comment in a list header, with its replies below it, and lets the user page through,
 * like, report and reply to it. onCreate reads the comment and comic id from the intent before the
 * base setup runs. It then calls init, initView, initData and initListener in that order, and each
 * step uses fields set by the step before it. requestCommentDetail posts one page request, and
 * dataResponse either replaces the list for page 1 or appends to it while advancing pageIndex.
 * Typed replies come back as an EditCommentEvent over EventBus and are inserted at the top of the
 * list; a LoginDialogEvent reopens the reply dialog with the saved draft.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CommentDialogAdapter;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.CommentDetailBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.ComicLikeEvent;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.event.LoginDialogEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.NetUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleLoadMoreView;
import com.renrania.reader.views.SimpleLoadMoreView.SimpleRefreshHeaderView;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The header's reply button and the bottom edit bar both route to onClick through this listener,
 * and both open a reply to the shown comment.
 */
public class CommentInfoActivity extends BaseActivity implements View.OnClickListener {
    public SecondaryPageTitleView toolbar;
    public RecyclerView rlvCommentInfo;
    public EasyRefreshLayout erlCommentInfo;
    public SimpleDraweeView sdvAvatar;
    public TextView tvCommentDialogEdit;
    public LinearLayout llCommentDialogEdit;



    public CommentDialogAdapter commentDialogAdapter;

    public View headerView;
    /**
     * The page size is sent as the limit of every request.
     */
    public int pageSize = 10;
    /**
     * The next page to request. Refresh and reload set it back to 1, and dataResponse raises it by
     * one only when a page with replies arrives, so an empty or failed response asks for the same
     * page again.
     */
    public int pageIndex = 1;
    public SimpleDraweeView sdvCommentDialogItemAvatar;
    public TextView tvCommentDialogItemAuthor;
    public TextView tvCommentDialogItemFloor;
    public TextView tvCommentDialogItemContent;
    public LinearLayout llCommentDialogItemAuthor;
    public TextView tvCommentDialogItemTime;
    public NumberTextView nvCommentDialogItemZanNumber;
    public LinearLayout llCommentDialogItemZan;
    public RecyclerView rlvCommentDialogItemReply;
    public TextView tvCommentDialogItemReplyMore;
    public LinearLayout llCommentDialogItemReplyBtn;
    /**
     * The last reply draft built by a click, kept so the LoginDialogEvent handler can reopen the
     * dialog with it. It is null until one of those clicks runs.
     */
    public EditCommentEvent editCommentEvent;
    public LinearLayout llCommentDialogItemReply;

    public ImageView ivCommentDialogItemZan;
    public RelativeLayout llContent;
    public PopupWindow popupWindow;
    public ImageView ivCommentDialogItemMenu;

    public RelativeLayout rlCommentDialogItemAvatar;
    /**
     * The comment shown in the header, read from the intent. initView, requestCommentDetail and
     * the like and report handlers all dereference it.
     */
    public CommentInfoBean commentInfo;
    public String comicId;
    public ImageView ivUserGroup;
    /**
     * Copied from comicId in readIntentExtras and handed to WKParams as the from-chapter id.
     */
    public String fromComicId = null;

    /**
     * The bean travels as a Serializable extra, and readIntentExtras reads both extras back under
     * the same key strings, so the keys here and there must match.
     */
    public static void startActivity(Context context, CommentInfoBean commentInfoBean, String comicId) {
        Intent intent = new Intent(context, CommentInfoActivity.class);
        intent.putExtra("commentInfoBean", commentInfoBean);
        intent.putExtra("comicId", comicId);
        context.startActivity(intent);
    }

    @Override
    public WKParams getWKParams() {
        // The page name comes from onPageName, so changing that string changes what these
        // parameters report.
        return new WKParams(onPageName()).setFromComicChapterId(fromComicId);
    }

    /*******************************继承重写父类方法******************************************/
    @Override
    public void init() {
        // The adapter starts with no data. It has to exist before initView, which adds the header
        // to it; comicId is already set because readIntentExtras ran first.
        commentDialogAdapter = new CommentDialogAdapter(null,this);
        commentDialogAdapter.setComicId(comicId);
    }

    @Override
    public void initListener() {
        // Both load-more and refresh call requestCommentDetail. Refresh resets pageIndex first so
        // the response replaces the list, while load-more uses whatever page the last successful
        // response left.
        erlCommentInfo.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                requestCommentDetail();
            }

            @Override
            public void onRefreshing() {
                pageIndex = 1;
                requestCommentDetail();
            }

        });

        commentDialogAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated taps within the double-click window are dropped so the dialog does not
                // open twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // Only the row's reply button is handled; taps on any other child view do nothing.
                if (view.getId() == R.id.ll_comment_dialog_item_reply_btn) {
                    //回复
                    CommentInfoBean commentInfoBean = (CommentInfoBean) adapter.getData().get(position);
                    // A row without an id has nothing to serve as the parent id, so no reply is
                    // started for it.
                    if (EmptyUtils.isEmpty(commentInfoBean.getId())) {
                        return;
                    }

                    // A new bean carries the reply. The item's own id becomes the parent id, so
                    // the new text is sent as a reply to this item.
                    CommentInfoBean replyBean = new CommentInfoBean();
                    replyBean.setComic_id(comicId);
                    replyBean.setParent_id(commentInfoBean.getId());
                    replyBean.setNickname(commentInfoBean.getUser().getNickname());

                    editCommentEvent = new EditCommentEvent();
                    editCommentEvent.setComment(replyBean);
                    // The row position is stored in the event, but the subscriber in this class
                    // does not read it and always inserts new replies at index 0.
                    editCommentEvent.setReplyPosition(position);
                    editCommentEvent.setCommentType(EditCommentReplyDialog.COMIC_COMMENT_DETAIL_REPLY);
                    EditCommentReplyDialog editCommentReplyDialog = new EditCommentReplyDialog(CommentInfoActivity.this, 3, editCommentEvent);
                    // The tag 3005 matches the LoginDialogEvent branch that reopens this same
                    // draft after login. The header reply path uses 3006.
                    editCommentReplyDialog.show(3005);
                }
            }
        });

        toolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the page from the title bar just finishes the activity.
                finish();
            }
        });

        ivCommentDialogItemMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // The menu icon's screen x and y are written into location, and the popup's
                // top-left corner is placed at that point with NO_GRAVITY.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // A background drawable is set together with outside-touchable so that a touch
                // outside the window can dismiss it.
                ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
                View inflate = View.inflate(CommentInfoActivity.this, R.layout.reply_window, null);
                // A new popup is built on every tap; the field holds the latest one, which the
                // report click below dismisses.
                popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(cd);
                popupWindow.setAnimationStyle(R.style.pop_animation);
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);

                popupWindow.getContentView().findViewById(R.id.tv_window_reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        // The popup is dismissed before the login check, so it closes even when
                        // the report page does not open.
                        if (ManManAppliction.isLogin(context, 2003)) {
                            //举报
                            ReportActivity.startActivity(0, CommentInfoActivity.this,
                                    commentInfo.getUser_id(), comicId,
                                    commentInfo.getId(),
                                    commentInfo.getUser().getNickname(),
                                    commentInfo.getContent());
                        }
                    }
                });
            }
        });

        llCommentDialogItemZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // Liking needs a logged-in user; isLogin decides, and when it returns false no
                // request is sent.
                if (ManManAppliction.isLogin(context, 2003)) {

                    // The callback is set before postReplyLike is sent so that the result of this
                    // request updates this header.
                    ServiceProvider.setListener(new ServiceProvider.onResuleListener() {
                        @Override
                        public void setPosition(int position) {
                        }

                        @Override
                        public void postSuccess() {
                            //点赞
                            commentInfo.setIs_liked(1);
                            // For example, with likes 5 and is_liked 0, a successful post makes
                            // is_liked 1 and likes 6, colours the number with main_color, swaps
                            // the icon and posts ComicLikeEvent(1).
                            commentInfo.setLikes(commentInfo.getLikes() + 1);
                            nvCommentDialogItemZanNumber.setTextColor(context.getResources().getColor(R.color.main_color));
                            ivCommentDialogItemZan.setImageResource(R.drawable.item_comment_unlike);
                            nvCommentDialogItemZanNumber.setNumber(commentInfo.getLikes());

                            //发送点赞成功事件
                            EventBus.getDefault().post(new ComicLikeEvent(1));
                        }

                        @Override
                        public void postFail() {
                            // The failure toast differs depending on whether the device still
                            // reports a network connection.
                            if (NetUtils.isConnected(context)) {
                                ToastUtils.showToast(context, "网络好像不太好，过几分钟刷新试试 >_<");
                            } else {
                                ToastUtils.showToast(context, "网络断开了欸 >_<");
                            }
                        }

                        @Override
                        public void deleteSuccess() {
                            //取消赞
                            commentInfo.setIs_liked(0);
                            // This undoes the like: likes 6 with is_liked 1 becomes 5 with
                            // is_liked 0, the colours go back, and ComicLikeEvent(-1) is posted.
                            commentInfo.setLikes(commentInfo.getLikes() - 1);
                            nvCommentDialogItemZanNumber.setTextColor(context.getResources().getColor(R.color.light_color));
                            ivCommentDialogItemZan.setImageResource(R.drawable.item_comment_like);
                            nvCommentDialogItemZanNumber.setNumber(commentInfo.getLikes());

                            //发送取消赞了
                            EventBus.getDefault().post(new ComicLikeEvent(-1));
                        }

                        @Override
                        public void deleteFail() {
                            if (NetUtils.isConnected(context)) {
                                ToastUtils.showToast(context, "网络好像不太好，过几分钟刷新试试 >_<");
                            } else {
                                ToastUtils.showToast(context, "网络断开了欸 >_<");
                            }
                        }
                    });


                    // The current is_liked value chooses the request: 0 sends "1" to add a like,
                    // and any other value sends "0" to remove it.
                    if (commentInfo.getIs_liked() == 0) {
                        ServiceProvider.postReplyLike(context, commentInfo.getId(), "1");
                    } else {
                        ServiceProvider.postReplyLike(context, commentInfo.getId(), "0");
                    }

                }
            }
        });

        // Both views use this activity's onClick, which does not look at the view id, so both open
        // the same reply to the header comment.
        llCommentDialogItemReplyBtn.setOnClickListener(this);
        llCommentDialogEdit.setOnClickListener(this);
    }

    @Override
    public void initView() {
        toolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        rlvCommentInfo = (RecyclerView) findViewById(R.id.rlv_comment_info);
        erlCommentInfo = (EasyRefreshLayout) findViewById(R.id.erl_comment_info);
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        tvCommentDialogEdit = (TextView) findViewById(R.id.tv_comment_dialog_edit);
        llCommentDialogEdit = (LinearLayout) findViewById(R.id.ll_comment_dialog_edit);

        //初始化头部
        commentDialogAdapter.addHeaderView(getHeaderView());
        // The header stays visible while the empty or failed view is shown, so the comment itself
        // remains on screen when there are no replies.
        commentDialogAdapter.setHeaderAndEmpty(true);
        //加载头像
        ImageLoaderUtils.displayImageDp(UserUtils.getAvatar(this), sdvAvatar, 40, 40);
        // The header layout's nested reply area is hidden because the replies fill the main list
        // on this page.
        llCommentDialogItemReply.setVisibility(View.GONE);

        toolbar.setTitle(R.string._comment_details);
        rlvCommentInfo.setLayoutManager(new LinearLayoutManager(this));
        commentDialogAdapter.bindToRecyclerView(rlvCommentInfo);
        // The header is filled from commentInfo, which readIntentExtras loaded before this method
        // ran.
        ImageLoaderUtils.displayImageDp(commentInfo.getUser().getAvatar(), sdvCommentDialogItemAvatar,
                32, 32);
        tvCommentDialogItemAuthor.setText(commentInfo.getUser().getNickname());
        tvCommentDialogItemFloor.setText(getResources().getString(R.string._floor, commentInfo.getFloor()));
        // Up to 100 lines of content are shown.
        tvCommentDialogItemContent.setMaxLines(100);
        tvCommentDialogItemContent.setText(commentInfo.getContent());
        // create_time is in seconds and Date needs milliseconds; for example 90 becomes 90000. The
        // long literal keeps the product in long arithmetic, so an int seconds value cannot
        // overflow.
        Date date = new Date(commentInfo.getCreate_time() * 1000L);
        tvCommentDialogItemTime.setText(DateUtils.showTime(date, "MM-dd HH:mm:ss"));
        CommonUtils.setGroup(commentInfo.getUser().getGroup(),ivUserGroup);
        CommonUtils.setVipLevelIcon(commentInfo.getUser().getMember_level(),commentInfo.getUser().getMember_type(),tvCommentDialogItemAuthor,this);

        // The number and icon start out matching is_liked, and the like callbacks keep them in
        // step with it afterwards.
        nvCommentDialogItemZanNumber.setNumber(commentInfo.getLikes());
        //已赞时，点赞数字和图标切换为已赞样式
        if (commentInfo.getIs_liked() == 1) {
            nvCommentDialogItemZanNumber.setTextColor(context.getResources().getColor(R.color.main_color));
            ivCommentDialogItemZan.setImageResource(R.drawable.item_comment_unlike);
        } else {
            nvCommentDialogItemZanNumber.setTextColor(context.getResources().getColor(R.color.light_color));
            ivCommentDialogItemZan.setImageResource(R.drawable.item_comment_like);
        }

        erlCommentInfo.setRefreshHeadView(new SimpleRefreshHeaderView(this));
        erlCommentInfo.setLoadMoreView(new SimpleLoadMoreView(this));
        // dataResponse turns load-more off on code 12004 and sets this same mode back when a fresh
        // first page arrives.
        erlCommentInfo.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 3);

        // noDateView is the empty view that dataResponse sets when no replies come back.
        noDateView.setTitle(getResources().getString(R.string.comment_dialog_nodate));
    }

    @Override
    public void initData() {
        // Fetches page 1; pageIndex still holds its initial value here.
        requestCommentDetail();
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        // A reply is only started when a comic id came with the intent. Unlike the row reply, no
        // position is stored in the event.
        if (comicId != null) {
            CommentInfoBean replyBean = new CommentInfoBean();
            replyBean.setComic_id(comicId);
            replyBean.setParent_id(commentInfo.getId());
            replyBean.setNickname(commentInfo.getUser().getNickname());

            editCommentEvent = new EditCommentEvent();
            editCommentEvent.setComment(replyBean);
            editCommentEvent.setCommentType(EditCommentReplyDialog.COMIC_COMMENT_DETAIL_REPLY);
            EditCommentReplyDialog editCommentReplyDialog = new EditCommentReplyDialog(CommentInfoActivity.this, 3, editCommentEvent);
            // The tag 3006 matches the LoginDialogEvent branch that reopens this draft after
            // login.
            editCommentReplyDialog.show(3006);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so commentInfo, comicId and the two event flags are
        // already set when the base class does its own setup.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_info);
        // Registration has to happen before any dialog can post a reply event. onDestroy
        // unregisters so the bus no longer delivers to a finished activity.
        EventBus.getDefault().register(this);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //评论详情,回复某人后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditCommentEvent editCommentEvent) {
        // Only detail-reply events are handled; EditCommentEvents with any other comment type are
        // ignored.
        if (EditCommentReplyDialog.COMIC_COMMENT_DETAIL_REPLY == editCommentEvent.getCommentType()) {
            CommentInfoBean commentBean = editCommentEvent.getComment();
            // The draft only carries the comic id, parent id and target nickname. The current
            // user's name and avatar, a time in seconds matching the header's create_time, and
            // floor 0 are filled in locally so the row can be drawn without a reload.
            commentBean.setUser(new UserInfoBean().setNickname(UserUtils.getNickname(this)));
            commentBean.setNickname(UserUtils.getNickname(this));
            commentBean.setAvatar(UserUtils.getAvatar(this));
            commentBean.setCreate_time(TimeUtils.getNowMills() / 1000L);
            commentBean.setFloor(0);
            // Index 0 of the data places the new reply directly under the header.
            commentDialogAdapter.addData(0, commentBean);
        }
    }
    //登录完成后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginDialogEvent loginDialogEvent) {
        // Each stemFrom value reopens the dialog with the same tag it was first shown with,
        // reusing the saved editCommentEvent.
        if (loginDialogEvent.getStemFrom() == 3006) {
            EditCommentReplyDialog editCommentReplyDialog = new EditCommentReplyDialog(CommentInfoActivity.this, 3, editCommentEvent);
            editCommentReplyDialog.show(3006);
        } else if (loginDialogEvent.getStemFrom() == 3005) {
            EditCommentReplyDialog editCommentReplyDialog = new EditCommentReplyDialog(CommentInfoActivity.this, 3, editCommentEvent);
            editCommentReplyDialog.show(3005);
        }
    }

    @Override
    public void reload() {
        // Works like pull-to-refresh: it starts again from page 1, so the response replaces the
        // list.
        pageIndex = 1;
        requestCommentDetail();
    }


    //*****************************以下是定义的功能函数*****************************/

    /**
     * 请求评论详情
     */
    public final void requestCommentDetail() {
        // Each request asks for one page of replies to the header comment, using pageSize and the
        // current pageIndex.
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.commentDetail());
        params.with("comment_id", commentInfo.getId());
        params.withLimit(pageSize);
        params.withPage(pageIndex);
        // The response arrives in dataResponse, which decides whether to replace, append or show
        // an empty or footer view.
        ServiceProvider.postAsyn(this, dataResponse, params, CommentDetailBean.class, this);
    }

    /**
     * 请求结果
     */
    public IDataResponse dataResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            // Both indicators are stopped first so that the spinner ends on every outcome,
            // including failures.
            erlCommentInfo.refreshComplete();
            erlCommentInfo.loadMoreComplete();

            // The response goes through two checks: the noError call here, then one with false. A
            // code that passes the first but fails the second reaches the 12002 and 12004 branches
            // below.
            if (DataRequestTool.noError(CommentInfoActivity.this, response)) {
                if (erlCommentInfo == null) {
                    return;
                }
                if (DataRequestTool.noError(CommentInfoActivity.this, response, false)) {
                    if (response.getData() instanceof CommentDetailBean) {
                        CommentDetailBean detailBean = (CommentDetailBean) response.getData();
                        List<CommentInfoBean> dataList = detailBean.getData().getReply_list();
                        if (!EmptyUtils.isEmpty(dataList)) {
                            // For example, a refresh sets pageIndex to 1 and 10 replies arrive:
                            // footers are removed, load-more is re-enabled, the list is replaced
                            // and pageIndex becomes 2. The next load-more appends page 2 and
                            // pageIndex becomes 3.
                            if (pageIndex == 1) {
                                commentDialogAdapter.removeAllFooterView();
                                erlCommentInfo.setLoadMoreModel(LoadModel.ADVANCE_MODEL, 3);
                                commentDialogAdapter.setNewData(dataList);
                            } else {
                                commentDialogAdapter.addData(dataList);
                            }
                            pageIndex++;
                        } else {
                            // An empty reply list shows noDateView and leaves pageIndex unchanged.
                            commentDialogAdapter.setEmptyView(noDateView);
                        }
                    } else {
                        commentDialogAdapter.setEmptyView(failedView);
                    }
                } else {
                    // Code 12002 shows the empty view on page 1 and the no-more footer on later
                    // pages. Code 12004 also turns load-more off; a later refresh that returns
                    // replies removes the footer and turns it back on.
                    if (12002 == response.getCode()) {
                        if (pageIndex == 1) {
                            commentDialogAdapter.setEmptyView(noDateView);
                        } else {
                            commentDialogAdapter.setFooterView(noMoreData);
                        }
                    } else if (12004 == response.getCode()) {
                        erlCommentInfo.setLoadMoreModel(LoadModel.NONE);
                        commentDialogAdapter.setFooterView(noMoreData);
                    } else {
                        commentDialogAdapter.setEmptyView(failedView);
                    }
                }
            } else {
                commentDialogAdapter.setEmptyView(failedView);
            }
        }
    };

    /**
     * 获取头部
     */
    public final View getHeaderView() {
        // The header is inflated only once, and the view fields assigned here are the ones
        // initView and initListener use. initView calls this method before touching any of them.
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.layout_comment_info_header, null);
            sdvCommentDialogItemAvatar = (SimpleDraweeView) headerView.findViewById(R.id.sdv_comment_dialog_item_avatar);
            ivUserGroup= (ImageView) headerView.findViewById(R.id.iv_user_group);

            rlCommentDialogItemAvatar= (RelativeLayout) headerView.findViewById(R.id.rl_comment_dialog_item_avatar);
            ivCommentDialogItemMenu = (ImageView) headerView.findViewById(R.id.iv_comment_dialog_item_menu);

            ivCommentDialogItemZan = (ImageView) headerView.findViewById(R.id.iv_comment_dialog_item_zan);
            nvCommentDialogItemZanNumber = (NumberTextView) headerView.findViewById(R.id.nv_comment_dialog_item_zan_number);
            llCommentDialogItemZan = (LinearLayout) headerView.findViewById(R.id.ll_comment_dialog_item_zan);
            llCommentDialogItemReplyBtn = (LinearLayout) headerView.findViewById(R.id.ll_comment_dialog_item_reply_btn);

            tvCommentDialogItemAuthor = (TextView) headerView.findViewById(R.id.tv_comment_dialog_item_author);
            llCommentDialogItemAuthor = (LinearLayout) headerView.findViewById(R.id.ll_comment_dialog_item_author);
            tvCommentDialogItemFloor = (TextView) headerView.findViewById(R.id.tv_comment_dialog_item_floor);
            tvCommentDialogItemTime = (TextView) headerView.findViewById(R.id.tv_comment_dialog_item_time);
            tvCommentDialogItemContent = (TextView) headerView.findViewById(R.id.tv_comment_dialog_item_content);
            rlvCommentDialogItemReply = (RecyclerView) headerView.findViewById(R.id.rlv_comment_dialog_item_reply);
            tvCommentDialogItemReplyMore = (TextView) headerView.findViewById(R.id.tv_comment_dialog_item_reply_more);
            llCommentDialogItemReply = (LinearLayout) headerView.findViewById(R.id.ll_comment_dialog_item_reply);
            // This view is looked up in the activity layout, not in the header.
            llContent = (RelativeLayout) findViewById(R.id.ll_content);

        }
        return headerView;
    }

    public final void readIntentExtras() {
        // If there is no intent, commentInfo and comicId stay null.
        if (getIntent() != null) {
            commentInfo = (CommentInfoBean) getIntent().getSerializableExtra("commentInfoBean");
            comicId = getIntent().getStringExtra("comicId");
        }
        fromComicId = comicId;
        // Two flags from the base class are set to true here.
        isEventOpen = true;
        isEventShow = true;
    }


    @Override
    public String onPageName() {
        // This name is used by getWKParams when it builds the page parameters.
        return "comic_cmt";
    }

}
