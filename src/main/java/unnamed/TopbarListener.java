package unnamed;

import com.renrania.reader.activity.FeedBackActivity;

/**
 * Back closes the feedback screen; the bar has no right-hand action here.
 */
public class TopbarListener extends FinishTopbarListener {
    public TopbarListener(FeedBackActivity activity) {
        super(activity);
    }
}
