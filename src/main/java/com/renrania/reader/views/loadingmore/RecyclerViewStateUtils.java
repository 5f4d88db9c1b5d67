/*
 * Treats the first footer of a HeaderAndFooterRecyclerViewAdapter as the LoadingFooter and reads
 * or changes its state. Only the setter that takes a context creates the footer; the other calls
 * act on an existing footer and do nothing without one.
 */
package com.renrania.reader.views.loadingmore;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置、读取列表底部 LoadingFooter 的状态（列表适配器须为 HeaderAndFooterRecyclerViewAdapter）
 */
public class RecyclerViewStateUtils {

    /**
     * 条目不足一页时不显示底部；errorListener 为网络出错时点击底部的回调
     */
    public static void setFooterViewState(Context context, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        HeaderAndFooterRecyclerViewAdapter adapter = adapter(recyclerView);
        // For example, with pageSize 20 and 12 items, nothing is created or changed, so a short
        // first page shows no footer.
        if (context == null || adapter == null || adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        // Reuses the first footer when it is a LoadingFooter, so repeated calls do not stack more
        // footers.
        LoadingFooter footer = footer(adapter);
        if (footer == null) {
            footer = new LoadingFooter(context);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        // The click listener is set only for NetWorkError and cleared for every other state.
        footer.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footer(adapter(recyclerView));
        if (footer != null) {
            footer.setState(state);
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = footer(adapter(recyclerView));
        // A list without a LoadingFooter reports Normal.
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }

    public static void removeFooterView(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = adapter(recyclerView);
        LoadingFooter footer = footer(adapter);
        if (footer != null) {
            adapter.removeFooterView(footer);
        }
    }

    private static HeaderAndFooterRecyclerViewAdapter adapter(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // Returns null when the list or its adapter is missing or is not the wrapper; the callers
        // treat that as having no footer.
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }

    private static LoadingFooter footer(HeaderAndFooterRecyclerViewAdapter adapter) {
        return adapter != null && adapter.getFooterView() instanceof LoadingFooter ? (LoadingFooter) adapter.getFooterView() : null;
    }
}
