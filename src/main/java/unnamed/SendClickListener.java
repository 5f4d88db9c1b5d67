/*
 * Send button handler on the feedback screen. It adds the typed text to the conversation and
 * starts a sync.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renrania.reader.activity.FeedBackActivity;

/**
 * Adds the typed text to the conversation as a user reply, clears the input and syncs.
 */
public class SendClickListener implements View.OnClickListener {
    private final FeedBackActivity activity;

    public SendClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText input = FeedBackActivity.getSendContent(activity);
        // Text is trimmed first, so input made only of spaces counts as empty.
        String content = input.getText().toString().trim();
        // Empty input shows a prompt and returns before anything is cleared or sent.
        if (TextUtils.isEmpty(content)) {
            activity.showToast("请输入反馈内容");
            return;
        }
        // The text is already copied into content, so the field can be cleared before the reply is
        // added.
        input.getEditableText().clear();
        FeedBackActivity.getConversation(activity).addUserReply(content);
        // The sync runs after the reply is added, so it includes the new reply.
        FeedBackActivity.triggerSync(activity);
    }
}
