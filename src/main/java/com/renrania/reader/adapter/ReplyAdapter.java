/*
 * Shows comment replies in a RecyclerView, binding each CommentInfoBean to a row with avatar,
 * nickname, date, HTML-escaped reply text, like state and count, and a sticky marker. Taps on a
 * row open a report popup, open a reply dialog, or send a like toggle through ServiceProvider. The
 * report, reply and like actions each pass a login check first. Like results come back through the
 * shared resultListener, which edits likedComment (the comment whose like was tapped last) and
 * then redraws the whole list. setData must supply the list before the RecyclerView asks for the
 * item count.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.ReportActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.views.NumberTextView;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

import java.util.Date;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
    // 评论列表
    public List<CommentInfoBean> comments;
    // 漫画ID
    public String comicId;
    // 上下文
    public Context context;
    // 回复头部信息
    public String replyPrefix = "";
    // Item点击事件
    public OnClickListener itemClickListener;
    // popwindow
    public PopupWindow popupWindow;
    // 点击的评论信息
    public CommentInfoBean currentComment;
    // 点赞请求对应的评论
    private CommentInfoBean likedComment;
    /**
     * Chooses how rows are shown; the sticky marker appears only when this is 0.
     */
    public int listType;

    /**
     * Leaves comments unset, so setData has to run before the adapter is attached or counted.
     */
    public ReplyAdapter(Context context, int listType, String comicId) {
        this.context = context;
        this.listType = listType;
        this.comicId = comicId;
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row.
     */
    public void setData(List<CommentInfoBean> comments) {
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the holder sets contentLayout's layout params itself.
        View itemViewer = View.inflate(context, R.layout.item_reply_list, null);
        ReplyViewHolder itemHolder = new ReplyViewHolder(itemViewer);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, final int position) {
        // Overwritten on every bind, so this field ends up pointing at the last row bound. For
        // that reason the click handlers below fetch the comment again by the captured position.
        currentComment = comments.get(position);
        holder.avatarView.setImageURI(Uri.parse(currentComment.getUser().getAvatar()));
        holder.authorName.setText(currentComment.getUser().getNickname());
        // create_time is in seconds and Date needs milliseconds; for example, 1600000000 becomes
        // 1600000000000 before it is formatted as month-day.
        long opTime = currentComment.getCreate_time() * 1000L;
        holder.timeText.setText(DateUtils.showTime(new Date(opTime), "MM-dd"));
        // A reply to another user gets a grey HTML prefix with that user's escaped nickname.
        // Resetting the prefix to empty in the else branch stops a recycled row from keeping the
        // previous row's prefix.
        if (currentComment.getReply_user() != null) {
            replyPrefix = "<font color='#999999'>回复 " + htmlText(currentComment.getReply_user().getNickname())
                    + ":  </font>";
        } else {
            replyPrefix = "";
        }
        // Content is escaped before the <br /> tags are added, so user text cannot add markup of
        // its own while line breaks still survive Html.fromHtml. For example, "a<b\nc" becomes
        // "a&lt;b<br />c".
        String replyText = htmlText(currentComment.getContent()).replace("\n", "<br />");
        holder.replyText.setText(Html.fromHtml(replyPrefix + replyText));
        holder.likeCount.setNumber(String.valueOf(currentComment.getLikes()));
        // is_liked of 1 shows the filled icon; any other value shows the empty one.
        if (currentComment.getIs_liked() == 1) {
            holder.likeIcon.setImageResource(R.drawable.img_home_liked);
        } else {
            holder.likeIcon.setImageResource(R.drawable.img_home_like);
        }
        //置顶
        if (currentComment.getIs_sticky() == 1 && listType == 0) {
            // Requires both is_sticky == 1 and listType 0; otherwise the marker is set to GONE so
            // a recycled row does not keep it.
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }

        CommonUtils.setGroup(currentComment.getUser().getGroup(), holder.groupIcon);
        CommonUtils.setVipLevelIcon(currentComment.getUser().getMember_level(), currentComment.getUser().getMember_type(), holder.authorName, context);
        //举报
        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the menu icon's screen position so the popup can open just below it. For
                // example, an icon at (300, 800) that is 40 px tall puts the popup at (300, 840).
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // A transparent background drawable is set on the popup together with
                // setOutsideTouchable, so a tap outside closes it.
                ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
                popupWindow = new PopupWindow(View.inflate(context, R.layout.reply_window, null),
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.setAnimationStyle(R.style.pop_animation);
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
                // The popup's report entry closes the popup first, then opens ReportActivity only
                // if the user is logged in.
                popupWindow.getContentView().findViewById(R.id.tv_window_reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentComment = comments.get(position);
                        popupWindow.dismiss();
                        // Casts context to Activity, so the adapter has to be built with an
                        // Activity context.
                        if (ManManAppliction.isLogin((Activity) context, 3002)) {
                            ReportActivity.startActivity(0, (Activity) context, currentComment.getUser_id(),
                                    comicId, currentComment.getId(), currentComment.getUser().getNickname(),
                                    currentComment.getContent());
                        }
                    }
                });
            }
        });
        //回复
        holder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a draft reply whose parent_id is the tapped comment's id, then passes it
                // to the reply dialog wrapped in an EditCommentEvent.
                if (ManManAppliction.isLogin((Activity) context, 3001)) {
                    currentComment = comments.get(position);
                    CommentInfoBean comment = new CommentInfoBean();
                    comment.setParent_id(currentComment.getId());
                    comment.setComic_id(comicId);
                    comment.setNickname(currentComment.getUser().getNickname());
                    EditCommentEvent commentEvent = new EditCommentEvent();
                    commentEvent.setComment(comment);
                    commentEvent.setCommentType(EditCommentReplyDialog.COMMUNITY_REPLY);
                    new EditCommentReplyDialog(context, 3, commentEvent).show(3001);
                }
            }
        });
        //评论点赞
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ManManAppliction.isLogin((Activity) context, 3003)) {
                    currentComment = comments.get(position);
                    likedComment = currentComment;
                    // The listener is shared and its callbacks update likedComment, so it is
                    // registered only after likedComment has been set to the tapped row.
                    ServiceProvider.setListener(resultListener);
                    // Sends "1" to like when the comment is not yet liked and "0" to unlike it.
                    // The success callbacks then adjust the count by +1 or -1.
                    if (currentComment.getIs_liked() == 0) {
                        ServiceProvider.postReplyLike(context, currentComment.getId(), "1");
                    } else {
                        ServiceProvider.postReplyLike(context, currentComment.getId(), "0");
                    }
                }
            }
        });
        // A tap on the content area goes to the item listener without a position, and does nothing
        // if no listener is set.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads comments directly, so it depends on setData having been called.
        return comments.size();
    }

    /**
     * Null text becomes the literal word "null"; other text has HTML special characters such as <,
     * > and & escaped.
     */
    private static String htmlText(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        // 作者头像
        public SimpleDraweeView avatarView;
        // 作者名
        public TextView authorName;
        // 顶
        public ImageView topIcon;
        // 会员
        public ImageView groupIcon;
        // 菜单
        public ImageView menuIcon;
        // 时间
        public TextView timeText;
        // 回复内容
        public TextView replyText;
        // 点赞数目
        public NumberTextView likeCount;
        // 点赞Icon
        public ImageView likeIcon;
        // 点赞图标
        public LinearLayout likeLayout;
        // 回复图标
        public LinearLayout replyLayout;
        // 内容区域
        public LinearLayout contentLayout;

        public ReplyViewHolder(View rootView) {
            super(rootView);
            avatarView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_avatar);
            authorName = (TextView) rootView.findViewById(R.id.tv_author_name);
            timeText = (TextView) rootView.findViewById(R.id.tv_time);
            replyText = (TextView) rootView.findViewById(R.id.tv_reply);
            likeCount = (NumberTextView) rootView.findViewById(R.id.tv_zan_number);
            likeLayout = (LinearLayout) rootView.findViewById(R.id.ll_zan);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
            likeIcon = (ImageView) rootView.findViewById(R.id.iv_zan);
            replyLayout = (LinearLayout) rootView.findViewById(R.id.ll_reply);
            groupIcon = (ImageView) rootView.findViewById(R.id.iv_user_group);
            topIcon = (ImageView) rootView.findViewById(R.id.iv_comment_top);
            menuIcon = (ImageView) rootView.findViewById(R.id.iv_comment_menu);
            // Full width is set here because the row was inflated without a parent and would
            // otherwise get no width from the RecyclerView.
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Implement to respond to click events on each item
     */
    public void setOnClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * This function is passed into the Item and will
     * be called inside the click events
     */
    public interface OnClickListener {
        public void onClick();
    }

    /**
     * One listener instance is shared by all like taps, and each callback acts on whatever
     * likedComment holds when the response arrives. On success, likes go from 5 to 6 with is_liked
     * set to 1; on unlike, they go from 5 to 4 with is_liked set to 0. Each case then redraws the
     * whole list.
     */
    public ServiceProvider.onResuleListener resultListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            likedComment.setIs_liked(1);
            likedComment.setLikes(likedComment.getLikes() + 1);
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            likedComment.setIs_liked(0);
            likedComment.setLikes(likedComment.getLikes() - 1);
            notifyDataSetChanged();
        }

        @Override
        public void setPosition(int position) {

        }

        @Override
        public void postFail() {
            // Casts context to BaseActivity and picks one of two toasts depending on whether the
            // network is connected.
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("\u7f51\u7edc\u597d\u50cf\u4e0d\u592a\u597d\uff0c\u8fc7\u51e0\u5206\u949f\u5237\u65b0\u8bd5\u8bd5 >_<");
            } else {
                ((BaseActivity) context).showToast("\u7f51\u7edc\u65ad\u5f00\u4e86\u6b38 >_<");
            }
        }

        @Override
        public void deleteFail() {
            // Handles a failed unlike the same way as a failed like, choosing the toast by
            // connectivity.
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("\u7f51\u7edc\u597d\u50cf\u4e0d\u592a\u597d\uff0c\u8fc7\u51e0\u5206\u949f\u5237\u65b0\u8bd5\u8bd5 >_<");
            } else {
                ((BaseActivity) context).showToast("\u7f51\u7edc\u65ad\u5f00\u4e86\u6b38 >_<");
            }
        }
    };
}
