/*
 * Holds one episode of an author's series: author details, post id, date and title, series name
 * and id, links to the previous episode, reading and update markers, and an Attachment. Every
 * field is a String except the attachment, and no accessor changes a value. The class implements
 * Serializable, so an instance can go through Java serialization as long as its fields can too.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

/**
 * 作者系列———数据Bean
 */
public class PictureBook implements Serializable{
	private String author         ; //作者名字
	private String author_user    ; //作者用户名
	/**
	 * Not interchangeable with author_user, so code that looks up an author must use the id or the
	 * user name consistently.
	 */
	private String author_id      ; //作者ID(同用户名不同)
	private String author_avatar  ; //作者头像
	private String author_avatar_thumb ;
	private String post_id             ;
	private String post_date           ;
	private String post_title          ;
	private String serial_title        ;//系列名字
	private String serial_id           ; //系列ID
	/**
	 * A value of "0" or null means there is no previous episode; when one exists, its post id is
	 * kept in front_post_id and not in this field.
	 */
	private String front_id            ; //0或null则没有前文（例如第一话就没有前文），具体前文见front_post_id
	private String category_id         ;
	/**
	 * Set only when there is a previous episode, so code should check front_id before it follows
	 * this id.
	 */
	private String front_post_id       ;
	/**
	 * Kept as text, so code must compare it with "-1", "0" or "1" as strings, for example
	 * "1".equals(getHaveReader()), not with integers.
	 */
	private String haveReader; //-1表示系列最新一话，0表示上次看到的不是最新，1表示看到的是最新
	/**
	 * Both "-1" and "0" mean no update, so a check for an update should test only for "1".
	 */
	private String haveUpdate; //-1/0表示无更新，1表示有更新
	/**
	 * Java serialization needs every non-transient field to be serializable, so this Attachment
	 * must be serializable too, or writing a PictureBook throws NotSerializableException.
	 */
	private Attachment attachment = new Attachment()       ;
	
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
	public String getAuthor_avatar() {
		return author_avatar;
	}
	public void setAuthor_avatar(String author_avatar) {
		this.author_avatar = author_avatar;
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
	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}
	public String getSerial_title() {
		return serial_title;
	}
	public void setSerial_title(String serial_title) {
		this.serial_title = serial_title;
	}
	public String getSerial_id() {
		return serial_id;
	}
	public void setSerial_id(String serial_id) {
		this.serial_id = serial_id;
	}
	public Attachment getAttachment() {
		return attachment;
	}
	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}
	public String getFront_id() {
		return front_id;
	}
	public void setFront_id(String front_id) {
		this.front_id = front_id;
	}
	public String getAuthor_avatar_thumb() {
		return author_avatar_thumb;
	}
	public void setAuthor_avatar_thumb(String author_avatar_thumb) {
		this.author_avatar_thumb = author_avatar_thumb;
	}
	public String getFront_post_id() {
		return front_post_id;
	}
	public void setFront_post_id(String front_post_id) {
		this.front_post_id = front_post_id;
	}
	
	public String getHaveReader() {
		return haveReader;
	}
	public void setHaveReader(String haveReader) {
		this.haveReader = haveReader;
	}
	
	public String getHaveUpdate() {
		return haveUpdate;
	}
	public void setHaveUpdate(String haveUpdate) {
		this.haveUpdate = haveUpdate;
	}
	
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	/**
	 * Prints every field, including haveReader and haveUpdate and the attachment's own toString,
	 * in declaration order.
	 */
	@Override
	public String toString() {
		return "PictureBook [author=" + author + ", author_user="
				+ author_user + ", author_id=" + author_id + ", author_avatar="
				+ author_avatar + ", author_avatar_thumb="
				+ author_avatar_thumb + ", post_id=" + post_id + ", post_date="
				+ post_date + ", post_title=" + post_title + ", serial_title="
				+ serial_title + ", serial_id=" + serial_id + ", front_id="
				+ front_id + ", category_id=" + category_id
				+ ", front_post_id=" + front_post_id + ", haveReader="
				+ haveReader + ", haveUpdate=" + haveUpdate + ", attachment="
				+ attachment + "]";
	}
	
}
