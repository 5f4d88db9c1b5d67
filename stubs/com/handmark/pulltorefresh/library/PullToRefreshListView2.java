// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), written from the app's
// callers: pull-to-refresh around a ListView with a pinned row header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView2 extends PullToRefreshAdapterViewBase3 {

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context);
        view.setId(android.R.id.list);
        return view;
    }
}
