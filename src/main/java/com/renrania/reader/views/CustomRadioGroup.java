/*
 * Lays out radio buttons as a wrapping flow. onMeasure groups children into rows that fit the
 * available width, and onLayout places each row below the previous one, left to right with fixed
 * spacing. RowView holds one row's children plus its summed width and its tallest height.
 * onMeasure rebuilds the row list on every pass and onLayout only reads it, so positions always
 * come from the latest measurement. Joining a row also gives a child a click handler that reports
 * its view id to the OnclickListener, and the first button is checked whenever nothing is checked.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrania.reader.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioGroup extends RadioGroup {

    //水平方向的间距
    private int horizontalSpacing = DensityUtils.dp2px(4);
    // 竖直方向的间距
    private int verticalSpacing = DensityUtils.dp2px(12);
    // 装载每一行元素信息
    private List<RowView> rowViews;
    private OnclickListener listener;

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    private Context mContext;

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // 初始化的时候创建装载每一行信息的集合
        rowViews = new ArrayList<>();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The base layout runs first, and then every child is repositioned, replacing RadioGroup's
        // own linear arrangement.
        super.onLayout(changed, l, t, r, b);

        // 得到当前viewgroup的paddingLeft和paddingTop值
        int leftStart = getPaddingLeft();
        int topStart = getPaddingTop();

        // 遍历每一行分别进行layout
        for (int i = 0; i < rowViews.size(); i++) {
            RowView rowView = rowViews.get(i);
            if (i > 0) {
                // 根据前面一行计算当前行layout的top和bottom
                topStart += rowViews.get(i - 1).getRowHeight() + verticalSpacing;
            }
            List<View> rowViewList = rowView.getRowViews();

            // 遍历当前行的每一个元素分别进行layout(分别确定其在这一行中的left和right)
            for (int j = 0; j < rowViewList.size(); j++) {
                View childView = rowViewList.get(j);
                if (j == 0) {
                    // 第一个元素，根据viewgroup的左边距确定
                    childView.layout(leftStart, topStart,
                            leftStart + childView.getMeasuredWidth(),
                            topStart + childView.getMeasuredHeight());
                } else {
                    // 其他元素，找出前面一个view计算自己的left和right
                    View leftView = rowViewList.get(j - 1);
                    // Later items start one spacing past the previous item's right edge and copy
                    // its top and bottom, so every item in a row takes the first item's vertical
                    // span.
                    int left = leftView.getRight() + horizontalSpacing;
                    childView.layout(left, leftView.getTop(), left
                            + childView.getMeasuredWidth(), leftView.getBottom());
                }
            }
        }
        // Runs on every layout pass; the first button is checked only when none is checked yet.
        if (getCheckedRadioButtonId() != -1 || rowViews.size() == 0
                || rowViews.get(0).getRowViews().size() == 0) {
            return;
        }
        // The cast assumes the first child is a RadioButton; addChidView makes the same assumption
        // for every child.
        RadioButton radioButton = (RadioButton) rowViews.get(0).getRowViews().get(0);
        radioButton.setChecked(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt from scratch after the base measure, so repeated measure passes never
        // duplicate rows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rowViews.clear();

        // 得到viewGroup的总宽度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        RowView currentRowView = null;
        /// 去除viewgroup的paddingLeft和paddingRight值
        int accWidth = widthSize - getPaddingLeft() - getPaddingRight();

        // 遍历每一个子view
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // 子元素自己测量自己
            childView.measure(MeasureSpec.UNSPECIFIED,
                    MeasureSpec.UNSPECIFIED);
            if (currentRowView == null) {
                currentRowView = new RowView();
            }
            // 如果当前行元素集合为空，将这个元素直接加入这一行
            if (currentRowView.getRowViews().size() == 0) {
                currentRowView.addChidView(childView);
            } else {
                // 不然需要这行宽度加上childView的宽度+水平间距与viewgroup最大可用宽度比较
                if ((currentRowView.getRowWidth() + horizontalSpacing + childView
                        .getMeasuredWidth()) > accWidth) {
                    // 超过了，保存上一行信息，重新开始一行，并开启下一行的第一个元素
                    rowViews.add(currentRowView);
                    // Example with accWidth 300 and spacing 12: two children of width 100 make a
                    // row of 212, and a third needs 212+12+100 = 324 > 300, so it opens the second
                    // row.
                    currentRowView = new RowView();
                    currentRowView.addChidView(childView);
                } else {
                    // 未超过，直接加入这一行
                    currentRowView.addChidView(childView);
                }
            }
            // The last row is still open when the loop ends, so it is saved here; with no children
            // the loop never runs and rowViews stays empty.
            if (i == getChildCount() - 1) {
                // 刚好控件都布局完了，没来得及保存这一行时，进行保存
                rowViews.add(currentRowView);
            }
        }

        // 所有行布局完了，进行总高度计算和MeasuredDimension的设置
        int allChildHeight = 0;
        allChildHeight += getPaddingTop();
        allChildHeight += getPaddingBottom();
        for (int i = 0; i < rowViews.size(); i++) {
            allChildHeight += rowViews.get(i).getRowHeight();
        }
        // Spacing counts only between rows, so n rows add n-1 gaps, e.g. two rows of 40 with
        // spacing 36 and no padding give 116.
        allChildHeight += verticalSpacing * (rowViews.size() - 1);
        setMeasuredDimension(widthSize, allChildHeight);
        // With no children the gap term above is negative, so the size is forced to 0 by 0.
        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
        }

    }

    /**
     * Converts dp to px, rounding by adding 0.5 before truncation, e.g. 4dp at density 2.75 gives
     * 11 + 0.5, which truncates to 11.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置View之间的水平间隔距离
     *
     * @param horizontalSpacing
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        // Takes dp, not px. The new value is only read in the next onMeasure and onLayout, since
        // this setter does not request a layout.
        this.horizontalSpacing = dip2px(mContext, horizontalSpacing);
    }

    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置View之间的竖直间隔距离
     *
     * @param verticalSpacing
     */
    public void setVerticalSpacing(int verticalSpacing) {
        // Takes dp, and like the horizontal setter it takes effect on the next measure and layout
        // pass.
        this.verticalSpacing = dip2px(mContext, verticalSpacing);
    }

    /**
     * 每一行的抽象类
     */
    public class RowView {

        /**
         * rowWidth includes the spacing between items and rowHeight is the tallest item's measured
         * height; onMeasure reads both to decide wrapping and total height.
         */
        private List<View> lineViews = new ArrayList<>();
        private int rowWidth;
        private int rowHeight;

        // 添加至当前行
        public void addChidView(View view) {
            // A view already in this row is skipped, so its width and handler count once per row.
            // Because rows are rebuilt on every measure, each child's click handler is set again
            // on each pass, and every child must be a RadioButton for the cast.
            if (!lineViews.contains(view)) {
                ((RadioButton) view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnText(v.getId());
                        }
                    }
                });
                // 如果view数量为0，行宽=当前第一个childview的宽度
                if (lineViews.size() == 0) {
                    rowWidth = view.getMeasuredWidth();
                } else {
                    // 不然为：之前的行宽+水平间隔+当前childview宽度
                    rowWidth += horizontalSpacing + view.getMeasuredWidth();
                }
                // 当前行高 = 参数view和当前行之前最高的子项的高度
                rowHeight = Math.max(view.getMeasuredHeight(), rowHeight);
                lineViews.add(view);
            }
        }

        // 获取当前行高
        public int getRowHeight() {
            return rowHeight;
        }

        // 获取当前行的所有子View
        public List<View> getRowViews() {
            return lineViews;
        }

        // 获取行宽
        public int getRowWidth() {
            return rowWidth;
        }

    }

    /**
     * 点击监听接口
     */
    public interface OnclickListener {
        /**
         * Called with the clicked RadioButton's view id.
         */
        void OnText(int position);
    }
}
