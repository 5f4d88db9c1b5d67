package com.renrania.reader.adapter.book;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.views.novel.page.BookChapterPageBean;

public class BookReadCoverProvider extends BaseItemProvider<BookChapterPageBean, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, BookChapterPageBean item, int position) {
        helper.setText(R.id.tv_novel_cover_title, item.getChapterBean().getNovel().getTitle());
        helper.setText(R.id.tv_novel_cover_author, CommonUtils.getMultipleAuthor(item.getChapterBean().getNovel().getAuthor()));
        helper.setText(R.id.tv_novel_cover_copyright, String.format(mContext.getResources().getString(R.string.novel_read_copy_right),
                item.getChapterBean().getNovel().getCopyright().getNickname()));

    }

    @Override
    public int viewType() {
        // Matches BookReadAdapter1.TYPE_COVER, which getViewType returns for every cover page, so
        // those pages are routed here.
        return BookReadAdapter1.TYPE_COVER;
    }

    @Override
    public int layout() {
        return R.layout.item_book_read_cover;
    }
}
