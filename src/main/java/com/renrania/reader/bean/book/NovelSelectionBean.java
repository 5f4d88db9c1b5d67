/*
 * Wraps a code, a msg and one DataBean with a banner list of Banners and a list of ChosenBean
 * sections. Each ChosenBean carries fixed category and tag fields, plus three members that callers
 * can change after loading: type, an untyped data object and adapterPosition, alongside a one-way
 * isReportedData switch.
 */
package com.renrania.reader.bean.book;

import com.renrania.reader.bean.childbean.Banners;

import java.io.Serializable;
import java.util.List;

public class NovelSelectionBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<Banners> banner;
        private List<ChosenBean> list;

        public List<Banners> getBanner() {
            return banner;
        }

        public List<ChosenBean> getList() {
            return list;
        }

        public static class ChosenBean implements Serializable {
            private int id;
            private int type;
            private String title;
            private String icon;
            private int cate_id;
            private String cate_title;
            private int tag_id;
            private String tag_title;
            /**
             * Typed as Object, so whatever setData stores comes back unchanged from getData, and a
             * caller must cast it to the type it expects; a wrong cast fails with
             * ClassCastException at that point.
             */
            private Object data;
            /**
             * Defaults to 0 and changes only through setAdapterPosition, so a value of 0 does not
             * show whether it was ever set.
             */
            private int adapterPosition;
            /**
             * Starts true; setReportedData() sets it false and nothing here sets it back.
             */
            private boolean isReportedData = true;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            /**
             * Unlike the other received fields, type has a setter, so a caller can overwrite the
             * value this object was built with.
             */
            public void setType(int type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public int getCate_id() {
                return cate_id;
            }

            public String getCate_title() {
                return cate_title;
            }

            public int getTag_id() {
                return tag_id;
            }

            public String getTag_title() {
                return tag_title;
            }

            public Object getData() {
                return data;
            }

            public void setData(Object data) {
                this.data = data;
            }

            public int getAdapterPosition() {
                return adapterPosition;
            }

            public void setAdapterPosition(int adapterPosition) {
                this.adapterPosition = adapterPosition;
            }

            public boolean isReportedData() {
                return isReportedData;
            }

            public void setReportedData() {
                isReportedData = false;
            }
        }
    }
}
