package unnamed;

import com.renrania.reader.activity.AppRecommendActivity;
import com.renrania.reader.views.Topbar;

/**
 * Back closes the screen; the bar has no right-hand action here.
 */
public class TopbarBackListener implements Topbar.TopbarClickListener {
    private final AppRecommendActivity activity;

    public TopbarBackListener(AppRecommendActivity activity) {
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
