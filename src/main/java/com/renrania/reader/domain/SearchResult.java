/*
 * Serializable search response grouping a posts segment, matching authors and matching characters;
 * each part is set on its own and is null when not set.
 */
package com.renrania.reader.domain;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    /**
     * posts is a single segment object, while authors and characters are lists.
     */
    private SearchSegmentPosts posts;
    private List<Author> authors;
    private List<Character> characters;

    public SearchSegmentPosts getPosts() {
        return posts;
    }

    public void setPosts(SearchSegmentPosts posts) {
        this.posts = posts;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    public void setAuthors(List<Author> authors) {
        this.authors = authors;
    }

    public List<Character> getCharacters() {
        return characters;
    }

    public void setCharacters(List<Character> characters) {
        this.characters = characters;
    }
}
