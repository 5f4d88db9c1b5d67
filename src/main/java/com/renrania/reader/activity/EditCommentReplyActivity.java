/*
 * Opens the shared reply editor for a comic comment and returns to the caller through
 * startActivityForResult, so the caller's onActivityResult sees its requestCode.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;

import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

/**
 * Screen for replying to a comic comment from the comment list (see ReplyEditorActivity).
 */
public class EditCommentReplyActivity extends ReplyEditorActivity {
    public static final int COMIC_COMMENT_REPLY = EditCommentReplyDialog.COMIC_COMMENT_REPLY;

    /**
     * event must be non-null because the editor host reads its comment type on creation; loginCode
     * is handed to the editor's show call, which defaults it to 0.
     */
    public static void startActivity(Activity activity, int requestCode, int loginCode, EditCommentEvent event) {
        Intent intent = new Intent(activity, EditCommentReplyActivity.class);
        intent.putExtra("loginCode", loginCode);
        intent.putExtra("event", event);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String onPageName() {
        return "edit_comment_reply";
    }
}
