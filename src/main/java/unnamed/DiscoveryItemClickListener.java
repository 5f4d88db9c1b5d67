/*
 * Keeps only the column it was built with; on a tap it starts TopicsActivity with that column's id
 * and title. The start uses the static DiscoveryAdatper.context cast to an Activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrania.reader.activity.TopicsActivity;
import com.renrania.reader.adapter.DiscoveryAdatper;
import com.renrania.reader.bean.ColumnsBean;

/**
 * "More" of a discovery column opens the column's full topic list.
 */
public class DiscoveryItemClickListener implements View.OnClickListener {
    private final ColumnsBean column;

    public DiscoveryItemClickListener(DiscoveryAdatper adapter, ColumnsBean column) {
        this.column = column;
    }

    @Override
    public void onClick(View v) {
        TopicsActivity.startActivity((Activity) DiscoveryAdatper.context, column.getId(), column.getTitle());
    }
}
