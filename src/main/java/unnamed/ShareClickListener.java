/*
 * Click handler bound to one article row; it passes that row's item to the adapter's share method.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.bean.ItemComicBean;

/**
 * Opens the share panel for the article.
 */
public class ShareClickListener implements View.OnClickListener {
    private final ItemComicAdapter adapter;
    private final int position;

    public ShareClickListener(ItemComicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The item is read from the data list at tap time, so a list change after binding is
        // reflected in what is shared.
        ItemComicAdapter.shareItem(adapter, (ItemComicBean) ItemComicAdapter.getDataList(adapter).get(position));
    }
}
