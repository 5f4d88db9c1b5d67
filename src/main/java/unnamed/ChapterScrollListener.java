/*
 * Watches the chapter drawer's list. When scrolling stops, the article is loaded and the activity
 * allows more, it marks the activity as loading and requests chapter data with argument 2.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.renrania.reader.activity.ComicActicleActivity;

/**
 * Loads the next page of the chapter drawer once its last row shows.
 */
public class ChapterScrollListener extends RecyclerView.OnScrollListener {
    private final ComicActicleActivity activity;

    public ChapterScrollListener(ComicActicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && ComicActicleActivity.getArticleBean(activity) != null
                && ComicActicleActivity.canLoadMore(activity)) {
            activity.loading = true;
            activity.getTopicChapterData(2);
        }
    }
}
