/* Stand-in for Umeng feedback's Reply: one message of a feedback conversation. */
package com.umeng.fb.model;

public class Reply {
    public String content;
    public String type;
    public String status;
    public long created_at;

    public Reply(String content, String type, String status, long createdAt) {
        this.content = content;
        this.type = type;
        this.status = status;
        this.created_at = createdAt;
    }
}
