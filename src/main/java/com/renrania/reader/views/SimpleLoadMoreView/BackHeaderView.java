/*
 * Pull header whose tip reads pull-to-go-back while idle or pulling, and going-back while
 * refreshing. The spinner stays hidden in every state, and complete returns to the idle text.
 */
package com.renrania.reader.views.SimpleLoadMoreView;

import android.content.Context;

import com.ajguan.library.IRefreshHeader;

/**
 * 读完页的下拉头：下拉返回阅读页
 */
public class BackHeaderView extends StateTipView implements IRefreshHeader {

    public BackHeaderView(Context context) {
        super(context);
        reset();
    }

    @Override
    public void reset() {
        show(false, "下拉返回");
    }

    @Override
    public void pull() {
        show(false, "下拉返回");
    }

    @Override
    public void refreshing() {
        show(false, "正在返回");
    }

    @Override
    public void complete() {
        reset();
    }
}
