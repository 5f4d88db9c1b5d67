/*
 * Flattens groups into one RecyclerView position sequence by caching each group's header flag,
 * footer flag and child count in a GroupStructure list, which is rebuilt lazily when the dirty
 * flag is set. Every position lookup walks that cache from group 0. This lets getItemViewType and
 * onBindViewHolder map a flat position to a kind, a group and a child index before calling the
 * subclass. getItemViewType also records which kind each view type belongs to, and
 * onCreateViewHolder reads that record to choose the header, footer or child factory.
 */
package com.renrania.reader.adapter.groupedadapter.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.groupedadapter.structure.GroupStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表适配器：每组依次为可选的组头、若干子项、可选的组尾，列表位置按组连续排列。
 * 子类给出各组的结构、各部分的视图类型和 ViewHolder 并绑定数据；
 * 数据变化后调 structureChanged()/changeDataSet() 或 notifyDataSetChanged() 重新计算结构
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kind codes returned by judgeType, distinct from the view types that subclasses return.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    protected Context mContext;
    /**
     * Cache rebuilt by structures(); read it only through that method so that a pending rebuild
     * happens first.
     */
    private final List<GroupStructure> structures = new ArrayList<>();
    /**
     * 视图类型属于组头、子项还是组尾（子项为 R.integer.type_child）
     */
    private final SparseIntArray typeKinds = new SparseIntArray();
    /**
     * Starts true so the first lookup builds the cache.
     */
    private boolean dirty = true;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
        // notifyDataSetChanged reaches onChanged synchronously and marks the cache stale. Range
        // notifications such as notifyItemInserted do not, so call structureChanged before them.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                dirty = true;
            }
        });
    }

    public void structureChanged() {
        dirty = true;
    }

    public void changeDataSet() {
        notifyDataSetChanged();
    }

    /**
     * A rebuild asks the subclass for each group's header, footer and child count in group order.
     */
    private List<GroupStructure> structures() {
        if (dirty) {
            dirty = false;
            structures.clear();
            for (int i = 0; i < getGroupCount(); i++) {
                structures.add(new GroupStructure(hasHeader(i), hasFooter(i), getChildrenCount(i)));
            }
        }
        return structures;
    }

    /**
     * Positions one group occupies, e.g. header + 2 children + footer = 4.
     */
    private static int size(GroupStructure group) {
        return (group.hasHeader() ? 1 : 0) + group.getChildrenCount() + (group.hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (GroupStructure group : structures()) {
            count += size(group);
        }
        return count;
    }

    /**
     * 返回 TYPE_HEADER、TYPE_FOOTER 或 R.integer.type_child
     */
    public int judgeType(int position) {
        // Example: group 0 has a header, 2 children and a footer (positions 0-3), and group 1 has
        // 3 children with no header or footer (4-6). Position 3 is then group 0's footer, and
        // position 4 is a child.
        int start = 0;
        for (GroupStructure group : structures()) {
            int end = start + size(group);
            if (position < end) {
                if (group.hasHeader() && position == start) {
                    return TYPE_HEADER;
                }
                if (group.hasFooter() && position == end - 1) {
                    return TYPE_FOOTER;
                }
                return R.integer.type_child;
            }
            start = end;
        }
        // Past the last position no group matches.
        return -1;
    }

    public int getGroupPositionForPosition(int position) {
        int start = 0;
        List<GroupStructure> groups = structures();
        for (int i = 0; i < groups.size(); i++) {
            // After this line start is the end of group i, so the first group that ends past
            // position owns it.
            start += size(groups.get(i));
            if (position < start) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 子项在组内的序号；position 不是该组的子项时返回 -1
     */
    public int getChildPositionForPosition(int groupPosition, int position) {
        List<GroupStructure> groups = structures();
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return -1;
        }
        // Continuing the example, position 4 in group 1 gives 4 - 4 - 0 = 0, while position 0 in
        // group 0 is its header and gives -1.
        int childPosition = position - groupStart(groupPosition) - (groups.get(groupPosition).hasHeader() ? 1 : 0);
        return childPosition >= 0 && childPosition < groups.get(groupPosition).getChildrenCount() ? childPosition : -1;
    }

    public int getPositionForChild(int groupPosition, int childPosition) {
        List<GroupStructure> groups = structures();
        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return -1;
        }
        // The caller must pass a childPosition within the group's count; e.g. group 1, child 2
        // gives 4 + 0 + 2 = 6.
        return groupStart(groupPosition) + (groups.get(groupPosition).hasHeader() ? 1 : 0) + childPosition;
    }

    /**
     * Sums the sizes of the groups before groupPosition, so the cost grows with the group index.
     */
    private int groupStart(int groupPosition) {
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += size(structures().get(i));
        }
        return start;
    }

    @Override
    public int getItemViewType(int position) {
        int kind = judgeType(position);
        int groupPosition = getGroupPositionForPosition(position);
        int viewType;
        if (kind == TYPE_HEADER) {
            viewType = getHeaderViewType(groupPosition);
        } else if (kind == TYPE_FOOTER) {
            viewType = getFooterViewType(groupPosition);
        } else {
            viewType = getChildViewType(groupPosition, getChildPositionForPosition(groupPosition, position));
        }
        // Remembers the kind for this view type, which onCreateViewHolder needs because it
        // receives only the view type.
        typeKinds.put(viewType, kind);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unrecorded types read 0, which matches neither header nor footer, so they go to the
        // child factory.
        int kind = typeKinds.get(viewType);
        if (kind == TYPE_HEADER) {
            return getHeaderViewHolder(parent, viewType);
        }
        if (kind == TYPE_FOOTER) {
            return getFooterViewHolder(parent, viewType);
        }
        return getChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int kind = judgeType(position);
        int groupPosition = getGroupPositionForPosition(position);
        if (kind == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (kind == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            // The child index is derived within the group, so subclasses bind straight from their
            // group data.
            onBindChildViewHolder(holder, groupPosition, getChildPositionForPosition(groupPosition, position));
        }
    }

    /**
     * Subclasses describe the groups here; these answers are cached until the next rebuild.
     */
    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderViewType(int groupPosition);

    public abstract int getFooterViewType(int groupPosition);

    public abstract int getChildViewType(int groupPosition, int childPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder getFooterViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder getChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition);
}
