/*
 * Runs on every global layout of the feedback screen, not only on keyboard changes. It finds the
 * reply list from the input layout's root view and selects its last row.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.renrania.reader.R;
import com.renrania.reader.activity.FeedBackActivity;

/**
 * When the keyboard resizes the screen, the newest reply is kept in view.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final FeedBackActivity activity;

    public GlobalLayoutListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        ListView replies = (ListView) FeedBackActivity.getInputLayout(activity).getRootView().findViewById(R.id.fb_reply_list);
        // Skipping a missing or empty list avoids selecting row -1.
        if (replies != null && replies.getCount() > 0) {
            replies.setSelection(replies.getCount() - 1);
        }
    }
}
