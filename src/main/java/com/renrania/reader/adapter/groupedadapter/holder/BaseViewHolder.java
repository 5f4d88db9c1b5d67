/*
 * Minimal RecyclerView holder that only hands the item view to the base class, giving grouped
 * adapters one common holder type.
 */
package com.renrania.reader.adapter.groupedadapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
