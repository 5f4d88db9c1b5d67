/*
 * Models a response whose payload holds a type, a title, content, a new_version string, an int
 * version_id, a URL, and two ints named minut and seconds. Title and content are the only payload
 * fields with setters.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String type;
        private String title;
        private String content;
        private String new_version;
        private int version_id;
        private String url;
        /**
         * Two separate ints that nothing here combines, so callers must join minut and seconds
         * themselves. Both read 0 when unset.
         */
        private int minut;
        private int seconds;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Title and content can be replaced while the version fields and URL keep their populated
         * values.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNew_version() {
            return new_version;
        }

        public int getVersion_id() {
            return version_id;
        }

        public String getUrl() {
            return url;
        }

        public int getMinut() {
            return minut;
        }

        public int getSeconds() {
            return seconds;
        }
    }
}
