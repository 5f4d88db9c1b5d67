/*
 * Builds a row of equal-width tabs from the items given to addItem. initialise turns each item
 * into a tab with an icon, an optional badge dot and a title, then selects the first tab without
 * notifying the listener. Items and tab views sit in two lists with matching indexes. select
 * restyles every tab from its item and reports selection changes.
 */
package com.renrania.reader.views.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：addItem 添加各项，initialise 生成视图并选中第一项，点击时回调 OnTabSelectedListener
 */
public class BottomNavigationBar extends LinearLayout {
    /**
     * items holds whatever addItem receives, while tabs holds only what the last initialise built.
     * Items added later stay invisible until initialise runs again.
     */
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * -1 means nothing is selected. It is reset before the first selection so that selection is
     * not reported as unselecting an old tab.
     */
    private int selectedPosition = -1;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(0xffffffff);
        }
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only the fixed mode (every item shows its title) is drawn.
     */
    public void setMode(int mode) {
    }

    /**
     * Only the static background is drawn.
     */
    public void setBackgroundStyle(int backgroundStyle) {
    }

    public void initialise() {
        // Rebuilding from scratch lets initialise be called again after more items are added.
        removeAllViews();
        tabs.clear();
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            BottomNavigationItem item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, (int) (6 * d), 0, (int) (4 * d));
            FrameLayout iconFrame = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            iconFrame.addView(icon, new FrameLayout.LayoutParams((int) (24 * d), (int) (24 * d), Gravity.CENTER));
            if (item.badgeItem != null) {
                View badge = new View(getContext());
                // A 7dp dot pinned to the top end corner of the 30dp by 26dp icon frame.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (7 * d), (int) (7 * d), Gravity.END | Gravity.TOP);
                iconFrame.addView(badge, lp);
                item.badgeItem.bind(badge);
            }
            // select finds the icon and title by index: child 0 and child 1 of the tab, and the
            // icon as child 0 of this frame. This order must be kept.
            tab.addView(iconFrame, new LayoutParams((int) (30 * d), (int) (26 * d)));
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.addView(title);
            final int position = i;
            tab.setOnClickListener(v -> selectTab(position));
            // Zero width with weight 1 splits the bar evenly, e.g. four tabs on a 1080px bar get
            // 270px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        selectedPosition = -1;
        if (!items.isEmpty()) {
            // Passing false keeps the initial selection silent; the listener hears only taps and
            // selectTab calls.
            select(0, false);
        }
    }

    public void selectTab(int position) {
        select(position, true);
    }

    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 重新显示被隐藏（移出屏幕）的导航栏
     */
    public void show() {
        setTranslationY(0);
        setVisibility(VISIBLE);
    }

    private void select(int position, boolean callListener) {
        // Out-of-range positions, including any call before initialise has built tabs, are ignored
        // and the selection stays unchanged.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            BottomNavigationItem item = items.get(i);
            LinearLayout tab = (LinearLayout) tabs.get(i);
            boolean active = i == position;
            ImageView icon = (ImageView) ((FrameLayout) tab.getChildAt(0)).getChildAt(0);
            icon.setImageResource(active ? item.activeIconResource : item.inactiveIconResource);
            // A color resource of 0 means the item set none, so fixed default colors are used for
            // the active and inactive text.
            int color = active ? item.activeColorResource : item.inActiveColorResource;
            ((TextView) tab.getChildAt(1)).setTextColor(color != 0 ? getResources().getColor(color) : (active ? 0xff333333 : 0xff999999));
        }
        if (items.get(position).badgeItem != null) {
            items.get(position).badgeItem.onSelected();
        }
        if (callListener && listener != null) {
            // Tapping the current tab reports only a reselect. Moving from tab 1 to tab 3 reports
            // onTabUnselected(1), then onTabSelected(3).
            if (old == position) {
                listener.onTabReselected(position);
            } else {
                if (old != -1) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(position);
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
