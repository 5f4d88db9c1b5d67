/*
 * Holds one comic strip post: author details, comment and like counts, series and previous-post
 * links, share data, and two forms of attachment, a single TMAttachment and a list of
 * ComicStripAttachments. getAttachmentsStringArray flattens that list into an array of file
 * strings in list order for code that needs a plain array. Other accessors store and return values
 * unchanged, and both attachment fields start non-null.
 */
package com.renrania.reader.domain;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 漫画的实体类
 *
 */
public class ComicStrip {
	private static final String TAG = "ComicStrip";
	private String author;         //作者名称
	private String author_user;    //作者用户名
	private String author_id;      //作者id
	private String author_avatar;  //作者头像
	private String author_avatar_thumb; //作者头像缩略图
	/**
	 * Kept as a String while likes below is an int, so code that does arithmetic on the comment
	 * count has to parse it first.
	 */
	private String comments_num;   //评论数
	/**
	 * An int that stays 0 until set; a caller filling it from PostDao's boolean liked has to map
	 * true and false to numbers itself.
	 */
	private int liked;         //是否喜欢
	private int in_favorites;
	private String post_id;
	private String post_date;                //发布日期
	private String post_title;              //标题
	private String series_title;            //所属漫画系列
	private String series_id;               //所属漫画系列ID
	private String front_title;             //前文标题，0或者为空则没有
	private String front_id;                //前文ID
	private String category_id;
	/**
	 * An int here, while PostDao and Topic keep likes as a String, so moving a count between them
	 * needs Integer.parseInt or String.valueOf.
	 */
	private int likes;                 //人气
	private String share_url;               //分享地址
	private String share_pic;               //分享图片
	private String description;             //描述信息
	/**
	 * A String, so comparing or sorting by part compares text, not numbers.
	 */
	private String part;                    //所属系列的第几期
	private String cover;
	/**
	 * Starts as a new TMAttachment so getAttachment never returns null unless setAttachment is
	 * given null.
	 */
	private TMAttachment attachment = new TMAttachment();        //附件
	private String flag;
	/**
	 * The list that getAttachmentsStringArray reads; it starts empty, and toString does not print
	 * it.
	 */
	private List<ComicStripAttachments> attachments = new ArrayList<ComicStripAttachments>();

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

	public String getAuthor_avatar_thumb() {
		return author_avatar_thumb;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public void setAuthor_avatar_thumb(String author_avatar_thumb) {
		this.author_avatar_thumb = author_avatar_thumb;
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

	public String getSeries_title() {
		return series_title;
	}

	public void setSeries_title(String series_title) {
		this.series_title = series_title;
	}

	public String getSeries_id() {
		return series_id;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public String getFront_title() {
		return front_title;
	}

	public void setFront_title(String front_title) {
		this.front_title = front_title;
	}

	public String getFront_id() {
		return front_id;
	}

	public void setFront_id(String front_id) {
		this.front_id = front_id;
	}
	
	public TMAttachment getAttachment() {
		return attachment;
	}

	public void setAttachment(TMAttachment attachment) {
		this.attachment = attachment;		
	}


	public List<ComicStripAttachments> getAttachments() {
		return attachments;
	}

	/**
	 * 得到String数组 attachments
	 *
	 * @return 每个附件的文件地址
	 */
	public String[] getAttachmentsStringArray() {
		// The array has the same length as the list at the time of the call; an empty list gives
		// an empty array, and a list set to null makes size() throw NullPointerException.
		String[] arr_attachments = new String[attachments.size()];
		for (int i = 0; i < attachments.size(); i++) {
			// Copies whatever getFile returns for each element, in list order; with two
			// attachments the result is a two-element array holding the first element's file and
			// then the second's.
			arr_attachments[i] = attachments.get(i).getFile();
		}
		return arr_attachments;
	}
	
	public void setAttachments(List<ComicStripAttachments> attachments) {
		this.attachments = attachments;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getComments_num() {
		return comments_num;
	}

	public void setComments_num(String comments_num) {
		this.comments_num = comments_num;
	}


	public int getIn_favorites() {
		return in_favorites;
	}

	public void setIn_favorites(int in_favorites) {
		this.in_favorites = in_favorites;
	}


	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	
	

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getShare_pic() {
		return share_pic;
	}

	public void setShare_pic(String share_pic) {
		this.share_pic = share_pic;
	}
	

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public String getPart() {
		return part;
	}

	public void setPart(String part) {
		this.part = part;
	}
	
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Prints the single attachment but not the attachments list, so a logged ComicStrip does not
	 * show its per-image files.
	 */
	@Override
	public String toString(){

		return "ComicStrip [author=" + author
				+ ", author_user=" + author_user + ", author_id=" + author_id
				+ ", author_avatar=" + author_avatar
				+ ", author_avatar_thumb=" + author_avatar_thumb
				+ ", comments_num=" + comments_num + ", liked=" + liked
				+ ", in_favorites=" + in_favorites + ", post_id=" + post_id
				+ ", post_date=" + post_date + ", post_title=" + post_title
				+ ", series_title=" + series_title + ", series_id=" + series_id
				+ ", front_title=" + front_title + ", front_id=" + front_id
				+ ", category_id=" + category_id + ", likes=" + likes
				+ ", share_url=" + share_url + ", share_pic=" + share_pic
				+ ", description=" + description + ",part=" + part + ",cover=" + cover + ",flag=" + flag
				+ ", attachment=" + attachment + "]";
	}

}
