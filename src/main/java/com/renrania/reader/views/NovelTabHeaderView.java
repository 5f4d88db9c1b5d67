/*
 * Filter header of three horizontally scrolling rows, one per list given to setData. bindRow
 * rebuilds a row's text items from its beans and colours checked ones with the main colour. A tap
 * makes that bean the only checked one in its row, rebuilds the row, then reports the bean's id
 * and name through that row's callback. The beans are held by reference, so a change to checked
 * flags elsewhere shows up once the matching notifyDataSetChanged method rebuilds the row.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.bean.book.CategoryFilterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说筛选头：三行可横向滑动的筛选项（分类/付费、状态、排序），选中项用主题色。
 * 点击回调选中项的 id 和名称；两份头部共用同一组数据，另一份改了选中后调 notifyDataSetChangedN 刷新
 */
public class NovelTabHeaderView extends LinearLayout {
    /**
     * Each row is created in the constructor with exactly one LinearLayout child. bindRow relies
     * on getChildAt(0) being that container.
     */
    private final HorizontalScrollView[] rows = new HorizontalScrollView[3];
    /**
     * Indices 0, 1 and 2 hold the top, middle and down lists. An entry may be null, and the lists
     * are the caller's own objects, so checked flags set on a tap are visible to the caller.
     */
    private final List<List<CategoryFilterBean>> data = new ArrayList<>();
    private OnClickTag onClickTag;

    public NovelTabHeaderView(Context context) {
        this(context, null);
    }

    public NovelTabHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new HorizontalScrollView(context);
            rows[i].setHorizontalScrollBarEnabled(false);
            rows[i].addView(new LinearLayout(context));
            addView(rows[i]);
        }
    }

    /**
     * checkedTags 为页面记录的已选标签，这里不显示
     */
    public void setData(List<CategoryFilterBean> top, List<CategoryFilterBean> middle, List<CategoryFilterBean> down, ArrayList<String> checkedTags) {
        // After this call data always has exactly three entries. Before the first setData, bindRow
        // finds no data and draws nothing.
        data.clear();
        data.add(top);
        data.add(middle);
        data.add(down);
        for (int i = 0; i < rows.length; i++) {
            bindRow(i);
        }
    }

    public void setOnClickTag(OnClickTag onClickTag) {
        this.onClickTag = onClickTag;
    }

    /**
     * Redraws only the first row from its beans' current checked flags.
     */
    public void notifyDataSetChanged1() {
        bindRow(0);
    }

    public void notifyDataSetChanged2() {
        bindRow(1);
    }

    public void notifyDataSetChanged3() {
        bindRow(2);
    }

    /**
     * 第一行（项目最多的一行）的横向滑动位置
     */
    public int getTotalDy() {
        // Returns the first row's horizontal scroll offset in pixels, a value scrollTo(x) can
        // later restore.
        return rows[0].getScrollX();
    }

    public void scrollTo(int x) {
        // The scroll is posted to the row's queue, so it runs after work already queued, such as
        // the layout that follows setData rebuilding the items.
        rows[0].post(() -> rows[0].scrollTo(x, 0));
    }

    private void bindRow(final int row) {
        // Returns early if called before setData or for a row whose list is null. Such a row keeps
        // whatever items it already had.
        if (row >= data.size() || data.get(row) == null) {
            return;
        }
        LinearLayout items = (LinearLayout) rows[row].getChildAt(0);
        items.removeAllViews();
        final List<CategoryFilterBean> beans = data.get(row);
        float d = getResources().getDisplayMetrics().density;
        for (final CategoryFilterBean bean : beans) {
            TextView item = new TextView(getContext());
            item.setText(bean.getName());
            item.setTextSize(13);
            item.setGravity(Gravity.CENTER);
            item.setPadding((int) (12 * d), (int) (6 * d), (int) (12 * d), (int) (6 * d));
            item.setTextColor(bean.isChecked() ? getResources().getColor(R.color.main_color) : 0xff666666);
            item.setOnClickListener(v -> {
                for (CategoryFilterBean other : beans) {
                    // Single choice per row, matched by object identity: only the tapped bean ends
                    // up checked, even if another bean has equal fields.
                    other.setChecked(other == bean);
                }
                // The rebuild replaces the tapped view itself. New items capture the same beans
                // list, so later taps behave the same.
                bindRow(row);
                if (onClickTag == null) {
                    return;
                }
                // The row index picks the callback: 0 goes to clickTopView, 1 to clickMView, and
                // any other row to clickDownView. The first argument is the bean's id, not its
                // index in the row.
                if (row == 0) {
                    onClickTag.clickTopView(bean.getId(), bean.getName());
                } else if (row == 1) {
                    onClickTag.clickMView(bean.getId(), bean.getName());
                } else {
                    onClickTag.clickDownView(bean.getId(), bean.getName());
                }
            });
            items.addView(item);
        }
    }

    public interface OnClickTag {
        void clickTopView(int position, String value);

        void clickMView(int position, String value);

        void clickDownView(int position, String value);
    }
}
