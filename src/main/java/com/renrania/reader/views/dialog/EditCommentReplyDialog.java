/*
 * A bottom-sheet dialog for typing and sending a reply to a comment. The constructor stores the
 * reply type and the EditCommentEvent, and notes which of three activities opened it. onCreate
 * then runs init, initView, initListener and initData in that order and stretches the window to
 * full screen. Pressing send trims the text and picks one of two requests: type 3 posts a comic
 * comment through sendReply and SendReplyResponse, and any other type posts a community comment
 * through communityPostsDetail and DataResponse. Each handler reposts the event on EventBus on
 * success and then dismisses; show opens the dialog only for a logged-in user with a phone number.
 */
package com.renrania.reader.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrania.reader.R;
import com.renrania.reader.activity.CommentInfoActivity;
import com.renrania.reader.activity.NewReadPageActivity;
import com.renrania.reader.activity.ReadOverActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.EditCommentDataBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.ComicCommentEvent;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论回复
 */
public class EditCommentReplyDialog extends BottomEditBaseDialog {

    /**
     * Comment-type codes; SendReplyResponse compares commentEvent.getCommentType() against
     * COMIC_COMMENT_REPLY and COMIC_COMMENT_DETAIL_REPLY, the only two read in this class.
     */
    public static int COMMUNITY_REPLY = 12001;
    public static int COMMENT_REPLY = 12002;
    public static int COMIC_COMMENT = 12003;
    public static int COMIC_COMMENT_REPLY = 12004;
    public static int COMIC_COMMENT_DETAIL_REPLY = 12005;

    /**
     * Picks the request on send: 3 goes to sendReply, and any other value goes to
     * communityPostsDetail, where 1 and 0 pick the action.
     */
    private int communityType = 0;

    /**
     * Set to 1, 2 or 3 in the constructor according to the opening activity's class, left at -1
     * for any other context, and reset to -1 in dismiss.
     */
    private int fromActivity = -1;

    /**
     * Carries the comment being replied to; init reads its comment, and DataResponse replaces that
     * comment and reposts the same event.
     */
    private EditCommentEvent commentEvent;
    private CommentInfoBean commentBean;
    private EditText view_comment_reply_et;
    private TextView view_comment_reply_tv;
    private TextView view_comment_reply_send;
    /**
     * Trimmed editor text captured on send; SendReplyResponse reads it again to build the local
     * reply bean.
     */
    private String content;
    private DataResponse dataResponse;
    private SendReplyResponse sendReply;
    public OnDismissListener onDismissListener;


    /**
     * The context is later cast to Activity in show, so it has to be an Activity for the dialog to
     * open.
     */
    public EditCommentReplyDialog(@NonNull Context context, int commentType, EditCommentEvent event) {
        super(context);
        this.context = context;
        if (context instanceof NewReadPageActivity) {
            fromActivity = 1;
        } else if (context instanceof ReadOverActivity) {
            fromActivity = 2;
        }else if (context instanceof CommentInfoActivity) {
            fromActivity = 3;
        }
        this.communityType=commentType;
        this.commentEvent=event;

    }
    /**
     * Runs first in onCreate, because initData and both request builders read commentBean, and the
     * click handler needs both response objects.
     */
    public void init(){
        dataResponse = new DataResponse();
        sendReply = new SendReplyResponse();
        commentBean = commentEvent.getComment();
    }


    /**
     * dialogAlpha and dialogEdit are fields inherited from BottomEditBaseDialog; they are bound
     * here to the header and editor containers of dialog_comment_reply.
     */
    public void initView() {
        view_comment_reply_et = findViewById(R.id.edittext);
        view_comment_reply_tv = findViewById(R.id.view_comment_reply_tv);
        view_comment_reply_send = findViewById(R.id.view_comment_reply_send);
        dialogAlpha = (LinearLayout) findViewById(R.id.ll_edit_reply_header);
        view_comment_reply_et.requestFocus();
        dialogEdit = (LinearLayout) findViewById(R.id.ll_edit_reply);

    }

