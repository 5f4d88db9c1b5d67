/*
 * Pairs an AuthorInfoBean and a WorkInfoBean with position, step and last_comic_title strings; as
 * text, position and step order "10" before "9" unless parsed.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class HotRankingBean implements Serializable {
    private String position;
    private String step;
    private String last_comic_title;
    private AuthorInfoBean author;
    private WorkInfoBean works;

    public String getPosition() {
        return position;
    }

    public String getStep() {
        return step;
    }

    public String getLast_comic_title() {
        return last_comic_title;
    }

    public AuthorInfoBean getAuthor() {
        return author;
    }

    public WorkInfoBean getWorks() {
        return works;
    }
}
