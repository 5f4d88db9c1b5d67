// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), written from the app's callers:
// one row kind of a MultipleItemRvAdapter (its view type, layout and binding).
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    /** The list's context, set by the adapter before each bind. */
    public Context mContext;

    public abstract int viewType();

    public abstract int layout();

    /** position is the item's index in the adapter's data. */
    public abstract void convert(V helper, T data, int position);
}
