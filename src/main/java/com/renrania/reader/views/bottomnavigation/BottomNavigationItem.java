/*
 * Value holder for one bottom tab, configured through chained setters and read directly by the
 * navigation bar through package-private fields.
 */
package com.renrania.reader.views.bottomnavigation;

/**
 * 底部导航的一项：选中/未选中图标、标题和颜色
 */
public class BottomNavigationItem {
    final int activeIconResource;
    final String title;
    int inactiveIconResource;
    /**
     * 0 for either color means unset, and the bar then falls back to its own default text colors.
     */
    int activeColorResource;
    int inActiveColorResource;
    BadgeItem badgeItem;

    public BottomNavigationItem(int activeIconResource, String title) {
        this.activeIconResource = activeIconResource;
        // The inactive icon defaults to the active one, so without setInactiveIconResource both
        // states show the same icon.
        this.inactiveIconResource = activeIconResource;
        this.title = title;
    }

    public BottomNavigationItem setInActiveColor(int colorResource) {
        inActiveColorResource = colorResource;
        return this;
    }

    public BottomNavigationItem setActiveColorResource(int colorResource) {
        activeColorResource = colorResource;
        return this;
    }

    public BottomNavigationItem setInactiveIconResource(int iconResource) {
        inactiveIconResource = iconResource;
        return this;
    }

    public BottomNavigationItem setBadgeItem(BadgeItem badgeItem) {
        this.badgeItem = badgeItem;
        return this;
    }
}
