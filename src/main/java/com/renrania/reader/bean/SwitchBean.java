/*
 * Carries two int switches, comic_comment and community_tab, through plain getters and setters.
 * Each stays 0 until set, and there is no JSON factory here.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class SwitchBean implements Serializable {

    private int comic_comment;
    private int community_tab;

    public int getComic_comment() {
        return comic_comment;
    }

    public void setComic_comment(int comic_comment) {
        this.comic_comment = comic_comment;
    }

    public int getCommunity_tab() {
        return community_tab;
    }

    public void setCommunity_tab(int community_tab) {
        this.community_tab = community_tab;
    }
}
