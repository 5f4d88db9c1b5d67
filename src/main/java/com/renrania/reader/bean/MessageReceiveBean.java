/*
 * Read-only message with title, content and image strings plus a nested notification record
 * holding its own type and content.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class MessageReceiveBean implements Serializable {
    private String title;
    private String content;
    private String img;
    private ReceiveNotification receiveNotification;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public ReceiveNotification getReceiveNotification() {
        return receiveNotification;
    }

    public static class ReceiveNotification implements Serializable {
        private String type;
        /**
         * Separate from the outer content field; the two can differ, and this class does not link
         * them.
         */
        private String content;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
