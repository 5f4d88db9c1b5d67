/*
 * A Toolbar that, from every constructor, applies the app's back navigation icon, white title text
 * and main-color background, so each instance looks the same without extra layout attributes.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.renrania.reader.R;

/**
 *自定义Toolbar
 */

public class MMToolbar extends Toolbar {
    private Context context;

    public MMToolbar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MMToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MMToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // These run after the superclass constructor, so they override any navigation icon, title
        // color or background given as XML attributes.
        setNavigationIcon(R.drawable.ic_nav_back_tr);
        setTitleTextColor(getResources().getColor(R.color.white));
        setBackgroundResource(R.color.main_color);
    }
}
