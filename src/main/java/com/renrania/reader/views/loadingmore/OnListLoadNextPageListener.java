/*
 * Callback a list uses to request its next page of data.
 */
package com.renrania.reader.views.loadingmore;

import android.view.View;

/**
 * 列表滑到底部、需要加载下一页时回调
 */
public interface OnListLoadNextPageListener {
    void onLoadNextPage(View view);
}
