/*
 * Bridges feedback sync callbacks to the activity's handler. Received developer replies and sent
 * user replies both post an empty message 0, and the reply lists passed in are not read.
 */
package unnamed;

import com.renrania.reader.activity.FeedBackActivity;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Either outcome of a sync, replies received or sent, has the conversation redrawn.
 */
public class ConversationSyncListener implements SyncListener {
    private final FeedBackActivity activity;

    public ConversationSyncListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {
        FeedBackActivity.getHandler(activity).sendEmptyMessage(0);
    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        FeedBackActivity.getHandler(activity).sendEmptyMessage(0);
    }
}
