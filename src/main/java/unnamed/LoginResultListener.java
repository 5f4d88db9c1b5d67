package unnamed;

import android.widget.Toast;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.bean.ItemComicBean;
import com.renrania.reader.net.CommonInterface;

/**
 * Like results for the list: the current article's like state and count follow the server.
 */
public class LoginResultListener implements CommonInterface.onResuleListener {
    private final ItemComicAdapter adapter;

    public LoginResultListener(ItemComicAdapter adapter) {
        this.adapter = adapter;
    }

    private void show(boolean liked) {
        ItemComicBean item = ItemComicAdapter.getCurrentItem(adapter);
        item.setIs_liked(liked ? 1 : 0);
        item.setLikes_count(String.valueOf(Integer.parseInt(item.getLikes_count()) + (liked ? 1 : -1)));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void postSuccess() {
        show(true);
    }

    @Override
    public void deleteSuccess() {
        show(false);
    }

    @Override
    public void postFail() {
        Toast.makeText(ItemComicAdapter.getContext(adapter), "网络好像不太好，过几分钟刷新试试 >_<", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteFail() {
        postFail();
    }
}
