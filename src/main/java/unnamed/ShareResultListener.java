package unnamed;

import android.widget.Toast;

import com.renrania.reader.adapter.ItemComicAdapter;

/**
 * Outcome of a share from the list: the share panel reports its status code; 200 is success.
 */
public class ShareResultListener {
    private final ItemComicAdapter adapter;

    public ShareResultListener(ItemComicAdapter adapter) {
        this.adapter = adapter;
    }

    public void onStart() {
    }

    public void onComplete(int eCode) {
        Toast.makeText(ItemComicAdapter.getContext(adapter), eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
    }
}
