package unnamed;

import com.renrania.reader.activity.AppRecommendActivity;

/**
 * Back closes the screen; the bar has no right-hand action here.
 */
public class TopbarBackListener extends FinishTopbarListener {
    public TopbarBackListener(AppRecommendActivity activity) {
        super(activity);
    }
}
