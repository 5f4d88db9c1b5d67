/*
 * Holds a user's favorites split into four lists: comic strips, picture books, authors and special
 * topics. Every list starts empty, so the getters return non-null lists until a setter is given
 * null.
 */
package com.renrania.reader.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的数据Bean
 */
public class Favorites {

	private List<ComicStrip> strip = new ArrayList<ComicStrip>();
	/**
	 * Reached only through getSerial and setSerial, and printed under the label collection by
	 * toString, so this field has no accessor that carries its own name.
	 */
	private List<PictureBook> collection = new ArrayList<PictureBook>();
	private List<Author> author = new ArrayList<Author>();
	private List<Topic> special = new ArrayList<Topic>();

	public List<ComicStrip> getStrip() {
		return strip;
	}

	/**
	 * Setters keep the list they are given without copying it, so later changes by the caller show
	 * up in this object.
	 */
	public void setStrip(List<ComicStrip> strip) {
		this.strip = strip;
	}

	public List<PictureBook> getSerial() {
		return collection;
	}

	public void setSerial(List<PictureBook> collection) {
		this.collection = collection;
	}

	public List<Author> getAuthor() {
		return author;
	}

	public void setAuthor(List<Author> author) {
		this.author = author;
	}

	public List<Topic> getSpecial() {
		return special;
	}

	public void setSpecial(List<Topic> special) {
		this.special = special;
	}


	/**
	 * Prints each list through the toString of its elements, so output grows with the number of
	 * favorites.
	 */
	@Override
	public String toString() {
		return "Favorites [strip=" + strip + ", collection="
				+ collection + ", author=" + author + ", special=" + special
				+ "]";
	}

}
