/*
 * On a tap, starts TelfareItemActivity from the adapter's context cast to an Activity. It passes
 * the row's position and the adapter's whole bean list, so the viewer can open at that picture
 * within the full set.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrania.reader.activity.TelfareItemActivity;
import com.renrania.reader.adapter.TelfareAdapter;

/**
 * Opens the picture viewer on the tapped picture.
 */
public class ItemClickListener implements View.OnClickListener {
    private final TelfareAdapter adapter;
    private final int position;

    public ItemClickListener(TelfareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TelfareItemActivity.startTelfareItemActivity((Activity) TelfareAdapter.getContext(adapter), position, TelfareAdapter.getBeans(adapter));
    }
}
