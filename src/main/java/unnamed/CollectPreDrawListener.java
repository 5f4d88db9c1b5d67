package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.renrania.reader.adapter.ItemComicAdapter;

/**
 * Once the new row's subscribe button is measured, the row's text keeps clear of it: the content
 * gets a right padding of the button's width while the button shows. Runs once per row.
 */
public class CollectPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ItemComicAdapter.ItemViewHolder holder;

    public CollectPreDrawListener(ItemComicAdapter adapter) {
        holder = ItemComicAdapter.getViewHolder(adapter);
    }

    @Override
    public boolean onPreDraw() {
        Button button = holder.collectButton;
        button.getViewTreeObserver().removeOnPreDrawListener(this);
        View content = holder.contentLayout;
        int right = button.getVisibility() == View.VISIBLE ? button.getWidth() : 0;
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), right, content.getPaddingBottom());
        return true;
    }
}
