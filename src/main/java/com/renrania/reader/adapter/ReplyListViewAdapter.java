/*
 * Binds a list of comment beans to list rows, each showing the avatar, the name, the time, the
 * HTML-escaped content with an optional grey reply-to prefix, the like count and state, and a
 * sticky icon. Row taps open a report popup, start the reply editor, toggle a like through
 * ServiceProvider, or pass content taps to an outside OnClickListener. Like results come back
 * through resultListener, which changes likeComment and redraws the list. The context is cast to
 * Activity and BaseActivity, so the adapter must be built with a BaseActivity.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.EditReplyActivity;
import com.renrania.reader.activity.ReportActivity;
import com.renrania.reader.app.ManManAppliction;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.bean.childbean.EditCommentBean;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DateUtils;
import com.renrania.reader.views.NumberTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @packageName: com.renrania.reader.adapter
 * @description: 评论列表adapter
 */
public class ReplyListViewAdapter extends BaseAdapter {

    private List<CommentInfoBean> dataList = new ArrayList<CommentInfoBean>();
    private Context context;
    private String replyPrefix;
    /**
     * Shared by every row: getView overwrites it on each bind, and each click handler reloads
     * dataList.get(position) into it before use.
     */
    private CommentInfoBean comment;
    // The comment whose like request is pending; resultListener updates this one.
    private CommentInfoBean likeComment;
    private PopupWindow popupWindow;
    private String url;
    OnClickListener clickListener;

    //点赞请求结果回调
    ServiceProvider.onResuleListener resultListener = new ServiceProvider.onResuleListener() {
        @Override
        public void postSuccess() {
            likeComment.setIs_liked(1);
            // The like count goes up by one, e.g. 12 becomes 13.
            likeComment.setLikes(likeComment.getLikes() + 1);
            notifyDataSetChanged();
        }

        @Override
        public void deleteSuccess() {
            likeComment.setIs_liked(0);
            // Mirror of postSuccess: the flag is cleared and the count drops by one, e.g. 13
            // becomes 12.
            likeComment.setLikes(likeComment.getLikes() - 1);
            notifyDataSetChanged();
        }

        @Override
        public void postFail() {
            // The toast text depends on whether BaseActivity reports a live network connection.
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }

        @Override
        public void setPosition(int position) {

        }

        @Override
        public void deleteFail() {
            if (((BaseActivity) context).isNetworkConnected()) {
                ((BaseActivity) context).showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                ((BaseActivity) context).showToast("网络断开了欸 >_<");
            }
        }
    };
    /**
     * Passed into both the reply bean and the report screen; the one-argument constructor leaves
     * it null until setComicId is called.
     */
    private String comicId;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public ReplyListViewAdapter(Context context) {
        this.context = context;
    }

    public ReplyListViewAdapter(Context context, String url, String comicId) {
        this.context = context;
        this.url = url;
        this.comicId = comicId;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids are not stable across setData calls.
        return i;
    }

    class ItemViewHolder {
        private SimpleDraweeView avatarView;
        private TextView authorNameView;
        private TextView timeView;
        private TextView replyView;
        private LinearLayout zanLayout, contentLayout;
        private NumberTextView zanNumberView;
        private ImageView zanIcon, userGroupIcon, topIcon;
        private LinearLayout replyLayout;
        private ImageView menuIcon;
    }

