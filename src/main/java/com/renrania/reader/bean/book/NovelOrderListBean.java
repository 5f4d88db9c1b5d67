/*
 * Models a JSON response whose data is a list of novel entries. Each entry has a title, a cover
 * image address, an author, an order count, a product type, and the id and title of its last
 * chapter. Gson fills each field by matching a JSON key to the snake_case field name, which is why
 * the getters keep those names; renaming a field would silently drop its value. Each nested class
 * also has its own objectFromData for parsing that level alone.
 */
package com.renrania.reader.bean.book;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NovelOrderListBean implements Serializable {

    private int code;
    private String msg;
    private List<NovelBean> data;

    /**
     * Returns whatever Gson builds; when the data key is absent, the list stays null rather than
     * empty.
     */
    public static NovelOrderListBean objectFromData(String str) {

        return new Gson().fromJson(str, NovelOrderListBean.class);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<NovelBean> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<NovelBean> data) {
        this.data = data;
    }

    /**
     * One list element. Int fields missing from the JSON default to 0, so a novel_id of 0 cannot
     * be told apart from a missing key.
     */
    public static class NovelBean {

        private int novel_id;
        private String title;
        private String vertical_image_url;
        private int order_count;
        private String author_nickname;
        private int product_type;
        /**
         * Null when the entry has no last_chapter object, so callers reading its id or title need
         * a null check first.
         */
        private LastChapterBean last_chapter;

        public static NovelBean objectFromData(String str) {

            return new Gson().fromJson(str, NovelBean.class);
        }

        public int getNovel_id() {
            return novel_id;
        }

        public String getTitle() {
            return title;
        }

        public String getVertical_image_url() {
            return vertical_image_url;
        }

        public int getOrder_count() {
            return order_count;
        }

        public String getAuthor_nickname() {
            return author_nickname;
        }

        public int getProduct_type() {
            return product_type;
        }

        public LastChapterBean getLast_chapter() {
            return last_chapter;
        }

        public void setNovel_id(int novel_id) {
            this.novel_id = novel_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVertical_image_url(String vertical_image_url) {
            this.vertical_image_url = vertical_image_url;
        }

        public void setOrder_count(int order_count) {
            this.order_count = order_count;
        }

        public void setAuthor_nickname(String author_nickname) {
            this.author_nickname = author_nickname;
        }

        public void setProduct_type(int product_type) {
            this.product_type = product_type;
        }

        public void setLast_chapter(LastChapterBean last_chapter) {
            this.last_chapter = last_chapter;
        }

        /**
         * Only the chapter's id and title are kept; Gson ignores any other keys under
         * last_chapter.
         */
        public static class LastChapterBean {

            private int id;
            private String title;

            public static LastChapterBean objectFromData(String str) {

                return new Gson().fromJson(str, LastChapterBean.class);
            }

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
