package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renrania.reader.activity.FeedBackActivity;

/**
 * Redraws the conversation on the main thread after a sync.
 */
public class FeedbackHandler extends Handler {
    private final FeedBackActivity activity;

    public FeedbackHandler(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        FeedBackActivity.getAdapter(activity).notifyDataSetChanged();
    }
}
