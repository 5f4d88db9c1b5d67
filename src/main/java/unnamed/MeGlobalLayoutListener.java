package unnamed;

import com.renrania.reader.fragment.parentFragment.MeFragment;

/**
 * Once the tabs are laid out, puts the header and tabs at their unscrolled place.
 */
public class MeGlobalLayoutListener implements Runnable {
    private final MeFragment fragment;

    public MeGlobalLayoutListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MeFragment.translateHeaderAndTabsFor(fragment, 0, false);
    }
}
