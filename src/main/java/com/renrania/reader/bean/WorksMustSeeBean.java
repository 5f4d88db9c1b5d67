/*
 * Wraps a code, a msg and one DataBean holding an is_show_favorite flag and a list of WorksBean
 * items. Each WorksBean carries display fields, counts and ids, plus a local isReportedData switch
 * that starts true and that callers can turn off once.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class WorksMustSeeBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int is_show_favorite;
        private List<WorksBean> list;

        public int getIs_show_favorite() {
            return is_show_favorite;
        }

        public List<WorksBean> getList() {
            return list;
        }

        /**
         * Static nested two levels down, so a WorksBean can be created and serialized with no
         * WorksMustSeeBean or DataBean around it.
         */
        public static class WorksBean implements Serializable {
            private int works_id;
            private String works_name;
            private String banner_title;
            private String banner_image_url;
            private String description;
            private int works_reads;
            private int last_comic_id;
            private int first_words_num;
            private int is_favorite;
            /**
             * Starts true on every new instance; setReportedData() sets it to false and no method
             * sets it back, so once flipped it stays false for the life of this object. As a
             * non-transient field, its current value is also written when the object is
             * serialized.
             */
            private boolean isReportedData = true;

            public int getWorks_id() {
                return works_id;
            }

            public String getWorks_name() {
                return works_name;
            }

            public String getBanner_title() {
                return banner_title;
            }

            public String getBanner_image_url() {
                return banner_image_url;
            }

            public String getDescription() {
                return description;
            }

            public int getWorks_reads() {
                return works_reads;
            }

            public int getLast_comic_id() {
                return last_comic_id;
            }

            public int getFirst_words_num() {
                return first_words_num;
            }

            public int getIs_favorite() {
                return is_favorite;
            }

            public boolean isReportedData() {
                return isReportedData;
            }

            /**
             * Takes no argument and always writes false, so calling it twice has the same effect
             * as calling it once.
             */
            public void setReportedData() {
                isReportedData = false;
            }
        }
    }
}
