/*
 * A ViewPager whose height follows the content of one page. Pages register their root views by
 * position. resetHeight measures that view at the pager's width with unbounded height and writes
 * the result into the pager's layout params. When an adjust height is set, the result is raised to
 * at least screen height minus that value. setAdjustHeight stores the value and resizes at once
 * when its position is the current page.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * 放在滚动视图里的 ViewPager：高度随当前页内容变化。
 * 各页用 setObjectForPosition 登记根视图，resetHeight 按该页内容重新设高度
 */
public class CustomViewPager extends ViewPager {
    private final SparseArray<View> pages = new SparseArray<>();
    private final SparseIntArray adjustHeights = new SparseIntArray();

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        pages.put(position, view);
    }

    /**
     * 该页内容为空时至少占满屏幕高度减去 adjustHeight
     */
    public void setAdjustHeight(int adjustHeight, int position) {
        adjustHeights.put(position, adjustHeight);
        if (position == getCurrentItem()) {
            resetHeight(position);
        }
    }

    public void resetHeight(int position) {
        View page = pages.get(position);
        // With no registered page or no width yet there is nothing to measure against, so the
        // height is left as it is.
        if (page == null || getWidth() == 0 && getMeasuredWidth() == 0) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = page.getMeasuredHeight();
        if (adjustHeights.indexOfKey(position) >= 0) {
            // For example, a 1920 px screen, an adjust height of 300 and content of 800 give a
            // height of 1620.
            height = Math.max(height, getResources().getDisplayMetrics().heightPixels - adjustHeights.get(position));
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The params are set only when the height changes, which avoids a needless layout request
        // on repeated calls.
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
