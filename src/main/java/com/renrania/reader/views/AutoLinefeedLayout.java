/*
 * Lays out its children left to right and starts a new row when the next child would go past the
 * padded width, like words in a paragraph. onMeasure measures every child first. When the height
 * is wrap-style or unspecified, getDesiredHeight replays the wrapping to add up the row heights.
 * onLayout then runs layoutHorizontal, which places the children with the same fit test, so the
 * two passes must be changed together. Each row is as tall as its tallest child, and GONE children
 * take no space in either pass.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLinefeedLayout extends ViewGroup {

    public AutoLinefeedLayout(Context context) {
        this(context, null);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //计算布局的高度
    private int getDesiredHeight(int measureMaxSizeHorizontal) {
        // Adds vertical padding to the sum of row heights for a given total width, using the
        // children's measured sizes, so measureChild must already have run. Example: a content
        // width of 100 with children 60, 50 and 30 wide: 60 fits; 60+50 > 100 wraps; 50+30 = 80
        // fits; that gives two rows.
        int desiredHeight = 0;//高度等于行高的相加
        int maxWidthHorizontal = measureMaxSizeHorizontal - getPaddingLeft() - getPaddingRight();

        //当前行已使用的宽度
        int lineWidthUsed = 0;
        //当前行的行高
        int lineHeight = 0;

        desiredHeight += getPaddingTop() + getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child wider than the whole row still gets a row of its own. If it is the first
            // child, the wrap adds a height of 0 and nothing is lost.
            if (lineWidthUsed + childWidth > maxWidthHorizontal) {
                //如果加入当前node，则超出最大宽度，则折行
                //从当前node开始记录
                lineWidthUsed = 0;
                desiredHeight += lineHeight;
                lineHeight = 0;
            }
            //累加得到这行已使用的宽度
            lineWidthUsed += childWidth;
            //这行最大高度为子控件的最大高度
            lineHeight = Math.max(lineHeight, childHeight);
        }

        // The last row is never closed inside the loop, so its height is added here. With no
        // visible children this adds 0, which leaves just the padding.
        desiredHeight += lineHeight;

        return desiredHeight;
    }

    /**
     * Places each visible child at a running (left, top) cursor in child order, using the sizes
     * from onMeasure. The fit test matches getDesiredHeight but tracks the width left in the row,
     * not the width used.
     */
    private void layoutHorizontal() {
        //存储当前childView的索引index
        int child_index = 0;
        int childCount = getChildCount();     //存储子view的个数
        // Based on getMeasuredWidth, which super.onMeasure sets from the width spec.
        int linewidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();   //存储每行的控件可使用宽度
        int lineheight = 0;    //存储每行中子view的最高高度
        int left = getPaddingLeft();     //已使用宽度，表示下一个view的布局起点x
        int top = getPaddingTop();    //已使用高度，表示下一个view的布局起点y
        int availableWidth = linewidth; //可使用宽度
        while (true) {
            if (child_index >= childCount) {  //若到终止条件，跳出循环布局
                return;
            }

            View child = getChildAt(child_index);
            if (child == null) {  //若为null
                child_index++;     //表示下一个
                continue;    //进行下次循环
            }

            if (child.getVisibility() == GONE) { //若view隐藏
                child_index++;     //表示下一个
                continue;     //进行下次循环
            }

            //下面是正常情况 View 重设frame
            int child_w = child.getMeasuredWidth();     //获取本控件的测量宽度
            int child_h = child.getMeasuredHeight();     //获取本控件的测量高度
            // Wrapping moves top down by the tallest child of the row just ended and sends the
            // cursor back to the left padding. Example: in a 100-wide row, after a 60-wide child
            // 40 is left, so a 50-wide child goes to a new row.
            if (availableWidth < child_w) { // 若可使用宽度小于要放入控件的宽度  换行
                //top下移
                top += lineheight;
                //换行使下一个控件left为最左端
                left = getPaddingLeft();
                //换行使可使用宽度为一行宽度
                availableWidth = linewidth;
                lineheight = 0;
            }
            setChildFrame(child, left, top, child_w, child_h);
            left += child_w; //增加宽度
            availableWidth -= child_w;  //可用宽度剪短 应减去控件宽度
            lineheight = Math.max(lineheight, child_h);
            child_index++;
        }
    }

    private void setChildFrame(View child, int left, int top, int width, int height) {
        // The frame is relative to this view, so right and bottom are the origin plus the measured
        // size.
        child.layout(left, top, width + left, height + top);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are not used. Positions come only from padding and the children's
        // measured sizes.
        layoutHorizontal();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecModel = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // measureChild hands each child the parent's own specs less padding, so a child can be
            // as wide as the whole row.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }

        // For wrap_content or an unspecified height, the computed content height is passed on as
        // an EXACTLY spec. A fixed height spec is passed through unchanged, whatever the content
        // needs.
        if (heightSpecModel == MeasureSpec.AT_MOST || heightSpecModel == MeasureSpec.UNSPECIFIED) {
            //Wrap_content或者没有指定明确的尺寸，按子view高度预算
            int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
            int sizeHeight = getDesiredHeight(sizeWidth);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
