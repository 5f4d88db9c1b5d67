/*
 * After a login check, records the tapped row as the adapter's current item and points
 * CommonInterface at the adapter's followListener. It then posts or deletes the follow for that
 * item's topic.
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
 * Subscribes to the article's topic, or unsubscribes; needs a logged-in user. The result goes to
 * the adapter's followListener.
 */
public class CollectClickListener implements View.OnClickListener {
    private final ItemComicAdapter adapter;
    private final int position;

    public CollectClickListener(ItemComicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = ItemComicAdapter.getContext(adapter);
        if (MyApplication.isLogin((Activity) context)) {
            ItemComicBean item = ItemComicAdapter.setCurrentItem(adapter, (ItemComicBean) ItemComicAdapter.getDataList(adapter).get(position));
            // The listener is set before each request so the follow result reaches followListener,
            // which can read the current item stored on the line above.
            CommonInterface.setListener(adapter.followListener);
            // An is_topic_follow of 0 means not yet followed, so it follows; any other value
            // unfollows.
            if (item.getIs_topic_follow() == 0) {
                CommonInterface.postFollow(context, item.getTopic_id());
            } else {
                CommonInterface.deleteFollow(context, item.getTopic_id());
            }
        }
    }
}
