/*
 * A clickable frame that the Builder places directly into the activity's content view, positioned
 * by gravity. The Builder collects background, layout params and gravity. build creates the
 * button, applies them and attaches it in one step, so the button is already on screen when build
 * returns.
 */
package com.renrania.reader.views.circlemenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮在页面内容之上的菜单按钮，由 Builder 加到 Activity 的内容视图里
 */
public class FloatingActionButton extends FrameLayout {

    private FloatingActionButton(Activity activity) {
        super(activity);
        // Clickable, so touches on the button are taken by it rather than by the content below.
        setClickable(true);
    }

    public static class Builder {
        private final Activity activity;
        private int backgroundResource;
        private FrameLayout.LayoutParams layoutParams;
        /**
         * Bottom end is the position when setPosition is never called.
         */
        private int gravity = Gravity.BOTTOM | Gravity.END;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setBackgroundDrawable(int resId) {
            backgroundResource = resId;
            return this;
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * 位置编号按九宫格从 1 到 8 依次为：上中、右上、右中、右下、下中、左下、左中、左上
         */
        public Builder setPosition(int position) {
            final int[] gravities = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.END,
                    Gravity.CENTER_VERTICAL | Gravity.END, Gravity.BOTTOM | Gravity.END, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    Gravity.BOTTOM | Gravity.START, Gravity.CENTER_VERTICAL | Gravity.START, Gravity.TOP | Gravity.START};
            // Positions outside 1 to 8 are ignored and keep the previous gravity: setPosition(4)
            // selects BOTTOM | END, while setPosition(0) changes nothing.
            if (position >= 1 && position <= gravities.length) {
                gravity = gravities[position - 1];
            }
            return this;
        }

        public FloatingActionButton build() {
            FloatingActionButton button = new FloatingActionButton(activity);
            if (backgroundResource != 0) {
                button.setBackgroundResource(backgroundResource);
            }
            // Supplied params are used as they are, so their size and margins apply; otherwise the
            // button wraps its content.
            FrameLayout.LayoutParams lp = layoutParams != null ? layoutParams
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // This gravity always replaces any gravity the supplied params carried, and it is
            // written into that same params object.
            lp.gravity = gravity;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, lp);
            return button;
        }
    }
}
