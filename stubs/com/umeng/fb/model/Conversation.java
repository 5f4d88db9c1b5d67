/* Stand-in for Umeng feedback's Conversation. The replies stay on the device: with no feedback
 * service a sync sends nothing (user replies stay "not_sent") and brings no developer reply. */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<>();

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, "user_reply", "not_sent", System.currentTimeMillis()));
    }

    public void sync(SyncListener listener) {
        listener.onSendUserReply(new ArrayList<Reply>());
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
