/*
 * Holds an int bgColor and a select flag, both read-only through getters and defaulting to 0 and
 * false.
 */
package com.renrania.reader.bean.book.record;

import java.io.Serializable;

public class ReadBgBean implements Serializable {
    private int bgColor;
    private boolean select;

    public int getBgColor() {
        return bgColor;
    }

    public boolean isSelect() {
        return select;
    }
}
