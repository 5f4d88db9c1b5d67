/*
 * Adds a left gap of spacing px before every list item except the first, which stays flush.
 */
package com.renrania.reader.adapter.book;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分类筛选分割线
 */
public class BookTagItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing = 0;

    /**
     * 构造函数
     * @param spacings 除第一项外每项的左间距
     */
    public BookTagItemDecoration(int spacings){
        spacing = spacings;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildLayoutPosition(view);

        // Only the left offset is set; the other sides keep the values RecyclerView passes in.
        if(position == 0){
            outRect.left = 0;
        }else{
            outRect.left = spacing;
        }
    }
}
