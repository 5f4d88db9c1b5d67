/*
 * Event describing a comment being edited or replied to. It holds the comment object, the nickname
 * being replied to, the type of that comment and its positions in a list. Only setComment returns
 * this; the other setters are void and cannot be chained.
 */
package com.renrania.reader.event;

import com.renrania.reader.bean.childbean.CommentInfoBean;

import java.io.Serializable;

/**
 * 编辑评论事件
 *
 */
public class EditCommentEvent implements Serializable{
    private CommentInfoBean comment;
    private String reply_nickname;

    //评论所在的位置
    private int commentPosition = -1;
    /**
     * Both positions start at -1, so an unset position can be told apart from index 0.
     */
    private int replyPosition = -1;

    /**
     * Plain int with no check; it defaults to 0 when unset.
     */
    private int commentType; // 被回复的评论类型

    public CommentInfoBean getComment() {
        return comment;
    }

    public int getCommentType() {
        return commentType;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public int getReplyPosition() {
        return replyPosition;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public EditCommentEvent setComment(CommentInfoBean comment) {
        this.comment = comment;
        return this;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    public void setReplyPosition(int replyPosition) {
        this.replyPosition = replyPosition;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }
}
