/*
 * Shows one community comment with its replies, and lets the user reply to it, like it, report it
 * or open its post. A caller starts it through either startActivity overload, which puts the
 * comment bean, the community type and optionally the news type into the intent. onCreate then
 * runs init, initView, initListener and initData in that order, since each step uses objects the
 * one before it creates. initData sends a detail request, and DataResponse fills the header and
 * the reply list from the result. New replies arrive as EditCommentEvent through EventBus and are
 * added to the adapter. Like requests go through likeResponse, whose listener keeps commentBean's
 * is_like and likes in step with the icon.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CommunityCommentDetailsAdapter;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.EditCommentDataBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.CommunityCommentLikeResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.views.BottomButtonDialog;
import com.renrania.reader.views.FullyLinearLayoutManager;
import com.renrania.reader.views.MMScrollView;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.dialog.EditReplyDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回复详情
 */
public class CommunityCommentActivity extends BaseActivity {
    public LinearLayout likeButton;
    public LinearLayout container;
    /**
     * Starts as the bean from the intent and is replaced by the server's copy when a detail
     * response succeeds. Replying, liking, reporting and opening the post all read from it, so
     * they use server values once loading is done.
     */
    public CommentInfoBean commentBean;
    public CommunityCommentDetailsAdapter detailsAdapter;
    /**
     * One instance is created in init and reused for every detail request made by loadComment.
     */
    public DataResponse responseCallback;
    public CommunityCommentLikeResponse likeResponse;
    public FullyLinearLayoutManager layoutManager;
    public SimpleDraweeView avatar;
    public TextView avatarName, timeText, floorText, contentText, replyText, goButton;
    public ImageView replyButton, praiseIcon, avatarTag, avatarTop, menuButton, closeButton;
    public NumberTextView praiseCount;
    public RecyclerView recyclerView;
    public MMScrollView scrollView;
    /**
     * Taken from the intent bean in init and never updated from the response. It is passed to the
     * adapter and to every reply event.
     */
    public String postUserId = "0";
    /**
     * Compared with CommunityDetailsActivity.COMMUNITY_NIGHT_CAR to pick the request action and
     * the report category. It is 0 when the intent has no such extra.
     */
    public int communityType = 0;
    public int newsType = 0; //1 时显示前往帖子按钮

