/*
 * Response whose data is a list of groups, each with a category header, a list of
 * HotCategoryInfoBean entries and an int ad-type flag; code and msg have no getters.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.HotCategoryInfoBean;

import java.io.Serializable;
import java.util.List;

public class DisHotCategoryBean implements Serializable {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private CategoryBean category;
        private List<HotCategoryInfoBean> categoryInfo;
        /**
         * The only field with a setter; it is 0 when never set.
         */
        private int type_gdt_ad;

        public CategoryBean getCategory() {
            return category;
        }

        public List<HotCategoryInfoBean> getCategoryInfo() {
            return categoryInfo;
        }

        public int getType_gdt_ad() {
            return type_gdt_ad;
        }

        /**
         * Returns this so calls can chain; for example setType_gdt_ad(1) returns the same DataBean
         * with the flag now 1.
         */
        public DataBean setType_gdt_ad(int type_gdt_ad) {
            this.type_gdt_ad = type_gdt_ad;
            return this;
        }

        /**
         * Nested header distinct from the top-level CategoryBean class; title, icon and image_type
         * are read-only.
         */
        public static class CategoryBean implements Serializable {
            private String title;
            private String icon;
            private String image_type;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getImage_type() {
                return image_type;
            }
        }
    }
}
