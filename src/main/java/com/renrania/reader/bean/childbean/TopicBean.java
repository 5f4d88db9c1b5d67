/*
 * Topic model with its own details, lists of posts grouped as hot, sticky and new, a list of
 * plates, and a nested jtype block. All fields are read-only. The JSON key "new" is a Java
 * keyword, so Gson's @SerializedName maps it onto newX; newX can be renamed only while the
 * annotation stays.
 */
package com.renrania.reader.bean.childbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopicBean implements Serializable {
    private String id;
    private String title;
    private String description;
    private String cover_image;
    /**
     * comment_total and user_total are strings, not numbers.
     */
    private String comment_total;
    private String user_total;
    private String the_host;
    private JtypeBean jtype;
    /**
     * Each entry is a full PostsBean, which carries its own TopicBean, so topic and post types
     * refer to each other.
     */
    private List<PostsBean> hot;
    private List<PostsBean> sticky;
    @SerializedName("new")
    private List<PostsBean> newX;
    private List<PlateBean> plate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getComment_total() {
        return comment_total;
    }

    public String getUser_total() {
        return user_total;
    }

    public String getThe_host() {
        return the_host;
    }

    public JtypeBean getJtype() {
        return jtype;
    }

    public List<PostsBean> getHot() {
        return hot;
    }

    public List<PostsBean> getSticky() {
        return sticky;
    }

    public List<PostsBean> getNewX() {
        return newX;
    }

    public List<PlateBean> getPlate() {
        return plate;
    }

    /**
     * Nested block of an int type plus content, title and desc strings; type reads as 0 when
     * absent.
     */
    public static class JtypeBean implements Serializable {
        private int type;
        private String content;
        private String title;
        private String desc;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
