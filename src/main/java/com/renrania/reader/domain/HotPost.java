/*
 * Holds the results for a hot tag, grouped into lists of characters, authors, comic strips,
 * picture books and special topics. Every list starts empty, so getters return non-null lists
 * until a setter is given null.
 */
package com.renrania.reader.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门标签————数据Bean
 */
public class HotPost {

	private List<Character> characters = new ArrayList<Character>();
	/**
	 * Unlike AuthorPost, which holds one Author, this keeps a list, so a hot tag can return any
	 * number of authors.
	 */
	private List<Author> authors = new ArrayList<Author>();
	private List<ComicStrip> comic_strips = new ArrayList<ComicStrip>();
	private List<PictureBook> picture_books = new ArrayList<PictureBook>();
	private List<Topic> special_topics = new ArrayList<Topic>();

	public List<Character> getCharacters() {
		return characters;
	}

	public void setCharacters(List<Character> characters) {
		this.characters = characters;
	}

	public List<Author> getAuthors() {
		return authors;
	}

	/**
	 * Setters store the list they are given without copying it, so the caller and this object
	 * share the same list.
	 */
	public void setAuthors(List<Author> authors) {
		this.authors = authors;
	}

	public List<ComicStrip> getComic_strips() {
		return comic_strips;
	}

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
	 * Prints all five lists through their elements' toString, so a large result gives long log
	 * output.
	 */
	@Override
	public String toString() {
		return "HotPost [characters=" + characters
				+ ", authors=" + authors + ", comic_strips=" + comic_strips
				+ ", picture_books=" + picture_books + ", special_topics="
				+ special_topics + "]";
	}

}
