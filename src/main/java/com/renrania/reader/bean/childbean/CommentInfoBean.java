/*
 * Holds one comment with its ids, author details, text, counters and two nested lists of
 * CommentInfoBean, so replies form a tree of the same type. Most fields have a getter and setter
 * pair, but user_id, group, is_sticky, reply_count, reply_user and reply can only be read.
 * EditCommentBean extends it and inherits all of these members.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;
import java.util.List;

public class CommentInfoBean implements Serializable {
    /**
     * Every id here, including the ones that link to a post, a parent or a reply target, is a
     * string, so matching two ids needs equals rather than ==.
     */
    private String id;
    private String comic_id;
    private String comment_id;
    private String post_id;
    private String post_user_id;
    private String parent_id;
    private String parent_user_id;
    private String user_id;
    private String reply_user_id;
    private String reply_nickname;
    private String nickname;
    private String avatar;
    private String group;
    private String member_level;
    private String member_type;
    private String content;
    /**
     * create_time is a long and reads 0 when absent.
     */
    private long create_time;
    private int floor;
    /**
     * likes, is_like and is_liked are separate ints; setLikes changes neither is_like nor
     * is_liked, so a caller that toggles a like must update each field itself.
     */
    private int likes;
    private int is_like;
    private int is_liked;
    private int is_sticky;
    private int reply_count;
    /**
     * user and reply_user repeat author details that are also held in the flat nickname, avatar
     * and reply_nickname fields; each setter updates only the field it names, so the two forms can
     * differ after a change.
     */
    private UserInfoBean user;
    private UserInfoBean reply_user;
    /**
     * reply and reply_list are distinct fields; setReply_list replaces only reply_list, and
     * getReply still returns the earlier reply list.
     */
    private List<CommentInfoBean> reply;
    private List<CommentInfoBean> reply_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComic_id() {
        return comic_id;
    }

    public void setComic_id(String comic_id) {
        this.comic_id = comic_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_user_id() {
        return post_user_id;
    }

    public void setPost_user_id(String post_user_id) {
        this.post_user_id = post_user_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_user_id() {
        return parent_user_id;
    }

    public void setParent_user_id(String parent_user_id) {
        this.parent_user_id = parent_user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroup() {
        return group;
    }

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getIs_sticky() {
        return is_sticky;
    }

    public int getReply_count() {
        return reply_count;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public UserInfoBean getReply_user() {
        return reply_user;
    }

    public List<CommentInfoBean> getReply() {
        return reply;
    }

    public List<CommentInfoBean> getReply_list() {
        return reply_list;
    }

    /**
     * Stores the given list reference itself, so later changes a caller makes to that list show
     * through getReply_list; passing null clears the field.
     */
    public void setReply_list(List<CommentInfoBean> reply_list) {
        this.reply_list = reply_list;
    }
}
