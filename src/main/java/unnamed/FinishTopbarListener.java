package unnamed;

import android.app.Activity;

import com.renrania.reader.views.Topbar;

/**
 * Back closes the screen; the bar has no right-hand action unless a subclass gives one.
 */
abstract class FinishTopbarListener implements Topbar.TopbarClickListener {
    private final Activity activity;

    FinishTopbarListener(Activity activity) {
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
