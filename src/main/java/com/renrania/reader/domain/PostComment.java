/*
 * Serializable wrapper for an ArrayList of Comment objects, stored and returned by reference,
 * possibly null.
 */
package com.renrania.reader.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PostComment implements Serializable {
    private ArrayList<Comment> comments;

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }
}
