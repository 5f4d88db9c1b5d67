/*
 * Title bar for inner pages, built in code as a FrameLayout. It has a back icon at the start, a
 * single-line title centred across the whole bar, and an optional icon at the end that starts
 * hidden. Both icons sit in 48dp square touch areas.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.reader.R;

/**
 * 二级页面标题栏：左侧返回，居中标题，右侧可选图标
 */
public class SecondaryPageTitleView extends FrameLayout {
    private final ImageView backView;
    private final TextView titleView;
    private final ImageView rightView;

    public SecondaryPageTitleView(Context context) {
        this(context, null);
    }

    public SecondaryPageTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each icon box is 48dp square, for example 96px at density 2.0. A quarter of that (24px)
        // pads every side, so the drawable fills the middle half.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int pad = size / 4;
        setMinimumHeight(size);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_nav_back);
        backView.setPadding(pad, pad, pad, pad);
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xff333333);
        titleView.setSingleLine();
        // The title is centred on the full bar width, not on the space between the icons, so a
        // long title can run underneath them.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new ImageView(context);
        rightView.setPadding(pad, pad, pad, pad);
        // The end icon stays GONE until setRightIconVisibility(VISIBLE) is called.
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 返回按钮的点击
     */
    public void setOnClickListener(SOnClickListener listener) {
        // This is an overload taking SOnClickListener, not an override of View.setOnClickListener.
        // It binds only the back icon, and null clears that icon's listener.
        backView.setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setRightOnClickListener(RightOnClickListener listener) {
        // Null clears the end icon's listener. Setting a listener does not make the icon visible.
        rightView.setOnClickListener(listener == null ? null : listener::onClick);
    }

    public void setRightBg(int resId) {
        rightView.setImageResource(resId);
    }

    public void setRightIconVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public interface SOnClickListener {
        void onClick(View v);
    }

    public interface RightOnClickListener {
        void onClick(View v);
    }
}
