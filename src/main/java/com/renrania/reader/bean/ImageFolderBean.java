/*
 * Mutable record of one image folder: its name, image count, list of image paths and a selected
 * flag, each with a getter and setter.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class ImageFolderBean implements Serializable {
    private String folderName;
    /**
     * Stored on its own and not derived from imagePaths, so the two can disagree unless both are
     * set together.
     */
    private int imageCounts;
    private List<String> imagePaths;
    private boolean selected;

    public String getFolderName() {
        return folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
