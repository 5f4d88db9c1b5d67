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
    private int position1 = -1;
    /**
     * Both positions start at -1, which marks an unset position; commentType instead defaults to
     * 0.
     */
    private int position2 = -1;

    private int commentType; // 被回复的评论类型

    public CommentInfoBean getComment() {
        return comment;
    }

    public int getCommentType() {
        return commentType;
    }

    public int getPosition1() {
        return position1;
    }

    public int getPosition2() {
        return position2;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public EditCommentEvent setComment(CommentInfoBean comment) {
        this.comment = comment;
        return this;
    }

    /**
     * Unlike setComment, these plain setters return void and cannot be chained.
     */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setPosition1(int position1) {
        this.position1 = position1;
    }

    public void setPosition2(int position2) {
        this.position2 = position2;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }
}
