// Stand-in for the customised Android-PullToRefresh copy (com.handmark.pulltorefresh.library),
// written from the app's callers: pull-to-refresh around an ExpandableListView whose current
// group's header stays pinned at the top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public abstract class PullToRefreshAdapterViewBase2 extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public interface IphoneTreeHeaderAdapter {
        /** childPosition -1 is the group row: 0 hides the header, 1 shows it, 2 lets the next group push it up. */
        int getTreeHeaderState(int groupPosition, int childPosition);

        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);
    }

    private IphoneTreeHeaderAdapter treeAdapter;

    public PullToRefreshAdapterViewBase2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header, IphoneTreeHeaderAdapter adapter) {
        treeAdapter = adapter;
        pinHeader(header);
    }

    @Override
    int pinnedState(int firstVisible) {
        long packed = getRefreshableView().getExpandableListPosition(firstVisible);
        int group = ExpandableListView.getPackedPositionGroup(packed);
        if (treeAdapter == null || group < 0) return 0;
        int child = ExpandableListView.getPackedPositionChild(packed);
        int state = treeAdapter.getTreeHeaderState(group, child);
        if (state != 0) treeAdapter.configureTreeHeader(pinnedHeader, group, child, 255);
        return state;
    }
}
