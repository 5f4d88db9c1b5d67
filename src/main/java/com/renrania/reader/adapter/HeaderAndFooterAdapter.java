/*
 * Base for list adapters that keep one optional header view, one optional footer view and a shared
 * inflater for subclasses.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 带一个头部和一个底部视图的列表适配器父类，子类按 header/footer 是否为空安排位置
 */
public abstract class HeaderAndFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final LayoutInflater inflater;
    protected View header;
    protected View footer;

    public HeaderAndFooterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Both setters refresh the whole list so subclasses recount positions; passing null removes
     * the view.
     */
    public void setHeaderView(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }
}
