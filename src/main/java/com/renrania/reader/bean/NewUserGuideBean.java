/*
 * Models a response whose payload holds a type string and two values typed only as Object. It also
 * declares two nested classes, one for a tag group with a list of works and one for a single work.
 * DataBean does not reference either of them. Both nested classes carry a mutable checked flag,
 * and the work class also carries a reportedData flag. Callers reading female or male must cast
 * the value to whatever type was stored there.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class NewUserGuideBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String type;
        /**
         * Because these fields are typed as Object, Java serialization of this bean succeeds only
         * if the runtime value is itself Serializable.
         */
        private Object female;
        private Object male;

        public String getType() {
            return type;
        }

        public Object getFemale() {
            return female;
        }

        public Object getMale() {
            return male;
        }
    }

    public static class TagsWorksBean implements Serializable {
        private String id;
        private String title;
        private List<WorksBean> works;
        /**
         * Defaults to false and is independent of the works list, so toggling it does not change
         * the checked flag of any WorksBean.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<WorksBean> getWorks() {
            return works;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class WorksBean implements Serializable {
        private String id;
        private String title;
        private String vertical_image_url;
        private boolean checked;
        /**
         * True for every instance built with the constructor, and only setReportedData changes it.
         */
        private boolean reportedData = true;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getVertical_image_url() {
            return vertical_image_url;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isReportedData() {
            return reportedData;
        }

        public void setReportedData(boolean reportedData) {
            this.reportedData = reportedData;
        }
    }
}
