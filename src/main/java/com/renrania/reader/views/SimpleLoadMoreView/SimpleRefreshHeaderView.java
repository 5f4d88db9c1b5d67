/*
 * Pull-to-refresh header whose spinner shows only while refreshing. Pull and reset show the pull
 * prompt, and complete leaves a done tip until the next reset.
 */
package com.renrania.reader.views.SimpleLoadMoreView;

import android.content.Context;

import com.ajguan.library.IRefreshHeader;

/**
 * 列表下拉刷新的头部
 */
public class SimpleRefreshHeaderView extends StateTipView implements IRefreshHeader {

    public SimpleRefreshHeaderView(Context context) {
        super(context);
        reset();
    }

    @Override
    public void reset() {
        show(false, "下拉刷新");
    }

    @Override
    public void pull() {
        show(false, "下拉刷新");
    }

    @Override
    public void refreshing() {
        show(true, "正在刷新...");
    }

    @Override
    public void complete() {
        show(false, "刷新完成");
    }
}