    /**
     * @param context
     * @param commentBean 评论详情数据
     * @param type        类别，动漫还是夜车手
     */
    public static void startActivity(Context context, CommentInfoBean commentBean, int type) {
        // No COMMUNITY_NEWS_TYPE extra is added here, so init reads 0 and the go-to-post button
        // stays hidden.
        Intent intent = new Intent(context, CommunityCommentActivity.class);
        intent.putExtra("COMMUNITY_BEAN", commentBean);
        intent.putExtra("COMMUNITY_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        // This registration is paired with the unregister in onDestroy, and it lets onMessageEvent
        // receive reply events.
        EventBus.getDefault().register(this);
        likeResponse = new CommunityCommentLikeResponse(this, likeListener);
        // The caller must supply this extra, because post_user_id is read from it a few lines down
        // with no null check.
        commentBean = (CommentInfoBean) getIntent().getSerializableExtra("COMMUNITY_BEAN");
        communityType = getIntent().getIntExtra("COMMUNITY_TYPE", 0);
        newsType = getIntent().getIntExtra("COMMUNITY_NEWS_TYPE", 0);
        postUserId = commentBean.getPost_user_id();
        // The adapter and layout manager are built here because initView attaches them to the
        // RecyclerView. For the same reason init has to run before initView.
        detailsAdapter = new CommunityCommentDetailsAdapter(this, communityType);
        layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为一个线性布局方式，纵向
        responseCallback = new DataResponse();
    }

    @Override
    public void initData() {
        // The progress dialog shown here is closed by cancelDialog in DataResponse.onResponse.
        showDialog(this);
        loadComment();
    }

    @Override
    public void initListener() {
        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //前往帖子详情
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToCommunityDetailsActivity(CommunityCommentActivity.this, commentBean.getPost_id(), communityType);
            }
        });
        //回复按钮
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new event, so the reply target matches commentBean as it is
                // at that moment.
                EditReplyDialog dialog = new EditReplyDialog(CommunityCommentActivity.this, communityType, buildReplyEvent());
                dialog.show();
            }
        });
        //赞按钮
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request is sent only when isLogin returns true.
                if (ManManAppliction.isLogin(CommunityCommentActivity.this)) { //登录状态
                    // The current is_like value is sent along with the post and comment ids. The
                    // listener callbacks at the bottom of the class update that value after each
                    // request.
                    likeResponse.isLike(commentBean.getPost_id(), commentBean.getId(), commentBean.getIs_like(), communityType);
                }
            }
        });
        //回复输入框
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditReplyDialog dialog = new EditReplyDialog(CommunityCommentActivity.this, communityType, buildReplyEvent());
                dialog.show();
            }
        });
        //菜单按钮
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomButtonDialog dialog = new BottomButtonDialog(CommunityCommentActivity.this);
                dialog.show();
                dialog.setTextView("回复", "举报");
                dialog.setOnClickListener(new BottomButtonDialog.OnClickListener() {
                    @Override
                    public void onClick(int type) {
                        // Type 0 is the first button, "回复". Any other value opens the report
                        // screen with category 3 for the night-car community and 1 for every other
                        // type.
                        if (type == 0) { //回复
                            EditReplyDialog dialog = new EditReplyDialog(CommunityCommentActivity.this, communityType, buildReplyEvent());
                            dialog.show();
                        } else if (communityType == CommunityDetailsActivity.COMMUNITY_NIGHT_CAR) {
                            Navigator.navigateToReportActivity(CommunityCommentActivity.this, commentBean.getId(), commentBean.getPost_id(), commentBean.getNickname(), commentBean.getContent(), 3);
                        } else {
                            Navigator.navigateToReportActivity(CommunityCommentActivity.this, commentBean.getId(), commentBean.getPost_id(), commentBean.getNickname(), commentBean.getContent(), 1);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        avatar = findViewById(R.id.item_community_comment_avatar);
        avatarName = findViewById(R.id.item_community_comment_avatar_name);
        avatarTag = findViewById(R.id.item_community_comment_avatar_tag);
        avatarTop = findViewById(R.id.item_community_comment_avatar_top);
        floorText = findViewById(R.id.item_community_comment_floor);
        timeText = findViewById(R.id.item_community_comment_time);
        likeButton = findViewById(R.id.item_recommend_data_dz);
        praiseIcon = findViewById(R.id.iv_praise);
        praiseCount = findViewById(R.id.tv_praise);
        replyButton = findViewById(R.id.item_community_comment_reply);
        menuButton = findViewById(R.id.item_community_comment_menu);
        contentText = findViewById(R.id.item_community_comment_content);
        replyText = findViewById(R.id.community_comment_details_reply);
        scrollView = findViewById(R.id.community_comment_details_mmsl);
        container = findViewById(R.id.community_comment_ll);
        recyclerView = findViewById(R.id.community_comment_details_rlv);
        // This works only because init has already created layoutManager and detailsAdapter.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(detailsAdapter);
        closeButton = findViewById(R.id.community_comment_details_close);
        goButton = findViewById(R.id.community_comment_details_go);

        // Only a value of exactly 1 shows the button. Both overloads start the activity with a
        // newsType of 0 unless the caller passes 1.
        if (newsType == 1) {
            goButton.setVisibility(View.VISIBLE);
        } else {
            goButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate so they are already in place while the base
        // class is created.
        isEventOpen = true;
        isEventShow = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_comment);
        // The order matters: initView needs the objects from init, initListener needs the views
        // from initView, and initData starts the request only after everything is wired.
        init();
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditCommentEvent event) {
        // Events of any other comment type are ignored. The list is made visible again because a
        // load with no replies hides it.
        if (event.getCommentType() == EditReplyDialog.COMMENT_REPLY) {
            detailsAdapter.setReplyData(event.getComment());
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            // If the views are not bound yet, the response is dropped and the progress dialog is
            // left open.
            if (container == null) return;
            cancelDialog(CommunityCommentActivity.this);
            // 清除NoNetView
            container.removeAllViews();
            container.setVisibility(View.GONE);
            if (DataRequestTool.noError(CommunityCommentActivity.this, baseData, false)) { //成功
                EditCommentDataBean bean = (EditCommentDataBean) baseData.getData();
                CommentInfoBean data = bean.getData();
                // When the payload has no comment, the header and commentBean keep their earlier
                // values.
                if (data == null) return;
                commentBean = data;
                avatarName.setText(data.getNickname());
                replyText.setText("回复" + data.getNickname());
                contentText.setText(data.getContent());
                // create_time is in seconds. Multiplying by 1000L does the math in long, so the
                // milliseconds don't overflow an int once the timestamp goes past about 2.1
                // million seconds.
                timeText.setText(DateUtils.showTime(data.getCreate_time() * 1000L, "MM-dd HH:mm:ss"));
                // For example, a floor of 5 is shown as "5楼".
                floorText.setText(data.getFloor() + "楼");
                praiseCount.setNumber("" + data.getLikes());
                CommonUtils.setGroup(data.getGroup(), avatarTag);
                CommonUtils.setVipLevelIcon(data.getMember_level(), data.getMember_type(), avatarName, context);
                ImageLoaderUtils.displayImageDp(data.getAvatar(), avatar, 40, 40);
                if (data.getIs_like() == 1) {
                    praiseIcon.setSelected(true);
                } else {
                    praiseIcon.setSelected(false);
                }
                List<CommentInfoBean> lists = data.getReply();
                // A null or empty list hides the RecyclerView. A non-empty one is passed to the
                // adapter together with postUserId.
                if (lists != null && lists.size() > 0) { //有回复内容
                    detailsAdapter.setCommunityComment(lists, postUserId);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }

            } else if (baseData.getCode() == 12002) {
                container.setVisibility(View.VISIBLE);
                View errorView = View.inflate(CommunityCommentActivity.this, R.layout.view_textview1, null);
                container.addView(errorView);
            } else if (baseData.getCode() == 12004) {
                showToast(R.string.no_more_data);
            } else if (detailsAdapter.getItemCount() == 0) {
                container.addView(noNet);
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    //获取回复详情数据
    public final void loadComment() {
        // With no bean, no request is sent and DataResponse never runs.
        if (commentBean == null) return;
        ApiParams params = new ApiParams();
        // The night-car community and the other types use different actions. Both requests carry
        // the same post_id and id parameters.
        if (communityType == CommunityDetailsActivity.COMMUNITY_NIGHT_CAR) { //夜车手详情
            params.with(Constants.RequestAction.communityNightCarCommentDetail());
        } else {
            params.with(Constants.RequestAction.communityCommentDetail());
        }
        params.with("post_id", commentBean.getPost_id());
        params.with("id", commentBean.getId());
        // The request is asynchronous, and its result is handled by responseCallback on
        // DataResponse.
        ServiceProvider.postAsyn(CommunityCommentActivity.this, responseCallback, params, EditCommentDataBean.class, CommunityCommentActivity.this);
    }

    /**
     * Builds a reply aimed at this comment. comment_id is this comment's id, parent_id is "0",
     * reply_user_id is the comment's author, and the nickname is the author's.
     */
    public final EditCommentEvent buildReplyEvent() {
        EditCommentEvent event = new EditCommentEvent();
        CommentInfoBean bean = new CommentInfoBean();
        bean.setPost_id(commentBean.getPost_id());
        bean.setComment_id(commentBean.getId());
        bean.setParent_id("0");
        bean.setReply_user_id(commentBean.getUser_id());
        bean.setPost_user_id(postUserId);
        bean.setNickname(commentBean.getNickname());
        event.setComment(bean);
        // This type matches the check in onMessageEvent, so a reply carrying it is added to this
        // screen's list.
        event.setCommentType(EditReplyDialog.COMMENT_REPLY);
        return event;
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so this listener
     * already exists when init passes it to CommunityCommentLikeResponse.
     */
    public CommunityCommentLikeResponse.onResuleListener likeListener = new CommunityCommentLikeResponse.onResuleListener() {
        @Override
        public void deleteFail() {
            // Both failure callbacks show the same message, chosen by whether the network is
            // connected. They leave the icon, is_like and the count unchanged.
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void deleteSuccess() {
            // Resetting is_like makes the next click send the opposite request. The bean's likes
            // is lowered by one and shown.
            praiseIcon.setSelected(false);
            commentBean.setIs_like(0);
            commentBean.setLikes(commentBean.getLikes() - 1);
            praiseCount.setNumber(commentBean.getLikes());
        }

        @Override
        public void postFail() {
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void postSuccess() {
            // Setting is_like to 1 flips the next click to unlike. The bean's likes is raised by
            // one and shown.
            praiseIcon.setSelected(true);
            commentBean.setIs_like(1);
            commentBean.setLikes(commentBean.getLikes() + 1);
            praiseCount.setNumber(commentBean.getLikes());
        }
    };

    @Override
    public String onPageName() {
        // Returns a fixed name for this screen.
        return "shequ_cmt";
    }

    @Override
    public void onStart() {
        // Both onStart and onStop only call the base class.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * @param context
     * @param commentBean     评论详情数据
     * @param type            类别，动漫还是夜车手
     * @param newsType 为 1 时显示前往帖子按钮
     */
    public static void startActivity(Context context, CommentInfoBean commentBean, int type, int newsType) {
        Intent intent = new Intent(context, CommunityCommentActivity.class);
        intent.putExtra("COMMUNITY_BEAN", commentBean);
        intent.putExtra("COMMUNITY_TYPE", type);
        // This is the same as the other overload plus the news type. Passing 1 shows the button
        // that leads to the post.
        intent.putExtra("COMMUNITY_NEWS_TYPE", newsType);
        context.startActivity(intent);
    }
}
