/*
 * Load-more footer that prompts to pull up when reset and shows the spinner with a loading tip
 * while loading. After loadComplete it shows a done tip without the spinner until the next reset.
 */
package com.renrania.reader.views.SimpleLoadMoreView;

import android.content.Context;

import com.ajguan.library.ILoadMoreView;

/**
 * 列表加载更多的底部
 */
public class SimpleLoadMoreView extends StateTipView implements ILoadMoreView {

    public SimpleLoadMoreView(Context context) {
        super(context);
        reset();
    }

    @Override
    public void reset() {
        show(false, "上拉加载更多");
    }

    @Override
    public void loading() {
        show(true, "正在加载...");
    }

    @Override
    public void loadComplete() {
        show(false, "加载完成");
    }
}
