package unnamed;

import com.renrania.reader.activity.MainActivity;
import com.renrania.reader.fragment.parentFragment.ItemComicFragment;

/**
 * Shows the main-screen guide a moment after the page opened, if the fragment is still attached.
 */
public class DelayedSelectRunnable implements Runnable {
    private final ItemComicFragment fragment;

    public DelayedSelectRunnable(ItemComicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            MainActivity.showGuideSlide(fragment.getActivity());
        }
    }
}
