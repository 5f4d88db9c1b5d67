/*
 * Click handler bound to one row of the followed-topics list; it opens TopicHomeActivity for that
 * row's topic id, with false as the last argument.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.activity.TopicHomeActivity;
import com.renrania.reader.bean.TopicBean;
import com.renrania.reader.fragment.childFragment.MeAttentionFragmentAdapter;

/**
 * Opens the followed topic; the position counts the header row.
 */
public class MeAttentionItemClickListener implements View.OnClickListener {
    private final MeAttentionFragmentAdapter adapter;
    private final int position;

    public MeAttentionItemClickListener(MeAttentionFragmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Adapter position 0 is the header row, so rows are shifted by one: position 3 reads
        // topics index 2, and position 0 would give index -1.
        TopicBean topic = adapter.topics.get(position - 1);
        TopicHomeActivity.startTopicHomeActivity(v.getContext(), topic.getTopic_id(), false);
    }
}
