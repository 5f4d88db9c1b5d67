/*
 * Builds a title bar in code: a back icon at the start, a centered single-line title, and a text
 * or icon button sharing the end slot. Both end buttons share one click handler and the back icon
 * has its own. Each handler reads the listener field at click time, so setTopbarListener may be
 * called at any point. setNextText and setNextDrawable each show one end button and hide the
 * other.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.reader.R;

/**
 * 旧版标题栏：左侧返回，居中标题，右侧文字或图标按钮，点击回调 TopbarClickListener
 */
public class Topbar extends FrameLayout {
    private final ImageView backView;
    private final TextView titleView;
    private final TextView nextText;
    private final ImageView nextImage;
    private TopbarClickListener listener;

    public Topbar(Context context) {
        this(context, null);
    }

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, e.g. 144px at density 3. It is the bar's minimum height and the square
        // size of both icon slots.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // A quarter of the slot as padding on every side leaves half the slot for the image, e.g.
        // 36px padding around a 72px image in a 144px slot.
        int pad = size / 4;
        setMinimumHeight(size);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_nav_back);
        backView.setPadding(pad, pad, pad, pad);
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xff333333);
        titleView.setSingleLine();
        // Centered on the whole bar, independent of which side buttons are visible.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        nextText = new TextView(context);
        nextText.setTextSize(15);
        nextText.setTextColor(0xff333333);
        nextText.setPadding(pad, pad, pad, pad);
        // Both end buttons start hidden; only setNextText or setNextDrawable reveals one.
        nextText.setVisibility(GONE);
        addView(nextText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        nextImage = new ImageView(context);
        nextImage.setPadding(pad, pad, pad, pad);
        nextImage.setVisibility(GONE);
        addView(nextImage, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        // Clicks while no listener is set are ignored.
        backView.setOnClickListener(v -> {
            if (listener != null) {
                listener.backClick();
            }
        });
        View.OnClickListener next = v -> {
            if (listener != null) {
                listener.nextClick();
            }
        };
        nextText.setOnClickListener(next);
        nextImage.setOnClickListener(next);
    }

    public void setTopbarListener(TopbarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 只显示标题
     */
    public void justTitle() {
        // setNextText or setNextDrawable can show an end button again afterwards, but nothing in
        // this class shows the back icon again.
        backView.setVisibility(GONE);
        nextText.setVisibility(GONE);
        nextImage.setVisibility(GONE);
    }

    public void setBackDrawable(int resId) {
        // Only swaps the image and leaves visibility as it is, so a back icon hidden by justTitle
        // stays hidden.
        backView.setImageResource(resId);
    }

    public void setNextDrawable(int resId) {
        nextImage.setImageResource(resId);
        // Showing the icon hides the text button, since both occupy the same end position.
        nextImage.setVisibility(VISIBLE);
        nextText.setVisibility(GONE);
    }

    public void setNextText(String text) {
        nextText.setText(text);
        nextText.setVisibility(VISIBLE);
        nextImage.setVisibility(GONE);
    }

    public interface TopbarClickListener {
        void nextClick();

        void backClick();
    }
}
