/*
 * Holds an id, a name, an image_url and a checked flag; id, name and checked can be changed
 * through setters, while image_url can only be read.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;

public class CategoryFilterBean implements Serializable {
    private int id;
    private String name;
    private String image_url;
    /**
     * checked defaults to false and changes only through setChecked.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
