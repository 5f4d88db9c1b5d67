/*
 * Holds an id, a name and a checked flag with setters for all three; checked has no getter, so it
 * can be written here but not read back through this class.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;

public class NovelCategory implements Serializable {
    private int id;
    private String name;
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

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
