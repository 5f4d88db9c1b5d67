/*
 * Top-bar handler for the reader screen, which opens its drawer or finishes the activity.
 */
package unnamed;

import android.view.Gravity;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.views.Topbar;

/**
 * Back closes the reader; the "more" button opens the chapter drawer.
 */
public class TopbarMoreListener implements Topbar.TopbarClickListener {
    private final ComicActicleActivity activity;

    public TopbarMoreListener(ComicActicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void nextClick() {
        // openDrawer(Gravity.RIGHT) needs a drawer child laid out on the right edge; DrawerLayout
        // throws if it finds none.
        ComicActicleActivity.getDrawer(activity).openDrawer(Gravity.RIGHT);
    }

    @Override
    public void backClick() {
        activity.finish();
    }
}
