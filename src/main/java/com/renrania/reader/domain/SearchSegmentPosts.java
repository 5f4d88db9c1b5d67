/*
 * Holds one segment of search results as three lists: comic strips, picture books and special
 * topics. Each list starts empty, so a segment with no hits of one kind still returns a non-null
 * empty list. No author or character list is kept here, unlike HotPost.
 */
package com.renrania.reader.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果————数据Bean
 */
public class SearchSegmentPosts {

	private List<ComicStrip> comic_strips = new ArrayList<ComicStrip>();
	private List<PictureBook> picture_books = new ArrayList<PictureBook>();
	private List<Topic> special_topics = new ArrayList<Topic>();

	public List<ComicStrip> getComic_strips() {
		return comic_strips;
	}

	/**
	 * Setters keep the list they are given without copying it, so changes made through either
	 * reference show up in both places.
	 */
	public void setComic_strips(List<ComicStrip> comic_strips) {
		this.comic_strips = comic_strips;
	}

	public List<PictureBook> getPicture_books() {
		return picture_books;
	}

	public void setPicture_books(List<PictureBook> picture_books) {
		this.picture_books = picture_books;
	}

	public List<Topic> getSpecial_topics() {
		return special_topics;
	}

	public void setSpecial_topics(List<Topic> special_topics) {
		this.special_topics = special_topics;
	}



	/**
	 * Prints the three lists through their elements' toString, so output length follows the number
	 * of results.
	 */
	@Override
	public String toString() {
		return "SearchSegmentPosts [comic_strips=" + comic_strips
				+ ", picture_books=" + picture_books + ", special_topics="
				+ special_topics + "]";
	}

}
