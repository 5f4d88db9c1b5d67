/*
 * Renders book search results with cover, title, authors and description, and opens the book's
 * detail screen when a row is tapped. The context given to the constructor is kept for that
 * navigation.
 */
package com.renrania.reader.adapter.book;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelAuthorBean;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

/**
 * 搜索结果适配器
 */
public class BookSearchResultAdapter extends BaseQuickAdapter<NovelDetailChildBean, BaseViewHolder> {

    /**
     * Used only to start the detail screen from a row click.
     */
    public Context context;

    public BookSearchResultAdapter(Context context) {
        // Starts with no data; BaseQuickAdapter turns the null list into an empty one, and results
        // are supplied later.
        super(R.layout.item_search_result, null);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, final NovelDetailChildBean item) {

        //基本数据赋值
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.item_search_search_slv);
        ShadowDrawable.setShadowDrawableView(helper.getView(R.id.item_search_search_slv_ll));
        // The cover is requested at 74 by 100 dp.
        ImageLoaderUtils.displayImageDp(item.getVertical_image_url(), simpleDraweeView, 74, 100);
        helper.setText(R.id.item_search_search_title, item.getTitle());
        StringBuilder stringBuilder = new StringBuilder();
        // Every nickname is followed by a space, so authors "A" and "B" give "A B " with a
        // trailing space.
        for (NovelAuthorBean bean : item.getAuthor()) {
            stringBuilder.append(bean.getNickname() + " ");
        }

        helper.setText(R.id.item_search_search_author, stringBuilder.toString());
        helper.setText(R.id.item_search_search_content, item.getDescription());

        // A new listener is set on each bind so that it captures the current item; a recycled row
        // then opens the book it now shows.
        helper.getView(R.id.item_search_search_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToBookDetailActivity(context, item.getId());
            }
        });
    }
}
