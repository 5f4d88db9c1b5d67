/*
 * Holds the color and visibility of a dot badge and applies them to a view that the navigation bar
 * creates and passes to bind. show and hide record the state even before a view is bound, and bind
 * applies it. The bar calls onSelected whenever this badge's tab is selected.
 */
package com.renrania.reader.views.bottomnavigation;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 底部导航项上的小圆点角标
 */
public class BadgeItem {
    private int backgroundColorResource;
    private boolean hideOnSelect;
    private boolean hidden;
    private View badgeView;

    public BadgeItem setBackgroundColorResource(int colorResource) {
        backgroundColorResource = colorResource;
        return this;
    }

    public BadgeItem setHideOnSelect(boolean hideOnSelect) {
        this.hideOnSelect = hideOnSelect;
        return this;
    }

    public void show() {
        hidden = false;
        refresh();
    }

    public void hide() {
        hidden = true;
        refresh();
    }

    void bind(View view) {
        badgeView = view;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // A resource id of 0 means no color was set, and a fixed default color is used. The color
        // is read only here, so a change made after bind shows at the bar's next initialise.
        dot.setColor(backgroundColorResource != 0 ? view.getResources().getColor(backgroundColorResource) : 0xffff4040);
        view.setBackground(dot);
        refresh();
    }

    void onSelected() {
        // The bar's initialise selects the first tab, so a hideOnSelect badge on the first item is
        // hidden immediately.
        if (hideOnSelect) {
            hide();
        }
    }

    private void refresh() {
        if (badgeView != null) {
            badgeView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
