/*
 * Bound to one row of the discovery comics adapter. When tapped, it looks up the topic at that
 * fixed position and starts TopicHomeActivity with the topic's id from the adapter's context.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.activity.TopicHomeActivity;
import com.renrania.reader.adapter.DiscoveryComicsAdapter;
import com.renrania.reader.bean.TopicsBean;

/**
 * Opens the tapped topic's home page.
 */
public class DiscoveryComicClickListener implements View.OnClickListener {
    private final DiscoveryComicsAdapter adapter;
    private final int position;

    public DiscoveryComicClickListener(DiscoveryComicsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built, so a list changed since then opens a
        // different topic.
        TopicsBean topic = (TopicsBean) DiscoveryComicsAdapter.getTopics(adapter).get(position);
        TopicHomeActivity.startTopicHomeActivity(DiscoveryComicsAdapter.getContext(adapter), topic.getTopic_id());
    }
}
