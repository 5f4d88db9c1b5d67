/*
 * Pull header that shows a pull-to-close tip while idle or pulling and a closing tip while
 * refreshing. The spinner is never shown, and complete returns to the idle tip.
 */
package com.renrania.reader.views.SimpleLoadMoreView;

import android.content.Context;

import com.ajguan.library.IRefreshHeader;

/**
 * 阅读页弹层的下拉头：下拉到位即关闭弹层
 */
public class ReadPageDialogLoadMoreView extends StateTipView implements IRefreshHeader {

    public ReadPageDialogLoadMoreView(Context context) {
        super(context);
        reset();
    }

    @Override
    public void reset() {
        show(false, "下拉关闭");
    }

    @Override
    public void pull() {
        show(false, "下拉关闭");
    }

    @Override
    public void refreshing() {
        show(false, "正在关闭");
    }

    @Override
    public void complete() {
        reset();
    }
}
