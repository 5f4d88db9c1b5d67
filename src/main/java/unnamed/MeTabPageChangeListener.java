package unnamed;

import android.support.v4.view.ViewPager;

import com.renrania.reader.fragment.parentFragment.MeFragment;
import com.renrania.reader.utils.UserUtils;

/**
 * While the pages are swiped sideways, pull to refresh is off, so the swipe is not taken for a
 * pull; it comes back (for a logged-in user) once the pager settles.
 */
public class MeTabPageChangeListener implements ViewPager.OnPageChangeListener {
    private final MeFragment fragment;

    public MeTabPageChangeListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        MeFragment.getRefreshLayout(fragment).setEnabled(state == ViewPager.SCROLL_STATE_IDLE
                && UserUtils.getIsLogin(fragment.getActivity()));
    }
}
