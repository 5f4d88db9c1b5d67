/*
 * Places a status view as the list header of a HeaderAndFooterRecyclerViewAdapter after clearing
 * the existing headers, and can clear them again on request.
 */
package com.renrania.reader.views.loadingmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表头部的状态视图（无数据、无网络等）：设置时替换原有头部，加载成功后移除
 */
public class RecyclerViewUtils {
    /**
     * 显示内置的"网络不给力"头部
     */
    public static final int NONET = 1;

    /**
     * Builds a centred grey no-network message with 80dp of padding above and below, then installs
     * it like any other header.
     */
    public static void setAdapterHeaderState(int state, RecyclerView recyclerView, Context context) {
        TextView noNet = new TextView(context);
        noNet.setText("网络不给力，下拉刷新试试");
        noNet.setTextColor(0xff999999);
        noNet.setGravity(Gravity.CENTER);
        int pad = (int) (80 * context.getResources().getDisplayMetrics().density);
        noNet.setPadding(0, pad, 0, pad);
        setAdapterHeaderState(noNet, recyclerView, context, 0);
    }

    /**
     * pageSize 与底部状态的调用保持同一参数形式，这里不用
     */
    public static void setAdapterHeaderState(View header, RecyclerView recyclerView, Context context, int pageSize) {
        HeaderAndFooterRecyclerViewAdapter adapter = adapter(recyclerView);
        if (adapter == null || header == null) {
            return;
        }
        // Existing headers are removed first, so the new view replaces them instead of stacking.
        removeHeaderView(recyclerView);
        // Full width with natural height, so the message spans the list row.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.addHeaderView(header);
    }

    public static void removeHeaderView(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = adapter(recyclerView);
        // getHeaderView returns only the first header, so the loop repeats until none is left, and
        // each removal refreshes the whole list.
        while (adapter != null && adapter.getHeaderView() != null) {
            adapter.removeHeaderView(adapter.getHeaderView());
        }
    }

    private static HeaderAndFooterRecyclerViewAdapter adapter(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }
}
