/*
 * RecyclerView that tells a single listener each time its scroll state changes. The new state is
 * not passed along, so the page must read the state or position from the list itself.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 小说滚动阅读的列表，每次滚动状态变化时通知页面（页面据此收起菜单、更新当前章节）
 */
public class NovelAutoPollRecyclerView extends RecyclerView {
    private AutoPollListener autoPollListener;

    public NovelAutoPollRecyclerView(Context context) {
        super(context);
    }

    public NovelAutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPollListener(AutoPollListener autoPollListener) {
        this.autoPollListener = autoPollListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // The super call runs first so the list's own state handling is done before the page
        // reacts. With no listener set, the callback is skipped.
        super.onScrollStateChanged(state);
        if (autoPollListener != null) {
            autoPollListener.onScrollStateChanged();
        }
    }

    public interface AutoPollListener {
        void onScrollStateChanged();
    }
}
