/*
 * Wraps a payload of the childbean TopicBean type, not the class of the same name in this package.
 * It also holds its own title, description and UserBean at the top level, and the getters read
 * those top-level copies.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.TopicBean;

import java.io.Serializable;

public class TopicHomeBean implements Serializable {
    private int code;
    private String msg;
    private TopicBean data;
    private String title;
    private String description;
    private UserBean user;

    public TopicBean getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public UserBean getUser() {
        return user;
    }
}
