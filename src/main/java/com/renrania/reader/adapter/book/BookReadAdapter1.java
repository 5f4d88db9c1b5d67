/*
 * Splits reading pages across three item providers by view type: covers, readable text pages and
 * paid preview pages. getViewType routes each page, and the providers registered in
 * registerItemProvider render the matching layouts. Theme and text-size changes are pushed into
 * the default and pay providers, which read them on their next bind.
 */
package com.renrania.reader.adapter.book;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.renrania.reader.views.novel.page.BookChapterPageBean;

/**
 * 书籍阅读界面适配器：用于显示文字内容
 */
public class BookReadAdapter1 extends MultipleItemRvAdapter<BookChapterPageBean, BaseViewHolder> {

    public BookReadCoverProvider coverProvider = new BookReadCoverProvider();
    public BookReadProvider defaultProvider = new BookReadProvider();
    public BookReadPayProvider payProvider = new BookReadPayProvider();

    /**
     * These values must match what each provider's viewType returns, so that getViewType routes
     * pages to the right provider.
     */
    public static final int TYPE_COVER = 100;
    public static final int TYPE_DEFAULT = 101;
    public static final int TYPE_PAY = 102;

    public BookReadAdapter1() {
        // Starts with no pages; the page list is supplied later through the base adapter.
        super(null);
        finishInitialize();
    }

    public void onThemeChange(int textColor, int backgroundColor, int accentColor) {
        payProvider.onThemeChange(textColor, backgroundColor, accentColor);
        defaultProvider.onThemeChange(textColor);
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(coverProvider);
        mProviderDelegate.registerProvider(defaultProvider);
        mProviderDelegate.registerProvider(payProvider);
    }

    public void setTextSize(int textSize) {
        defaultProvider.setTextSize(textSize);
        payProvider.setTextSize(textSize);
        finishInitialize();
    }

    @Override
    public int getViewType(BookChapterPageBean bookChapterPageBean) {
        // Order matters: a cover page wins even if its chapter is unread, and a page with no
        // chapter bean falls through to the default type.
        if (bookChapterPageBean.isCover()) {
            return TYPE_COVER;
        }
        if (bookChapterPageBean.getChapterBean() != null && !bookChapterPageBean.getChapterBean().isRead()) {
            return TYPE_PAY;
        }

        return TYPE_DEFAULT;
    }
}
