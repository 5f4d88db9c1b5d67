/*
 * One ranking category: id, title, logo and next update time as text, plus a checked flag that is
 * the only writable field. Callers can set it, for example to mark one entry of a list, but
 * nothing here keeps just one entry checked.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class RankingListType implements Serializable {
    private int id;
    private String title;
    private String logo;
    private String next_update_time;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getNext_update_time() {
        return next_update_time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
