/*
 * Opens the shared reply editor for a comment in a reply list with a plain start, so no result
 * returns to the caller.
 */
package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;

import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

/**
 * Screen for replying to a comment of a reply list (see ReplyEditorActivity).
 */
public class EditReplyActivity extends ReplyEditorActivity {
    public static final int COMMUNITY_REPLY = EditCommentReplyDialog.COMMUNITY_REPLY;

    /**
     * Sets the two extras ReplyEditorActivity reads; event must be non-null because its comment
     * type is read when the editor is built.
     */
    public static void startActivity(Context context, int loginCode, EditCommentEvent event) {
        Intent intent = new Intent(context, EditReplyActivity.class);
        intent.putExtra("loginCode", loginCode);
        intent.putExtra("event", event);
        context.startActivity(intent);
    }

    @Override
    public String onPageName() {
        return "edit_reply";
    }
}
