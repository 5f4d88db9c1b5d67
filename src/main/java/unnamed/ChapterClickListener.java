/*
 * On a tap, reads the comic at the row's fixed position and starts the reader for its id and
 * title, passing false as the last flag. It then finishes the current screen so the old reader
 * does not stay behind it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.adapter.ChapterAdapter;
import com.renrania.reader.bean.ComicBean;

/**
 * Opens the tapped chapter in place of the one being read.
 */
public class ChapterClickListener implements View.OnClickListener {
    private final ChapterAdapter adapter;
    private final int position;

    public ChapterClickListener(ChapterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ComicBean comic = (ComicBean) ChapterAdapter.getComics(adapter).get(position);
        Context context = ChapterAdapter.getContext(adapter);
        ComicActicleActivity.startComicArticleAcitivty(context, comic.getComic_id(), comic.getTitle(), false);
        // The screen is finished only when the adapter's context is an Activity; any other context
        // leaves it open.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
