/*
 * Shows saved search keywords as a list of single-text rows and reports a tapped keyword through
 * OnClickListener. The adapter starts with an empty list, and setDate swaps in the caller's list
 * and redraws. Each bound row looks its keyword up again when it is clicked. No null check guards
 * the listener, so one must be set before any row is tapped.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {
    public Context context;
    public OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
    /**
     * Holds the list passed to setDate itself rather than a copy, so later changes the caller
     * makes appear on the next redraw.
     */
    public List<String> history;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        this.history = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, final int position) {
        //绑定数据
        holder.titleView.setText(history.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(history.get(position));
            }
        });

    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);

        return new SearchHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    /**
     * Replaces the whole list and redraws every row. An empty list shows nothing, because
     * getItemCount follows its size.
     */
    public void setDate(List<String> data) {
        this.history = data;
        notifyDataSetChanged();
    }

    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View itemView;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_search_history_title);
        }
    }

    public interface OnClickListener {
        void onClick(String keyword);
    }

}
