/*
 * A clickable frame wrapping one content view, built by its Builder. The menu's addSubActionView
 * later reads its size from this frame's layout params.
 */
package com.renrania.reader.views.circlemenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮菜单展开后的子按钮，内容视图由 Builder 放入
 */
public class SubActionButton extends FrameLayout {

    private SubActionButton(Activity activity) {
        super(activity);
        setClickable(true);
    }

    public static class Builder {
        private final Activity activity;
        private FrameLayout.LayoutParams layoutParams;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams params) {
            this.contentView = contentView;
            this.contentParams = params;
            return this;
        }

        public SubActionButton build() {
            SubActionButton button = new SubActionButton(activity);
            if (layoutParams != null) {
                // Only width and height are copied into fresh params, so margins and gravity of
                // the supplied params are dropped. A positive size here is what the menu takes as
                // the item size.
                button.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
            }
            if (contentView != null) {
                // The content is moved out of any current parent, since a view can be attached in
                // only one place.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                // Supplied content params are copied, so later edits to that object do not affect
                // the built button; without them the content fills the frame.
                button.addView(contentView, contentParams != null ? new FrameLayout.LayoutParams(contentParams)
                        : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return button;
        }
    }
}
