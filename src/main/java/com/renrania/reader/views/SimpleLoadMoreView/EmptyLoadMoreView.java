/*
 * Serves as both refresh header and load-more footer. Its text changes only through reset,
 * loading, loadNothing and refreshNothing; the library callbacks pull, refreshing, complete and
 * loadComplete leave it as it is.
 */
package com.renrania.reader.views.SimpleLoadMoreView;

import android.content.Context;

import com.ajguan.library.ILoadMoreView;
import com.ajguan.library.IRefreshHeader;

/**
 * 小说滚动阅读的上一章/下一章提示，既作刷新头也作加载更多底部；
 * 是否正在加载由页面调用 loading/loadNothing/refreshNothing 决定
 */
public class EmptyLoadMoreView extends StateTipView implements IRefreshHeader, ILoadMoreView {

    public EmptyLoadMoreView(Context context) {
        super(context);
        reset();
    }

    public void loadNothing() {
        show(false, "已经是最后一章了");
    }

    public void refreshNothing() {
        show(false, "已经是第一章了");
    }

    @Override
    public void loading() {
        show(true, "正在加载...");
    }

    @Override
    public void reset() {
        // Shows an empty tip with no spinner, so the view looks blank until the page calls another
        // method.
        show(false, "");
    }

    @Override
    public void pull() {
    }

    @Override
    public void refreshing() {
    }

    @Override
    public void complete() {
    }

    @Override
    public void loadComplete() {
    }
}
