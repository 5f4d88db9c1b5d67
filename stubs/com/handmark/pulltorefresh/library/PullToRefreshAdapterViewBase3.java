// Stand-in for the customised Android-PullToRefresh copy (com.handmark.pulltorefresh.library),
// written from the app's callers: pull-to-refresh around a ListView whose current row's header
// stays pinned at the top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public abstract class PullToRefreshAdapterViewBase3 extends PullToRefreshAdapterViewBase<ListView> {

    public interface IphoneTreeHeaderAdapter {
        /** 0 hides the header, 1 shows it, 2 lets the next row push it up. */
        int getTreeHeaderState(int position);

        void configureTreeHeader(View header, int position, int alpha);
    }

    private IphoneTreeHeaderAdapter treeAdapter;

    public PullToRefreshAdapterViewBase3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header, IphoneTreeHeaderAdapter adapter) {
        treeAdapter = adapter;
        pinHeader(header);
    }

    @Override
    int pinnedState(int firstVisible) {
        if (treeAdapter == null) return 0;
        int state = treeAdapter.getTreeHeaderState(firstVisible);
        if (state != 0) treeAdapter.configureTreeHeader(pinnedHeader, firstVisible, 255);
        return state;
    }
}
