/*
 * Wraps another adapter so that its items appear between lists of header and footer views,
 * shifting positions by the header count in both directions. Header and footer positions get view
 * types near Integer.MIN_VALUE that encode their index and kind, and each such view is hosted in a
 * FrameLayout holder. All other positions go to the wrapped adapter, whose change notifications an
 * observer forwards with the same shift. Adding or removing a header or footer refreshes the whole
 * list.
 */
package com.renrania.reader.views.loadingmore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 给任意列表适配器加上头部和底部视图：位置依次为头部、内部适配器的条目、底部
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inner positions are shifted past the headers. For example, with 2 headers, inserting
            // 3 items at inner position 0 is reported as positions 2 to 4.
            notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are not translated; the whole list is refreshed instead.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> innerAdapter, Context context) {
        this.innerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        // Registered here so that changes made on the wrapped adapter reach the RecyclerView
        // through this wrapper.
        this.innerAdapter.registerAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        headerViews.remove(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        footerViews.remove(view);
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        // Returns only the first header, so RecyclerViewUtils loops on it to clear every header.
        return headerViews.isEmpty() ? null : headerViews.get(0);
    }

    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public boolean isHeader(int position) {
        return position < headerViews.size();
    }

    public boolean isFooter(int position) {
        // Any position at or past the combined header and inner item count is a footer. For
        // example, with 1 header and 10 items, that is position 11 onward.
        return position >= headerViews.size() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // For example, the header at position 1 gets MIN_VALUE + 2.
            return TYPE_HEADER + position * 2;
        }
        if (isFooter(position)) {
            // The footer index is doubled onto the odd base. With 1 header and 10 items, the
            // footer at position 12 is index 1 and gets MIN_VALUE + 3.
            return TYPE_FOOTER + (position - headerViews.size() - innerAdapter.getItemCount()) * 2;
        }
        return innerAdapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 头部类型为 TYPE_HEADER 加偶数，底部为 TYPE_HEADER 加奇数
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + 2 * (headerViews.size() + footerViews.size()) + 2) {
            // Halving the offset recovers the index. For example, MIN_VALUE + 3 gives index 1 with
            // odd parity, which is the second footer.
            int index = (viewType - TYPE_HEADER) / 2;
            View view = (viewType - TYPE_HEADER) % 2 == 0 ? headerViews.get(index) : footerViews.get(index);
            // 头部、底部视图可能被复用过，先从旧父容器取下
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.addView(view);
            return new RecyclerView.ViewHolder(holder) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeader(position) && !isFooter(position)) {
            innerAdapter.onBindViewHolder(holder, position - headerViews.size());
            return;
        }
        View view = isHeader(position) ? headerViews.get(position)
                : footerViews.get(position - headerViews.size() - innerAdapter.getItemCount());
        ViewGroup container = (ViewGroup) holder.itemView;
        // A header or footer view can have only one parent, so on rebind it moves into this
        // holder's container, which is cleared first.
        if (view.getParent() != container) {
            container.removeAllViews();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }
}
