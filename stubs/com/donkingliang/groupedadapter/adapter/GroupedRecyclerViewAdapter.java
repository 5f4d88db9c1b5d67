// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), written from the app's
// callers: a RecyclerView adapter over groups, each laid out as an optional header, its children
// and an optional footer.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = 0x20000001;
    private static final int TYPE_FOOTER = 0x20000002;
    private static final int TYPE_CHILD = 0x20000003;

    protected Context mContext;
    private OnChildClickListener mOnChildClickListener;

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    private int countOfGroup(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    private int startOfGroup(int groupPosition) {
        int start = 0;
        for (int i = 0; i < groupPosition; i++) start += countOfGroup(i);
        return start;
    }

    @Override
    public int getItemCount() {
        return startOfGroup(getGroupCount());
    }

    /** The group holding the list position, or -1. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            start += countOfGroup(g);
            if (position < start) return g;
        }
        return -1;
    }

    /** The child index of the list position within the group, or -1 if it is no child of it. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) return -1;
        int child = position - startOfGroup(groupPosition) - (hasHeader(groupPosition) ? 1 : 0);
        return child >= 0 && child < getChildrenCount(groupPosition) ? child : -1;
    }

    /** The list position of a child. */
    public int getPositionForChild(int groupPosition, int childPosition) {
        return startOfGroup(groupPosition) + (hasHeader(groupPosition) ? 1 : 0) + childPosition;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyGroupChanged(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            notifyItemRangeChanged(startOfGroup(groupPosition), countOfGroup(groupPosition));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int group = getGroupPositionForPosition(position);
        int index = position - startOfGroup(group);
        if (hasHeader(group) && index == 0) return TYPE_HEADER;
        int child = getChildPositionForPosition(group, position);
        return child < 0 ? TYPE_FOOTER : getChildViewType(group, child);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int group = getGroupPositionForPosition(position);
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            // Each child row gets a click handler here, and the listener is looked up only at
            // click time. The library sets it only while a child click listener is set. It also
            // offers header and footer click listeners, which this stub does not have.
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getLayoutPosition();
                int g = getGroupPositionForPosition(at);
                if (mOnChildClickListener != null && g >= 0) {
                    mOnChildClickListener.onChildClick(this, holder, g, getChildPositionForPosition(g, at));
                }
            });
            onBindChildViewHolder(holder, group, getChildPositionForPosition(group, position));
        }
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }
}
