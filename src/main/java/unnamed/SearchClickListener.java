/*
 * Click handler that opens the search screen from the fragment's activity.
 */
package unnamed;

import android.view.View;

import com.renrania.reader.activity.NewSearchActivity;
import com.renrania.reader.fragment.parentFragment.ItemComicFragment;

/**
 * Opens search.
 */
public class SearchClickListener implements View.OnClickListener {
    private final ItemComicFragment fragment;

    public SearchClickListener(ItemComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's activity is passed as it is; the handler does no null check of its own.
        NewSearchActivity.startActivity(fragment.getActivity());
    }
}
