/*
 * Uses the activity's static toggle as a two-state flag: 0 while the bars show and 1 while they
 * are hidden. setBarsVisible therefore runs only on the first scroll in a new direction.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.renrania.reader.activity.ComicActicleActivity;

/**
 * Reading on (scrolling down) hides the bars; scrolling back up shows them again.
 */
public class ContentScrollListener extends RecyclerView.OnScrollListener {
    private final ComicActicleActivity activity;

    public ContentScrollListener(ComicActicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A dy of 0, as in a horizontal-only scroll, matches neither branch and changes nothing.
        if (dy > 0 && ComicActicleActivity.toggle == 0) {
            ComicActicleActivity.toggle = 1;
            ComicActicleActivity.setBarsVisible(activity, false);
        } else if (dy < 0 && ComicActicleActivity.toggle == 1) {
            ComicActicleActivity.toggle = 0;
            ComicActicleActivity.setBarsVisible(activity, true);
        }
    }
}
