/*
 * Click handler that opens the weekly-update screen from the fragment's host activity; the clicked
 * view is ignored, and getActivity() returns null once the fragment is detached.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.activity.WeekUpDataActivity;
import com.renrania.reader.fragment.parentFragment.ItemComicFragment;

/**
 * Opens the week's updates.
 */
public class UpdateClickListener implements View.OnClickListener {
    private final ItemComicFragment fragment;

    public UpdateClickListener(ItemComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WeekUpDataActivity.startActivity(fragment.getActivity());
    }
}
