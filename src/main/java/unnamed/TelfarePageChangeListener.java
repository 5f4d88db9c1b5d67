/*
 * Keeps the item activity's static current index and current picture in step with the pager, then
 * redraws that page; scroll progress and scroll-state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.renrania.reader.activity.TelfareItemActivity;
import com.renrania.reader.bean.TelfareBean;

/**
 * Makes the picture paged to the current one and shows its counts.
 */
public class TelfarePageChangeListener implements ViewPager.OnPageChangeListener {
    private final TelfareItemActivity activity;

    public TelfarePageChangeListener(TelfareItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored before the picture is looked up so both statics describe the same
        // position; the cast requires the list entry to be a TelfareBean.
        TelfareItemActivity.setCurrentIndex(position);
        TelfareItemActivity.setCurrentTelfare((TelfareBean) TelfareItemActivity.getTelfareList().get(position));
        TelfareItemActivity.refreshItemView(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
