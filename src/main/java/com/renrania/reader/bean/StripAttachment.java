/*
 * Describes one attachment by id, width, height and file as a Serializable bean. Its setters
 * return this so calls can be chained, for example new
 * StripAttachment().setId(1).setWidth(640).setHeight(480).
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class StripAttachment implements Serializable {
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    int id;
    int width;
    int height;
    String file;

    @Override
    public String toString() {
        return "StripAttachment{" +
                "id=" + id +
                ", width=" + width +
                ", height=" + height +
                ", file='" + file + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public StripAttachment setId(int id) {
        this.id = id;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public StripAttachment setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public StripAttachment setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getFile() {
        return file;
    }

    public StripAttachment setFile(String file) {
        this.file = file;
        return this;
    }
}