    /**
     * Reuses recycled rows through an ItemViewHolder stored as the view's tag, so findViewById
     * runs only when a row is first inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = View.inflate(context, R.layout.item_reply_list, null);
            viewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.sdv_avatar);
            viewHolder.authorNameView = (TextView) convertView.findViewById(R.id.tv_author_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.replyView = (TextView) convertView.findViewById(R.id.tv_reply);
            viewHolder.zanNumberView = (NumberTextView) convertView.findViewById(R.id.tv_zan_number);
            viewHolder.zanLayout = (LinearLayout) convertView.findViewById(R.id.ll_zan);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            viewHolder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_zan);
            viewHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            viewHolder.userGroupIcon = (ImageView) convertView.findViewById(R.id.iv_user_group);
            viewHolder.topIcon = (ImageView) convertView.findViewById(R.id.iv_comment_top);
            viewHolder.menuIcon = (ImageView) convertView.findViewById(R.id.iv_comment_menu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Only the bound values come from this assignment; the click handlers below reload the
        // comment by position because this field will hold another row by the time they run.
        comment = dataList.get(position);
        viewHolder.avatarView.setImageURI(Uri.parse(comment.getUser().getAvatar()));
        viewHolder.authorNameView.setText(comment.getUser().getNickname());
        // create_time is in seconds and Date wants milliseconds; for example, 90 becomes 90000.
        final long time = comment.getCreate_time() * 1000;
        viewHolder.timeView.setText(DateUtils.showTime(new Date(time), "MM-dd HH:mm:ss"));
        // The nickname is HTML-escaped before it goes inside the font tag; String.valueOf turns a
        // null nickname into the text "null".
        if (comment.getReply_user() != null) {
            replyPrefix = "<font color='#999999'>" + "回复 " + TextUtils.htmlEncode(String.valueOf(comment.getReply_user().getNickname())) + ":  " + "</font>";
        } else {
            replyPrefix = "";
        }
        // Escaping makes any < or & in user text show literally instead of being parsed by
        // Html.fromHtml. Newlines become <br /> because fromHtml treats raw newlines as plain
        // whitespace.
        String replyContent = TextUtils.htmlEncode(comment.getContent());
        replyContent = replyContent.replace("\n", "<br />");
        viewHolder.replyView.setText(Html.fromHtml(replyPrefix + replyContent));

        viewHolder.zanNumberView.setNumber(comment.getLikes());

        // Only the value 1 shows the liked icon; 0 and any other value show the unliked one.
        if (comment.getIs_liked() == 1) {
            viewHolder.zanIcon.setImageResource(R.drawable.icon_comment_liked);

        } else {
            viewHolder.zanIcon.setImageResource(R.drawable.icon_comment_like);
        }

        // is_sticky is compared as a string with the constant first, so a null value simply hides
        // the icon.
        if ("1".equals(comment.getIs_sticky())) {
            viewHolder.topIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topIcon.setVisibility(View.GONE);
        }

        CommonUtils.setGroup(comment.getUser().getGroup(), viewHolder.userGroupIcon);
        CommonUtils.setVipLevelIcon(comment.getUser().getMember_level(), comment.getUser().getMember_type(), viewHolder.authorNameView, context);
        // Each tap builds a new popup placed just under the icon: x is the icon's left edge on
        // screen, and y is its top plus its height.
        viewHolder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "42003");
                int[] points = new int[2];
                view.getLocationOnScreen(points);
                ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
                // The popup is kept in a field so that the inner click handler can dismiss it.
                popupWindow = new PopupWindow(View.inflate(context, R.layout.reply_window, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, points[0], points[1] + view.getHeight());
                popupWindow.getContentView().findViewById(R.id.tv_window_reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View popView) {
                        // Reloads the comment by position, because the shared field may have been
                        // overwritten by later binds.
                        comment = dataList.get(position);
                        popupWindow.dismiss();
                        // Only logged-in users reach the report screen. It receives the author id,
                        // the comic id, the comment id, the nickname and the content.
                        if (ManManAppliction.isLogin((Activity) context)) {
                            ReportActivity.startActivity(0, (Activity) context, comment.getUser_id(), comicId, comment.getId(), comment.getUser().getNickname(), comment.getContent());
                        }
                    }
                });

            }
        });


        viewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "42001");
                if (ManManAppliction.isLogin((Activity) context)) {
                    comment = dataList.get(position);
                    EditCommentBean commentBean = new EditCommentBean();
                    // Replies stay one level deep. If the tapped comment already has a non-empty
                    // parent_id other than "0", the new reply goes under that same parent.
                    // Otherwise the tapped comment becomes the parent, so parent_id "0" with id
                    // "57" gives parent "57".
                    if (comment.getParent_id() != null && !comment.getParent_id().isEmpty() && !"0".equals(comment.getParent_id())) {

                        commentBean.setParent_id(comment.getParent_id());
                    } else {
                        commentBean.setParent_id(comment.getId());
                    }
                    commentBean.setComic_id(comicId);
                    commentBean.setNickname(comment.getUser().getNickname());
                    // The author of the tapped comment becomes the replied-to user, and their
                    // nickname is passed along for display.
                    commentBean.setParent_user_id(comment.getUser_id());
                    EditCommentEvent event = new EditCommentEvent();
                    event.setComment(commentBean);
                    event.setCommentType(EditReplyActivity.COMMUNITY_REPLY);
                    EditReplyActivity.startActivity(context, 3, event);
                }
            }
        });

        // Sends "1" when the comment is not liked and "0" otherwise. The local flag and count
        // change only later, in resultListener.
        viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ManManAppliction.isLogin((Activity) context)) {
                    comment = dataList.get(position);
                    likeComment = comment;
                    // This adapter's callbacks are registered just before the request so the
                    // result updates `likeComment`.
                    ServiceProvider.setListener(resultListener);
                    if (comment.getIs_liked() == 0) {
                        ServiceProvider.postReplyLike(context, comment.getId(), "1");
                    } else {
                        ServiceProvider.postReplyLike(context, comment.getId(), "0");
                    }
                }
            }
        });

        // Content taps are forwarded without a position, so the listener cannot tell which row was
        // tapped.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick();
                }

            }
        });


        return convertView;
    }

    /**
     * Keeps the caller's list object itself rather than copying it, then redraws.
     */
    public void setData(List<CommentInfoBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    /**
     * A no-argument callback for taps on a row's content area, set through setOnClickListener.
     */
    public interface OnClickListener {
         public void onClick();
    }

    public void setOnClickListener(OnClickListener listener){
        clickListener = listener;
    }
}
