package unnamed;

import android.widget.Toast;

import com.renrania.reader.adapter.ItemComicAdapter;
import com.renrania.reader.bean.ItemComicBean;
import com.renrania.reader.eventBus.EventBean;
import com.renrania.reader.net.CommonInterface;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Subscribe results: every article of the current article's topic shows the new state, and the
 * subscription list reloads.
 */
public class FollowResultListener implements CommonInterface.onResuleListener {
    private final ItemComicAdapter adapter;

    public FollowResultListener(ItemComicAdapter adapter) {
        this.adapter = adapter;
    }

    private void show(boolean followed) {
        String topicId = ItemComicAdapter.getCurrentItem(adapter).getTopic_id();
        for (ItemComicBean item : (List<ItemComicBean>) ItemComicAdapter.getDataList(adapter)) {
            if (topicId != null && topicId.equals(item.getTopic_id())) {
                item.setIs_topic_follow(followed ? 1 : 0);
            }
        }
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new EventBean(EventBean.REFRESH_USERINFO_EVENT));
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
