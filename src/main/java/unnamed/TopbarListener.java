package unnamed;

import com.renrania.reader.activity.FeedBackActivity;
import com.renrania.reader.views.Topbar;

/**
 * Back closes the feedback screen; the bar has no right-hand action here.
 */
public class TopbarListener implements Topbar.TopbarClickListener {
    private final FeedBackActivity activity;

    public TopbarListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void nextClick() {
    }

    @Override
    public void backClick() {
        activity.finish();
    }
}
