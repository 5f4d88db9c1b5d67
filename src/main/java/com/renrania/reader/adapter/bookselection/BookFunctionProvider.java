/*
 * Binds the function-entry row of the book-selection list. It sets no content and only registers
 * the category, ranking, free and end entries for the adapter's child-click callback, where taps
 * are handled. Its view type pairs the item_book_function layout with TYPE_FUNCTION items.
 */
package com.renrania.reader.adapter.bookselection;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelSelectionBean;

public class BookFunctionProvider extends BaseItemProvider<NovelSelectionBean.DataBean.ChosenBean, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, NovelSelectionBean.DataBean.ChosenBean data, int position) {
        helper.addOnClickListener(R.id.ll_category);
        helper.addOnClickListener(R.id.ll_ranking);
        helper.addOnClickListener(R.id.ll_free);
        helper.addOnClickListener(R.id.ll_end);
    }

    @Override
    public int layout() {
        return R.layout.item_book_function;
    }

    @Override
    public int viewType() {
        return BookSelectionAdapter.TYPE_FUNCTION;
    }
}
