/*
 * Holds a single nickname string, read through its getter and null when absent.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;

public class NovelAuthorBean implements Serializable {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
