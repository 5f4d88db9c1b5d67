/*
 * Click handler bound to one row of the favourite-comics list; it opens ComicActicleActivity with
 * that comic's id and title, and false as the last argument.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.bean.ComicsBean;
import com.renrania.reader.fragment.childFragment.MeCollectionFragmentAdapter;

/**
 * Opens the favourite comic in the reader; the position counts the header row.
 */
public class MeCollectionItemClickListener implements View.OnClickListener {
    private final MeCollectionFragmentAdapter adapter;
    private final int position;

    public MeCollectionItemClickListener(MeCollectionFragmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The header takes adapter position 0, so position 1 reads comics index 0 and position 4
        // reads index 3; position 0 would give index -1.
        ComicsBean comic = adapter.comics.get(position - 1);
        ComicActicleActivity.startComicArticleAcitivty(v.getContext(), comic.getComic_id(), comic.getTitle(), false);
    }
}
