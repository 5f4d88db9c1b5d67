/*
 * A bottom dialog with a close button for writing a reply to a comment or comic. The constructor
 * stores the reply type and the EditCommentEvent. onCreate runs init, initView, initListener and
 * initData in order, and init also sets MMBaseDialog's duration. On send, the trimmed text goes
 * either to a comic-comment request (type 3) or a community add-comment request, with a loading
 * indicator shown during the request. The community response reposts the event with the created
 * comment filled in, while the comic response only shows a toast; both then dismiss. show only
 * opens the dialog for a logged-in user with a bound phone number.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrania.reader.R;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.EditCommentDataBean;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

public class EditReplyDialog extends BottomEditBaseDialog {
    public static int COMMUNITY_REPLY = 12001;
    public static int COMMENT_REPLY = 12002;
    public static int COMIC_REPLY = 12003;
    public static int COMIC_COMMENT_REPLY = 12004;

    /**
     * 3 sends through sendReply; any other value sends through communityPostsDetail, where 1 and 0
     * pick the action.
     */
    private int communityType;

    private EditCommentEvent commentEvent;
    private CommentInfoBean commentBean;
    private ImageView view_comment_reply_close;
    private EditText view_comment_reply_et;
    private TextView view_comment_reply_tv;
    private TextView view_comment_reply_send;
    private String content;
    private DataResponse dataResponse;
    private SendReplyResponse sendReply;

    /**
     * The event's comment becomes the reply target when init runs in onCreate.
     */
    public EditReplyDialog(@NonNull Context context, int commentType, EditCommentEvent event) {
        super(context);
        this.communityType=commentType;
        this.commentEvent=event;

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
                // Counts the untrimmed length against 300; "hi there" shows "8/300".
                view_comment_reply_tv.setText(view_comment_reply_et.getText().toString().length() + "/300");
            }
        });

        // The close icon dismisses the dialog, so the keyboard is hidden as well.
        view_comment_reply_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view_comment_reply_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and only raises a toast.
                content = view_comment_reply_et.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.show("忘记写内容了呢～");
                }else{
                    if(communityType==3){
                        sendReply();
                    }else{
                        communityPostsDetail();
                    }
                }
            }
        });
    }

    public void initView() {
        view_comment_reply_close = (ImageView) findViewById(R.id.view_comment_reply_close);
        view_comment_reply_et = (EditText) findViewById(R.id.edittext);
        view_comment_reply_tv = (TextView) findViewById(R.id.view_comment_reply_tv);
        view_comment_reply_send = (TextView) findViewById(R.id.view_comment_reply_send);
        view_comment_reply_et.requestFocus();
        dialogAlpha=findViewById(R.id.v_dialog_shadow);
        dialogEdit=findViewById(R.id.v_dialog_content);
    }

    /**
     * 社区评论的回复
     */
    private void communityPostsDetail(){
        // Shows the loading indicator; each response handler cancels it before checking for
        // errors.
        showDialog(context);
        ApiParams params = new ApiParams();
        // Type 1 uses the night-car add-comment action and type 0 the regular community
        // add-comment action.
        if(communityType==1)
            params.with(Constants.RequestAction.communityNightCarAddComment());
        else if(communityType==0)
            params.with(Constants.RequestAction.communityCommentAdd());

        params.with("post_id", commentBean.getPost_id());
        params.with("comment_id", commentBean.getComment_id());
        params.with("parent_id", commentBean.getParent_id());
        params.with("reply_user_id", commentBean.getReply_user_id());
        params.with("post_user_id", commentBean.getPost_user_id());
        params.with("content", content);
        // The result is parsed into EditCommentDataBean for DataResponse.
        ServiceProvider.postAsyn(context, dataResponse, params, EditCommentDataBean.class, this);
    }

    /**
     * 回复评论
     */
    private void sendReply() {
        showDialog(context);
        ApiParams params = new ApiParams().with(Constants.RequestAction.postComment());
        params.with("comic_id", commentBean.getComic_id());
        params.with("content", content);
        // The parent id and parent user id are taken from the target comment as they are.
        params.with("parent_id", commentBean.getParent_id());
        params.with("parent_user_id", commentBean.getParent_user_id());
        ServiceProvider.postAsyn(context, sendReply, params, null, this);
    }

    /**
     * Returns null.
     */
    public String onPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which looks up views in dialog_community_reply.
        setContentView(R.layout.dialog_community_reply);
        // init fills commentBean, which initData reads for the hint.
        init();
        initView();
        initListener();
        initData();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the window fill the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    public void initData() {
        if (commentBean != null&&!TextUtils.isEmpty(commentBean.getNickname())) {
            // Shows the target commenter's nickname as the editor hint.
            view_comment_reply_et.setHint("回复 " + commentBean.getNickname());
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard if the editor has been bound.
        InputMethodManager systemService = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null&&view_comment_reply_et!= null) {
            systemService.hideSoftInputFromWindow(view_comment_reply_et.getWindowToken(), 0);
        }
        super.dismiss();

    }
    public void init(){
        dataResponse = new DataResponse();
        sendReply = new SendReplyResponse();
        commentBean = commentEvent.getComment();
        // Sets MMBaseDialog's duration to 250 through a static call each time init runs.
        MMBaseDialog.setDuration(250);
    }


    public class DataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData entry) {
            // Returns without action if the views were never bound.
            if (view_comment_reply_et == null) return;
            // Cancelled before the error check so the indicator closes on failure as well as
            // success.
            cancelDialog(context);
            if (DataRequestTool.noError(context, entry, true)) {
                // The server returns the created comment; the current user's display fields are
                // filled in locally.
                CommentInfoBean commentInfoBean = ((EditCommentDataBean) entry.getData()).getData();
                commentInfoBean.setNickname(UserUtils.getNickname(context));
                commentInfoBean.setAvatar(UserUtils.getAvatar(context));
                if (!TextUtils.isEmpty(commentEvent.getReply_nickname())) {
                    commentInfoBean.setReply_nickname(commentEvent.getReply_nickname());
                }
                commentInfoBean.setMember_level(UserUtils.getMemberLevel());
                commentInfoBean.setMember_type(UserUtils.getMemberType());
                // The same event object is updated and reposted, so subscribers receive the new
                // comment in place of the target.
                commentEvent.setComment(commentInfoBean);
                EventBus.getDefault().post(commentEvent);
                ToastUtils.show(entry.getMsg());
                dismiss();
            }

        }
    }

    public class SendReplyResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData entry) {
            if (view_comment_reply_et == null) return;

            // Closes the loading indicator whatever the result.
            cancelDialog(context);
            if (DataRequestTool.noError(context, entry, true)) {
                // On success only the server message is shown; no event is posted for comic
                // replies.
                ToastUtils.show(entry.getMsg());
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
        // A user without a bound phone number gets BindPhoneDialog instead.
        if (TextUtils.isEmpty(UserUtils.getPhoneNumber(context))) {
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context);
            bindPhoneDialog.show();
            return;
        }
        super.show();
    }

    /**
     * Same checks as show(), with loginCode passed on to the login check.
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

}
