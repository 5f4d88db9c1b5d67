/*
 * Groups one author with lists of that author's characters, comic strips, picture books and
 * special topics. Each field starts as an empty list or a new Author, so the getters return
 * non-null values until a setter is given null.
 */
package com.renrania.reader.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者及其漫画、绘本、专题————数据Bean
 */
public class AuthorPost {

	private List<Character> characters = new ArrayList<Character>();

	private Author author = new Author();

	private List<ComicStrip> comic_strips = new ArrayList<ComicStrip>();

	private List<PictureBook> picture_books = new ArrayList<PictureBook>();

	private List<Topic> special_topics = new ArrayList<Topic>();

	public List<Character> getCharacters() {
		return characters;
	}

	/**
	 * Each setter keeps the reference it is given without copying it, so later changes to the
	 * caller's list show up here too.
	 */
	public void setCharacters(List<Character> characters) {
		this.characters = characters;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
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
	 * Builds its text from the toString of the Author and of each list, so output grows with every
	 * element in the lists.
	 */
	@Override
	public String toString() {
		return "AuthorPost [characters=" + characters
				+ ", author=" + author + ", comic_strips=" + comic_strips
				+ ", picture_books=" + picture_books + ", special_topics="
				+ special_topics + "]";
	}

}
