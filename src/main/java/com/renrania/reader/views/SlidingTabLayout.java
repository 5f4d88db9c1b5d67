/*
 * Tab bar bound to a ViewPager. setViewPager builds one tab per title, each a FrameLayout with a
 * centred title and a hidden red dot, and registers this view as the pager's page listener.
 * currentTab and currentOffset are shared by taps (setCurrentTab), the pager callbacks and onDraw.
 * Page dragging only moves the indicator, while selection changes also run updateTabStyles, which
 * recolours titles and scrolls the selected tab toward the centre. Subclasses can override
 * updateTabStyles to add styling before calling it.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrania.reader.R;

import java.util.List;

/**
 * 跟随 ViewPager 的标签栏：点击标签切换页面，滑动页面时指示线跟随，可在标签上显示小红点
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * One child per title, in title order, so a child's index equals its page position.
     * getTitleView and showDot rely on each child holding the title at index 0 and the dot at
     * index 1.
     */
    protected final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private int currentTab;
    /**
     * Fraction from 0 to 1 of the way from currentTab to the next tab during a page drag; onDraw
     * uses it to slide the indicator.
     */
    private float currentOffset;
    protected int textSelectColor = 0xff333333;
    protected int textUnselectColor = 0xff999999;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // fillViewport stretches the tab row to the bar's width when the tabs are narrower, and
        // the weight of 1 on each tab then shares the spare space equally.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Drawing is enabled so onDraw runs and paints the indicator.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.main_color));
    }

    public void setViewPager(ViewPager viewPager, List<String> titles) {
        setViewPager(viewPager, titles.toArray(new String[0]));
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        // Removing before adding keeps a single registration even when the same pager is bound
        // again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(0xffff4040);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            // The dot is 6dp, for example 12px at density 2.0, placed 8dp from the top and 6dp
            // from the end of the tab.
            int size = (int) (6 * density);
            FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.TOP);
            dotLp.topMargin = (int) (8 * density);
            dotLp.rightMargin = (int) (6 * density);
            tab.addView(dot, dotLp);
            int pad = (int) (12 * density);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            // A tap selects through setCurrentTab, which also moves the pager.
            tab.setOnClickListener(v -> setCurrentTab(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts from the pager's current page so the styles match the page already on screen.
        currentTab = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // The pager moves only when it shows a different page. Its onPageSelected callback then
        // runs updateTabStyles again.
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        updateTabStyles();
    }

    public TextView getTitleView(int position) {
        // Precondition: 0 <= position < getTabCount(), because each tab is expected to be a
        // FrameLayout with the title first.
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(0);
    }

    public void showDot(int position) {
        // Positions at or beyond the tab count are ignored. Once shown, a dot stays visible until
        // setViewPager rebuilds the tabs.
        if (position < getTabCount()) {
            ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(1).setVisibility(VISIBLE);
        }
    }

    /**
     * 标出"今天"所在的标签
     */
    public void setWeek(int position) {
        if (position < getTabCount()) {
            // Only the title text is replaced; the next setViewPager call restores the original
            // titles.
            getTitleView(position).setText("今天");
        }
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    protected void updateTabStyles() {
        for (int i = 0; i < getTabCount(); i++) {
            // Every title is recoloured, so an override of this method must call it to keep
            // colours in step with currentTab.
            getTitleView(i).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // 选中标签尽量滚到中间
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // During a drag the pager reports the left page as position and how far the view has moved
        // toward the next page as the offset.
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentOffset > 0) {
            // Linear interpolation: with tab edges 0–100, next tab 100–220 and offset 0.5, the
            // span is 50–160, so the indicator centres at 105.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The indicator is a fixed 16dp by 3dp rounded bar centred under the span and lifted 4dp
        // off the bottom; the tab width only moves its centre.
        float width = 16 * density;
        float center = (left + right) / 2;
        float bottom = getHeight() - 4 * density;
        canvas.drawRoundRect(center - width / 2, bottom - 3 * density, center + width / 2, bottom, density * 1.5f, density * 1.5f, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator moves here. Colours and the scroll position change in onPageSelected.
        currentTab = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The offset is reset to 0 so the indicator settles under the newly selected tab.
        currentTab = position;
        currentOffset = 0;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