    public void initListener() {
        view_comment_reply_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the untrimmed length against 300; typing "hello" displays "5/300".
                view_comment_reply_tv.setText(view_comment_reply_et.getText().toString().length() + "/300");
            }
        });

        view_comment_reply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because the text is trimmed, input made only of spaces counts as empty and only
                // raises a toast.
                content = view_comment_reply_et.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.show("忘记写内容了呢～");
                }else{
                    // Type 3 is the comic-comment path; all other types are treated as community
                    // posts.
                    if(communityType==3){
                        sendReply();
                    }else{
                        communityPostsDetail();
                    }
                }
            }
        });
    }

    /**
     * 社区评论的回复
     */
    private void communityPostsDetail(){
        ApiParams params = new ApiParams();
        // Type 1 uses the night-car add-comment action and type 0 the regular community
        // add-comment action.
        if(communityType==1)
            params.with(Constants.RequestAction.communityNightCarAddComment());
        else if(communityType==0)
            params.with(Constants.RequestAction.communityCommentAdd());

        // The post, comment, parent and user ids of the reply all come from the comment held in
        // the event.
        params.with("post_id", commentBean.getPost_id());
        params.with("comment_id", commentBean.getComment_id());
        params.with("parent_id", commentBean.getParent_id());
        params.with("reply_user_id", commentBean.getReply_user_id());
        params.with("post_user_id", commentBean.getPost_user_id());
        params.with("content", content);
        // The reply is parsed into EditCommentDataBean and handed to DataResponse, which reads the
        // created comment from it.
        ServiceProvider.postAsyn(context, dataResponse, params, EditCommentDataBean.class, this);
    }

    /**
     * 回复评论
     */
    private void sendReply() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.postComment());
        params.with("comic_id", commentBean.getComic_id());
        // A missing parent id is sent as "0".
        params.with("parent_id",commentBean.getParent_id()==null?"0":commentBean.getParent_id() );
        params.with("content", content);
        // No result class is given; SendReplyResponse uses only the message and builds its own
        // bean.
        ServiceProvider.postAsyn(context, sendReply, params, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById.
        setContentView(R.layout.dialog_comment_reply);
        init();
        initView();
        initListener();
        initData();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fills the whole screen in both directions.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    public void initData() {
        // Shows the nickname of the comment being replied to as the editor hint.
        if (commentBean != null&&!TextUtils.isEmpty(commentBean.getNickname())) {
            view_comment_reply_et.setHint("回复 " + commentBean.getNickname());
        }

        String strs =  "";
        if (EmptyUtils.isNotEmpty(strs)) {
            view_comment_reply_et.setText("");
        }
    }

    public class SendReplyResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData entry) {
            // Returns without action if the views were never bound.
            if (view_comment_reply_et == null) return;
            if (DataRequestTool.noError(context, entry, true)) {
                ToastUtils.show(entry.getMsg());
                // The reply bean is built locally from the sent text instead of from server data,
                // with the replied comment's id as its parent id.
                CommentInfoBean commentInfoBean = new CommentInfoBean();
                commentInfoBean.setContent(content);
                commentInfoBean.setParent_id(commentBean.getId());
                // Only the two comic reply types update and repost the event.
                if (COMIC_COMMENT_REPLY == commentEvent.getCommentType() || COMIC_COMMENT_DETAIL_REPLY == commentEvent.getCommentType()) {
                    // A replyPosition other than -1 marks a reply to a nested reply, so the target's
                    // nickname is shown as the reply-to name.
                    if (commentEvent.getReplyPosition() != -1) {
                        commentInfoBean.setReply_nickname(commentBean.getNickname());
                    }
                    EventBus.getDefault().post(commentEvent.setComment(commentInfoBean));
                }
                // SendReplyResponse is only used when communityType is 3, so a ComicCommentEvent
                // is posted after every successful comic reply.
                if(communityType==3) {
                    EventBus.getDefault().post(new ComicCommentEvent());
                }
                dismiss();
            }

        }
    }
    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData entry) {
            if (view_comment_reply_et == null) return;
            if (DataRequestTool.noError(context, entry, true)) {
                // The server returns the created comment; the current user's nickname, avatar,
                // level and type are filled in locally so listeners can show it at once.
                CommentInfoBean commentInfoBean = ((EditCommentDataBean) entry.getData()).getData();
                commentInfoBean.setNickname(UserUtils.getNickname(context));
                commentInfoBean.setAvatar(UserUtils.getAvatar(context));
                // The reply-to nickname is copied only when the event carries a non-empty one.
                if (!TextUtils.isEmpty(commentEvent.getReply_nickname())) {
                    commentInfoBean.setReply_nickname(commentEvent.getReply_nickname());
                }
                commentInfoBean.setMember_level(UserUtils.getMemberLevel());
                commentInfoBean.setMember_type(UserUtils.getMemberType());
                commentEvent.setComment(commentInfoBean);
                EventBus.getDefault().post(commentEvent);
                ToastUtils.show(entry.getMsg());
                // Calls the listener set through setOnDismissListener before the dialog closes.
                onDismissListener.onDismiss();
                dismiss();
            }

        }
    }
    @Override
    public void show() {
        // If the user is not logged in, the dialog is not shown.
        if(!ManManAppliction.isLogin((Activity) context)){
            return;
        }
        // A user without a bound phone number gets BindPhoneDialog instead of this dialog.
        if (TextUtils.isEmpty(UserUtils.getPhoneNumber(context))) {
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context);
            bindPhoneDialog.show();
            return;
        }
        super.show();
    }

    /**
     * Same as show(), but passes loginCode on to the login check.
     */
    public void show(int loginCode) {
        if(!ManManAppliction.isLogin((Activity) context, loginCode)){
            return;
        }
        if (TextUtils.isEmpty(UserUtils.getPhoneNumber(context))) {
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context);
            bindPhoneDialog.show();
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        fromActivity = -1;
        // Hides the soft keyboard through the editor's window token before closing; the editor is
        // null if onCreate never ran.
        InputMethodManager systemService = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null&&view_comment_reply_et!= null) {
            systemService.hideSoftInputFromWindow(view_comment_reply_et.getWindowToken(), 0);
        }
        EventBus.getDefault().unregister(this);
        super.dismiss();

    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public EditCommentReplyDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
