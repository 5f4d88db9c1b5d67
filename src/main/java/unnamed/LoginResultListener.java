/*
 * Receives like and unlike results as a ToggleResultListener. Success updates the adapter's
 * current item and redraws the list, and failure shows NETWORK_HINT in a toast.
 */
package unnamed;

import android.widget.Toast;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.bean.ItemComicBean;

/**
 * Like results for the list: the current article's like state and count follow the server.
 */
public class LoginResultListener extends ToggleResultListener {
    private final ItemComicAdapter adapter;

    public LoginResultListener(ItemComicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    void show(boolean liked) {
        ItemComicBean item = ItemComicAdapter.getCurrentItem(adapter);
        item.setIs_liked(liked ? 1 : 0);
        // The count is kept as a string, so it is parsed, moved by one and written back: "12"
        // becomes "13" on a like and "11" on an unlike.
        item.setLikes_count(String.valueOf(Integer.parseInt(item.getLikes_count()) + (liked ? 1 : -1)));
        adapter.notifyDataSetChanged();
    }

    @Override
    void fail() {
        Toast.makeText(ItemComicAdapter.getContext(adapter), NETWORK_HINT, Toast.LENGTH_SHORT).show();
    }
}
