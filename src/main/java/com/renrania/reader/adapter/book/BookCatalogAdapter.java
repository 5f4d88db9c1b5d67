/*
 * Renders a novel's chapter catalog. It shows a lock icon on unread chapters and highlights the
 * chapter whose id matches selectedId with its own background and title colors, while every other
 * row is reset to white and the normal text color.
 */
package com.renrania.reader.adapter.book;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelCatalogListBean;

public class BookCatalogAdapter extends BaseQuickAdapter<NovelCatalogListBean.NovelCatalogBean, BaseViewHolder> {
    /**
     * Id of the highlighted chapter; it is public so callers can change it, and rows pick up a
     * change only when they are rebound.
     */
    public int selectedId = 0;

    public BookCatalogAdapter(int id) {
        super(R.layout.item_book_catelog, null);
        selectedId = id;
    }


    @Override
    public void convert(BaseViewHolder helper, NovelCatalogListBean.NovelCatalogBean item) {

        // setGone shows the lock when is_read is 0 and removes it otherwise.
        helper.setGone(R.id.iv_book_catalog_lock, item.getIs_read() == 0 ? true : false);
        helper.setText(R.id.tv_book_catalog_item_title, item.getTitle());
        if (selectedId == item.getId()) {
            helper.setBackgroundColor(R.id.novel_catalog_root, mContext.getResources().getColor(R.color.read_catelog_item_bg))
                    .setTextColor(R.id.tv_book_catalog_item_title, mContext.getResources().getColor(R.color.read_catelog_item_title_color));
        } else {
            // Both colors are reset here because a recycled row may still carry the highlight from
            // an earlier bind.
            helper.setBackgroundColor(R.id.novel_catalog_root, mContext.getResources().getColor(R.color.white))
                    .setTextColor(R.id.tv_book_catalog_item_title, mContext.getResources().getColor(R.color.important_text_color));
        }
    }
}
