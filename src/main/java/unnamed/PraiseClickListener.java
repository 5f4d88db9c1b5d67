/*
 * Handles a tap on an article's like button: for a logged-in user it sends a like or an unlike for
 * the item at this position. The reply goes to the adapter's loginListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.base.MyApplication;
import com.renrania.reader.bean.ItemComicBean;
import com.renrania.reader.net.CommonInterface;

/**
 * Likes the article, or takes the like back; needs a logged-in user. The result goes to the
 * adapter's loginListener.
 */
public class PraiseClickListener implements View.OnClickListener {
    private final ItemComicAdapter adapter;
    private final int position;

    public PraiseClickListener(ItemComicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = ItemComicAdapter.getContext(adapter);
        // The cast needs the adapter's context to be an Activity; when isLogin is false, no
        // request is sent.
        if (MyApplication.isLogin((Activity) context)) {
            // The tapped item is stored as the adapter's current item, because
            // LoginResultListener.show later updates that stored item, not a position.
            ItemComicBean item = ItemComicAdapter.setCurrentItem(adapter, (ItemComicBean) ItemComicAdapter.getDataList(adapter).get(position));
            // The listener is set on CommonInterface before either request, so that request's
            // result reaches the adapter.
            CommonInterface.setListener(adapter.loginListener);
            // is_liked 0 means not yet liked and posts a like; any other value deletes it.
            if (item.getIs_liked() == 0) {
                CommonInterface.postLike(context, item.getComic_id());
            } else {
                CommonInterface.deleteLike(context, item.getComic_id());
            }
        }
    }
}
