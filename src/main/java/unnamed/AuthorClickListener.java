/*
 * Click listener for the author area of a comic item row, holding the adapter and the row's
 * position. A click looks up that row's item and has the adapter open the page of the topic's
 * user.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.bean.ItemComicBean;

/**
 * Opens the page of the article's author.
 */
public class AuthorClickListener implements View.OnClickListener {
    private final ItemComicAdapter adapter;
    private final int position;

    public AuthorClickListener(ItemComicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ItemComicBean item = (ItemComicBean) ItemComicAdapter.getDataList(adapter).get(position);
        // If the topic has no user, the click is ignored.
        if (item.getTopic().getUser() != null) {
            ItemComicAdapter.openAuthor(adapter, item.getTopic().getUser());
        }
    }
}
