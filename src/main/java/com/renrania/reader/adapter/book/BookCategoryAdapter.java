/*
 * Shows filter categories as cards, each with a name, an image loaded through ImageLoaderUtils and
 * a shadow set by BookSelectionAdapter.setShadowDrawable.
 */
package com.renrania.reader.adapter.book;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.adapter.bookselection.BookSelectionAdapter;
import com.renrania.reader.bean.book.CategoryFilterBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

public class BookCategoryAdapter extends BaseQuickAdapter<CategoryFilterBean, BaseViewHolder> {

    public BookCategoryAdapter() {
        // No list is passed here, so the host supplies the data later through the adapter's data
        // methods.
        super(R.layout.item_book_category);
    }

    @Override
    public void convert(BaseViewHolder holder, CategoryFilterBean bean) {
        holder.setText(R.id.item_book_name, bean.getName());
        SimpleDraweeView view = holder.getView(R.id.item_book_category);
        ImageLoaderUtils.displayImage(bean.getImage_url(), view);
        //阴影
        BookSelectionAdapter.setShadowDrawable(holder.getView(R.id.item_book_category_ll), 6);
    }
}
