/*
 * Stacks its children vertically and lets the whole stack scroll by the height of the first child.
 * Measuring sizes the last child to fill what remains once that first child is scrolled away, and
 * layout places the children one under another. Nested pre-scroll deltas from a descendant are
 * taken here before the descendant sees them. The only shared state is this view's scroll offset,
 * which stays between 0 and the first child's measured height.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 吸顶布局：竖直排列，第一个子视图是可以收起的顶部，其余（导航栏和列表）占满剩余高度。
 * 列表向上滑时先收起顶部，列表回到顶端后再向下滑时展开顶部
 */
public class StickyNavLayout extends LinearLayout {

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        // 最后一个子视图（列表）的高度 = 本布局高度 - 中间各子视图高度
        int rest = getMeasuredHeight();
        for (int i = 1; i < count - 1; i++) {
            rest -= getChildAt(i).getMeasuredHeight();
        }
        View content = getChildAt(count - 1);
        // The last child is re-measured with an exact height, so the stack is taller than this
        // view by the first child's height. Scrolling that far leaves the middle children and the
        // last child exactly filling the view. Math.max stops rest from going negative when the
        // middle children are taller than the view.
        content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(rest, 0), MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed edge to edge from the top padding, so content below the view's
            // bottom is reached only through scrollY. Gone children take no space.
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepting every nested scroll that includes the vertical axis is what makes
        // onNestedPreScroll receive the drag deltas.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int topHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
        // An upward drag (dy > 0) collapses the top while any of it still shows. A downward drag
        // expands it only once the target can no longer scroll up, so the list returns to its
        // start before the top reappears.
        boolean hideTop = dy > 0 && getScrollY() < topHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            // Example with a 300px top: at scrollY 250 and dy 80 the target clamps to 300, so 50px
            // is consumed here and the remaining 30px is left to the target. At scrollY 100 and dy
            // -150 it clamps to 0 and consumes -100.
            int scrollY = Math.max(0, Math.min(topHeight, getScrollY() + dy));
            consumed[1] = scrollY - getScrollY();
            scrollTo(0, scrollY);
        }
    }
}
