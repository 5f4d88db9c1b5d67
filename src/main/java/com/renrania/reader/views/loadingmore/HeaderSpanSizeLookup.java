/*
 * Makes header and footer positions span spanSize columns in a grid while wrapped items take one
 * column, so a full row needs spanSize equal to the grid's span count.
 */
package com.renrania.reader.views.loadingmore;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 网格列表中头部和底部占满一行
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final HeaderAndFooterRecyclerViewAdapter adapter;
    private final int spanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) || adapter.isFooter(position) ? spanSize : 1;
    }
}
