/*
 * Applies a confirmed like or unlike to the row at the adapter's static current position and
 * redraws only that row; a failure toasts the shared network hint.
 */
package unnamed;

import android.widget.Toast;

import com.renrania.reader.adapter.TelfareAdapter;
import com.renrania.reader.bean.TelfareBean;

/**
 * Updates the liked row (the adapter's current position) once the server has taken the like or its
 * removal.
 */
public class TelfareResultListener extends ToggleResultListener {
    private final TelfareAdapter adapter;

    public TelfareResultListener(TelfareAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    void show(boolean liked) {
        // The position is read when the reply arrives, not when the tap happened, so it must still
        // point at the liked row at that time.
        int position = TelfareAdapter.getCurrentPosition();
        TelfareBean bean = (TelfareBean) TelfareAdapter.getBeans(adapter).get(position);
        bean.setIs_liked(liked ? 1 : 0);
        bean.setLikes_count(String.valueOf(Integer.parseInt(bean.getLikes_count()) + (liked ? 1 : -1)));
        adapter.notifyItemChanged(position);
    }

    @Override
    void fail() {
        Toast.makeText(TelfareAdapter.getContext(adapter), NETWORK_HINT, Toast.LENGTH_SHORT).show();
    }
}
