/*
 * Serializable image attachment with a file string, an integer width and height, and a nested
 * Sizes object whose thumbnail reuses Attachment. Width and height stay 0 when they are not set.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class TMAttachment implements Serializable {
    private String file;
    private int width;
    private int height;
    private Sizes sizes;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Sizes getSizes() {
        return sizes;
    }

    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }

    /**
     * Sizes holds only the thumbnail, and sizes itself can be null, so callers check it before
     * calling getThumbnail.
     */
    public static class Sizes implements Serializable {
        private Attachment thumbnail;

        public Attachment getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Attachment thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
