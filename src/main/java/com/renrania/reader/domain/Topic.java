/*
 * Holds one special-topic post: author details, post id, date, title and content, the topic's own
 * id and title, category, comment and like counts, share link, description, an Attachment and a
 * link to the previous post. liked and in_favorites are ints and every other scalar is a String;
 * no accessor changes what it stores. The class implements Serializable, so an instance can go
 * through Java serialization provided its Attachment can.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

/**
 * 作者专题——————数据Bean
 */
public class Topic implements Serializable{
	private static final String TAG = "Topic";
	private String author         ; //作者名字
	private String author_user    ; //用户名
	private String author_id      ; //作者ID
	private String post_id        ;
	/**
	 * Works with front_post_id: this field says whether a previous post exists, and front_post_id
	 * holds that post's id.
	 */
	private String front_id       ; //有无前文
	private String post_date      ; //最新更新时间
	private String post_title     ; //标题
	private String post_content   ;
	/**
	 * Separate from post_id, so code that opens the topic and code that opens this one post must
	 * pass different ids.
	 */
	private String topic_id       ; //作者专题id
	private String category_id    ; //大分类id
	/**
	 * Kept as a String, like likes, so numeric checks need Integer.parseInt.
	 */
	private String comments_num   ; //评论数
	private String topic_title    ; //作者专题标题
	/**
	 * A String here, while ComicStrip keeps likes as an int, so shared code that shows or changes
	 * like counts must convert between the two types.
	 */
	private String likes          ; //人气
	private String share_url      ;
	private String description    ;
	/**
	 * Starts non-null, and for Java serialization to succeed the Attachment type must itself be
	 * serializable, because this field is not transient.
	 */
	private Attachment attachment = new Attachment();
	private String front_post_id;
	/**
	 * An int that defaults to 0, while PostDao stores liked as a boolean, so syncing the two needs
	 * an explicit mapping, for example true to 1.
	 */
	private int liked;        //是否喜欢
	/**
	 * Also an int that reads as 0 when never set, so an unset value cannot be told apart from an
	 * explicit 0.
	 */
	private int in_favorites;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthor_user() {
		return author_user;
	}
	public void setAuthor_user(String author_user) {
		this.author_user = author_user;
	}
	public String getAuthor_id() {
		return author_id;
	}
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getPost_date() {
		return post_date;
	}
	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}
	public String getPost_title() {
		return post_title;
	}
	
	public String getFront_id() {
		return front_id;
	}
	public void setFront_id(String front_id) {
		this.front_id = front_id;
	}
	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public Attachment getAttachment() {
		return attachment;
	}
	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;		
	}
	public String getTopic_title() {
		return topic_title;
	}
	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}
	public String getPost_content() {
		return post_content;
	}
	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}
	public String getLikes() {
		return likes;
	}
	public void setLikes(String likes) {
		this.likes = likes;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public int getIn_favorites() {
		return in_favorites;
	}
	public void setIn_favorites(int in_favorites) {
		this.in_favorites = in_favorites;
	}

	

	public String getFront_post_id() {
		return front_post_id;
	}
	public void setFront_post_id(String front_post_id) {
		this.front_post_id = front_post_id;
	}

	public int getLiked() {
		return liked;
	}
	public void setLiked(int liked) {
		this.liked = liked;
	}
	

	public String getComments_num() {
		return comments_num;
	}
	public void setComments_num(String comments_num) {
		this.comments_num = comments_num;
	}
	
	
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	
	/**
	 * Prints in_favorites, front_post_id and liked first and then the remaining fields;
	 * post_content and description are printed in full, so the output can be long.
	 */
	@Override
	public String toString() {
		return "Topic [in_favorites=" + in_favorites + ", front_post_id="
				+ front_post_id + ", liked=" + liked + ", author=" + author
				+ ", author_user=" + author_user + ", author_id=" + author_id
				+ ", post_id=" + post_id + ", front_id=" + front_id
				+ ", post_date=" + post_date + ", post_title=" + post_title
				+ ", post_content=" + post_content + ", topic_id=" + topic_id
				+ ", category_id=" + category_id + ", comments_num="
				+ comments_num + ", topic_title=" + topic_title + ", likes="
				+ likes + ", share_url=" + share_url + ", description="
				+ description + ", attachment=" + attachment + "]";
	}
}
