/*
 * On a tap, takes the item at the row's fixed position, stores it as the adapter's current item,
 * and passes it to the reader started from the adapter's context.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.activity.ComicActicleActivity;
import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.bean.ItemComicBean;

/**
 * Opens the tapped article in the reader.
 */
public class ContentClickListener implements View.OnClickListener {
    private final ItemComicAdapter adapter;
    private final int position;

    public ContentClickListener(ItemComicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ItemComicBean item = ItemComicAdapter.setCurrentItem(adapter, (ItemComicBean) ItemComicAdapter.getDataList(adapter).get(position));
        ComicActicleActivity.startComicArticleAcitivty(ItemComicAdapter.getContext(adapter), item);
    }
}
