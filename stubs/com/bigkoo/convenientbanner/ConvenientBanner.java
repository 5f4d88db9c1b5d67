// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), written from the app's callers:
// a banner that pages its data through holders, shows page dots, turns pages on a timer and
// reports page clicks.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

/**
 * The transformer argument of setPageTransformer is ignored and no page transformer is set,
 * whereas the library applies the named transition.
 */
public class ConvenientBanner extends RelativeLayout {

    /**
     * Only two alignments are offered here; the library also has ALIGN_PARENT_LEFT.
     */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /**
     * Only the default is defined here; the library names many more transitions.
     */
    public enum Transformer {
        DefaultTransformer
    }

    /**
     * A plain ViewPager with no loop, unlike the library's looping pager, so swiping stops at the
     * first and last pages.
     */
    private final PagerView viewPager;
    private final LinearLayout indicator;
    private int[] indicatorIds;
    private CBPageAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private boolean turning, pausedByTouch;
    private long turningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                // The timer wraps from the last page to the first by jumping rather than sliding;
                // with 3 pages, item 2 goes to item 0 unanimated.
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, turningTime);
        }
    };

    /** The pager; it ignores swipes while manual paging is off. */
    static class PagerView extends ViewPager {
        boolean manual = true;

        PagerView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manual && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manual && super.onTouchEvent(ev);
        }
    }

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new PagerView(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator);
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectDot(position);
                if (onPageChangeListener != null) onPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) onPageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /** Shows datas, one page each, made by the creator's holders, from the first page. */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<?> datas) {
        adapter = new CBPageAdapter(holderCreator, datas);
        adapter.onItemClickListener = onItemClickListener;
        viewPager.setAdapter(adapter);
        buildDots();
        return this;
    }

    public void notifyDataSetChanged() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        buildDots();
    }

    /** ids[0] is the dot of the other pages, ids[1] the dot of the current page. */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        buildDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        indicator.setLayoutParams(lp);
        return this;
    }

    /** Only the plain slide is offered. */
    public ConvenientBanner setPageTransformer(Transformer transformer) {
        viewPager.setPageTransformer(false, null);
        return this;
    }

    private void buildDots() {
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        if (indicatorIds == null || count == 0) return;
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            int gap = (int) (3 * getResources().getDisplayMetrics().density);
            dot.setPadding(gap, 0, gap, 0);
            indicator.addView(dot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        if (adapter != null) adapter.onItemClickListener = listener;
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    public ConvenientBanner setManualPageable(boolean manualPageable) {
        viewPager.manual = manualPageable;
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Turns to the next page every autoTurningTime ms, after the last back to the first. */
    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        turning = true;
        turningTime = autoTurningTime;
        postDelayed(turn, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    public boolean isTurning() {
        return turning;
    }

    /** Turning pauses while a finger is down and resumes when it is lifted. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && turning) {
            stopTurning();
            pausedByTouch = true;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startTurning(turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }
}
