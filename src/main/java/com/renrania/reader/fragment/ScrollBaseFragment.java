/*
 * Base fragment for screens whose layout holds a Scrollable view with id scroll. Each scroll
 * callback from that view reaches onScrollChanged, which hands the offset and the fragment's root
 * view to the subclass's updateFlexibleSpace. updateFlexibleSpace(int) does the same on demand.
 * setScrollY scrolls the view directly, and setArguments(int) stores a starting offset in the
 * arguments.
 */
package com.renrania.reader.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.renrania.reader.R;

public abstract class ScrollBaseFragment<S extends Scrollable> extends Fragment implements ObservableScrollViewCallbacks {
    public onReFreshComplete completeListener;

    public void setCompleteListener(onReFreshComplete completeListener) {
        this.completeListener = completeListener;
    }

    public interface onReFreshComplete {
        void onComplete();

        ;
    }

    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";

    public abstract void  updateFlexibleSpace(int scrollY,View view);
    public abstract void setUnLogin( );

    /**
     * Negative offsets are ignored, so setArguments(-1) leaves any earlier arguments in place; 0
     * or more is stored under ARG_SCROLL_Y.
     */
    public void setArguments(int scrollY) {
        if (0 <= scrollY) {
            Bundle args = new Bundle();
            args.putInt(ARG_SCROLL_Y, scrollY);
            setArguments(args);
        }
    }

    public void setScrollY(int scrollY, int threshold) {
        View view = getView();
        if (view != null) {
            // The cast is unchecked, so the view with id scroll must implement Scrollable or a
            // ClassCastException is thrown here.
            S scrollable = (S) view.findViewById(R.id.scroll);
            if (scrollable != null) {
                scrollable.scrollVerticallyTo(scrollY);
            }
        }
    }
    public void updateFlexibleSpace(int scrollY) {
        updateFlexibleSpace(scrollY, getView());
    }

    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        View view = getView();
        // Scroll callbacks can come in while the fragment has no view, and then the subclass gets
        // no call.
        if (view == null) {
            return;
        }
        updateFlexibleSpace(scrollY, view);
    }



    /**
     * Declared final so subclasses cannot hook touch down or up; only the scroll offset is passed
     * on.
     */
    public final void onDownMotionEvent() {
        // nothing to do
    }

    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // nothing to do
    }

    protected S getScrollable() {
        View fragmentView = getView();
        return fragmentView == null ? null : (S) fragmentView.findViewById(R.id.scroll);
    }

    protected int getActionBarSize() {
        int actionBarSize = 0;
        Activity activity = getActivity();
        if (activity != null) {
            TypedValue typedValue = new TypedValue();
            TypedArray a = activity.obtainStyledAttributes(typedValue.data, new int[]{
                    R.attr.actionBarSize
            });
            // Gives -1 if the resolved attribute has no dimension, and the method returns 0 when
            // no activity is attached. recycle() hands the TypedArray back to the framework, so it
            // must come after the read.
            actionBarSize = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }
        return actionBarSize;
    }
}
