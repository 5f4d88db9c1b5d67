/*
 * Plain data holder for one author entry: the author's name, user name, id and avatar images, plus
 * one post's id, date, title, content and introduction, and an in_favorites integer. No getter or
 * setter changes a value; each field holds exactly what was last set, and every field is null, or
 * 0 for in_favorites, until a setter runs. It is used as a single object in AuthorPost and inside
 * the author lists of Favorites and HotPost.
 */
package com.renrania.reader.domain;

/**
 * 作者漫画——————数据Bean
 */
public class Author {
	private String author         ; //作者名称
	private String author_user    ; //作者用户名
	private String author_id      ; //作者id
	private String author_avatar  ; //作者头像
	private String post_id        ;
	private String post_date      ; //更新时间
	private String post_title     ; //漫画标题
	private String post_content   ; //包括图片和描述
	private String introduction   ; //描述
	/**
	 * Separate from author_avatar, so code showing a small avatar must read this field; it stays
	 * null unless it is set on its own.
	 */
	private String author_avatar_thumb;
	/**
	 * An int, unlike the String fields around it, so an entry that never sets it reads as 0.
	 */
	private int in_favorites;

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

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getAuthor_avatar_thumb() {
		return author_avatar_thumb;
	}

	public void setAuthor_avatar_thumb(String author_avatar_thumb) {
		this.author_avatar_thumb = author_avatar_thumb;
	}

	public int getIn_favorites() {
		return in_favorites;
	}

	public void setIn_favorites(int in_favorites) {
		this.in_favorites = in_favorites;
	}

	/**
	 * Prints in_favorites first and includes post_content in full, so a logged Author can be long
	 * when the content carries text and images.
	 */
	@Override
	public String toString() {
		return "Author [in_favorites=" + in_favorites + ", author=" + author
				+ ", author_user=" + author_user + ", author_id=" + author_id
				+ ", author_avatar=" + author_avatar + ", author_avatar_thumb="
				+ author_avatar_thumb + ", post_id=" + post_id + ", post_date="
				+ post_date + ", post_title=" + post_title + ", post_content="
				+ post_content + ", introduction=" + introduction + "]";
	}

}
