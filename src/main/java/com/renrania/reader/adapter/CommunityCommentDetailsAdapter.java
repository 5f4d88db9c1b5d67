/*
 * A RecyclerView adapter over a locally owned list of community comment replies, where each row is
 * a single MMCommentTextView. setCommunityComment replaces the list and records the post owner's
 * id, and setReplyData appends one reply. Tapping a row builds a reply event aimed at that reply
 * and opens EditReplyDialog with the postType given to the constructor.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.views.MMCommentTextView;
import com.renrania.reader.views.dialog.EditReplyDialog;

import java.util.ArrayList;
import java.util.List;

public class CommunityCommentDetailsAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Holds its own entries: setCommunityComment copies items in, so later changes to the caller's
     * list are not seen here.
     */
    public List<CommentInfoBean> comments = new ArrayList<>();
    /**
     * Null until setCommunityComment is called; copied into every reply bean built on tap.
     */
    public String postUserId;
    public int postType;

    public CommunityCommentDetailsAdapter(Context context, int postType) {
        this.postType = postType;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(inflater.inflate(R.layout.item_community_comment_reply1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommentHolder commentHolder = (CommentHolder) holder;
        final CommentInfoBean comment = comments.get(position);
        // parent_id "0" marks a direct reply, shown as name and content. Any other value,
        // including null, is a nested reply and also shows the target nickname.
        if ("0".equals(comment.getParent_id())) {
            commentHolder.contentView.setText(comment.getNickname(), comment.getContent());
        } else {//为多级回复
            commentHolder.contentView.setText(comment.getNickname(), comment.getReply_nickname(), comment.getContent());
        }
        commentHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCommentEvent event = new EditCommentEvent();
                // The new reply's parent is the tapped reply: its id becomes parent_id and its
                // author becomes reply_user_id, while the post and comment ids are carried over
                // unchanged.
                CommentInfoBean data = new CommentInfoBean();
                data.setPost_id(comment.getPost_id());
                data.setComment_id(comment.getComment_id());
                data.setParent_id(comment.getId());
                data.setReply_user_id(comment.getUser_id());
                data.setPost_user_id(postUserId);
                data.setNickname(comment.getNickname());
                event.setComment(data);
                event.setCommentType(EditReplyDialog.COMMENT_REPLY);
                event.setReply_nickname(comment.getNickname());
                EditReplyDialog dialog = new EditReplyDialog(context, postType, event);
                dialog.show();
            }
        });
    }

    /**
     * Replaces all rows with a copy of the caller's list. A null list makes addAll throw after the
     * old rows have already been cleared.
     */
    public void setCommunityComment(List<CommentInfoBean> comment, String postUserId) {
        this.postUserId = postUserId;
        comments.clear();
        comments.addAll(comment);
        notifyDataSetChanged();
    }

    /**
     *刷新Adapter回复数据
     */
    public void setReplyData(CommentInfoBean comment){
        // The new reply is appended at the end and every row is rebound.
        comments.add(comment);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class CommentHolder extends RecyclerView.ViewHolder {

        public MMCommentTextView contentView;

        public CommentHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_community_comment_reply_tv);
        }
    }
}
