/*
 * Implements show and fail for the comic list. show takes the topic of the current item, which the
 * click listener stored, updates every row of that topic, redraws the list and posts a user-info
 * refresh event. fail shows a short toast.
 */
package unnamed;

import android.widget.Toast;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.bean.ItemComicBean;
import com.renrania.reader.eventBus.EventBean;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Subscribe results: every article of the current article's topic shows the new state, and the
 * subscription list reloads.
 */
public class FollowResultListener extends ToggleResultListener {
    private final ItemComicAdapter adapter;

    public FollowResultListener(ItemComicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    void show(boolean followed) {
        String topicId = ItemComicAdapter.getCurrentItem(adapter).getTopic_id();
        for (ItemComicBean item : (List<ItemComicBean>) ItemComicAdapter.getDataList(adapter)) {
            // Several rows can share a topic, so following from one row marks all of that topic's
            // articles. A null topic id updates no row.
            if (topicId != null && topicId.equals(item.getTopic_id())) {
                item.setIs_topic_follow(followed ? 1 : 0);
            }
        }
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new EventBean(EventBean.REFRESH_USERINFO_EVENT));
    }

    @Override
    void fail() {
        Toast.makeText(ItemComicAdapter.getContext(adapter), NETWORK_HINT, Toast.LENGTH_SHORT).show();
    }
}
