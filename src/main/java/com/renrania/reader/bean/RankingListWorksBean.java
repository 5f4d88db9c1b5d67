/*
 * Models a ranking response as a list of entries. Each entry holds text fields, an author, a
 * NovelBean and a WorksBean. Nothing here decides which of novel or works is filled, so callers
 * get null from either getter when that field was never set. Each entry also carries a reported
 * flag that starts true and can only be cleared.
 */
package com.renrania.reader.bean;

import com.renrania.reader.bean.childbean.AuthorInfoBean;

import java.io.Serializable;
import java.util.List;

public class RankingListWorksBean implements Serializable {
    private int code;
    private String msg;
    private List<RankingListWorks> data;

    public List<RankingListWorks> getData() {
        return data;
    }

    public static class RankingListWorks implements Serializable {
        private String desc;
        private String status;
        private String position;
        private String step;
        private AuthorInfoBean author;
        private NovelBean novel;
        private WorksBean works;
        /**
         * True for newly constructed entries. The getter reads it, and setReportedData is the only
         * method that changes it.
         */
        private boolean isReportedData = true;

        public String getDesc() {
            return desc;
        }

        public String getStatus() {
            return status;
        }

        public String getPosition() {
            return position;
        }

        public String getStep() {
            return step;
        }

        public AuthorInfoBean getAuthor() {
            return author;
        }

        public NovelBean getNovel() {
            return novel;
        }

        public WorksBean getWorks() {
            return works;
        }

        public boolean isReportedData() {
            return isReportedData;
        }

        /**
         * Takes no argument and always writes false. Once cleared, the flag stays false for this
         * object, because no method sets it back to true.
         */
        public void setReportedData() {
            isReportedData = false;
        }

        /**
         * Its id is an int, while WorksBean below uses a String id, so code handling both kinds
         * must convert one of them.
         */
        public static class NovelBean implements Serializable {
            private int id;
            private String title;
            private String category_name;
            private String vertical_image_url;
            /**
             * Held as a long, so word counts above Integer.MAX_VALUE do not overflow as they would
             * in an int.
             */
            private long words;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCategory_name() {
                return category_name;
            }

            public String getVertical_image_url() {
                return vertical_image_url;
            }

            public long getWords() {
                return words;
            }
        }

        /**
         * All five fields are Strings, and there are two separate image URL fields: a cover image
         * and a vertical image.
         */
        public static class WorksBean implements Serializable {
            private String id;
            private String title;
            private String tag;
            private String cover_image_url;
            private String vertical_image_url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getTag() {
                return tag;
            }

            public String getCover_image_url() {
                return cover_image_url;
            }

            public String getVertical_image_url() {
                return vertical_image_url;
            }
        }
    }
}
