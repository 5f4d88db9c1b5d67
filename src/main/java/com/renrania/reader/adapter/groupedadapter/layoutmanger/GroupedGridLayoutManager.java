/*
 * Grid layout for a grouped adapter in which headers and footers fill a whole row, while child
 * items take a span width chosen per group and child. Each constructor stores the adapter and then
 * installs the fixed span lookup. Subclasses change child widths by overriding getChildSpanSize.
 */
package com.renrania.reader.adapter.groupedadapter.layoutmanger;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.renrania.reader.R;
import com.renrania.reader.adapter.groupedadapter.adapter.GroupedRecyclerViewAdapter;

public class GroupedGridLayoutManager extends GridLayoutManager{
    private GroupedRecyclerViewAdapter groupAdapter;

    public GroupedGridLayoutManager(Context context, int spanCount, GroupedRecyclerViewAdapter groupAdapter) {
        super(context, spanCount);
        this.groupAdapter = groupAdapter;
        setupSpanSizeLookup();
    }

    public GroupedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, GroupedRecyclerViewAdapter groupAdapter) {
        super(context, spanCount, orientation, reverseLayout);
        this.groupAdapter = groupAdapter;
        setupSpanSizeLookup();
    }

    public GroupedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, GroupedRecyclerViewAdapter groupAdapter) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.groupAdapter = groupAdapter;
        setupSpanSizeLookup();
    }

    private void setupSpanSizeLookup() {
        super.setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The default is the full span count, which is also used when no adapter is set.
                // With a span count of 3, a header gets 3 and each child gets 1, so children sit
                // three to a row.
                int spanSize = getSpanCount();
                if (groupAdapter != null
                        //只处理child的情况，header和footer都默认占满屏幕
                        && groupAdapter.judgeType(position) == R.integer.type_child) {
                    int groupPosition = groupAdapter.getGroupPositionForPosition(position);
                    int childPosition = groupAdapter.getChildPositionForPosition(groupPosition, position);
                    spanSize = getChildSpanSize(groupPosition, childPosition);
                }
                return spanSize;
            }
        });
    }

    /**
     * Ignoring outside lookups keeps the group-aware lookup installed by the constructors, which
     * call the superclass setter directly.
     */
    @Override
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        // no op, use setupSpanSizeLookup
    }

    /**
     * 重写此方法以改变childItem的SpanSize,使得给定的groupPosition和childPosition的ItemView占洗方格数发生改变
     */
    public int getChildSpanSize(int groupPosition, int childPosition) {
        // Returning 1 gives each child one column; an override must stay between 1 and the span
        // count, as GridLayoutManager requires.
        return 1;
    }
}
