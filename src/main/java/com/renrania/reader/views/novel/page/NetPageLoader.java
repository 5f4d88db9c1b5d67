/*
 * Page loader that treats a chapter as available when BookManager's cache holds it for this novel
 * id and title, and reopens the current chapter whenever a new chapter list arrives.
 */
package com.renrania.reader.views.novel.page;

import com.renrania.reader.bean.book.record.BookChapterBean;
import com.renrania.reader.utils.novel.BookManager;

import java.util.List;

public class NetPageLoader extends PageLoader {

    private static final String TAG = "PageFactory";

    public NetPageLoader(PageView pageView,String novelId) {
        super(pageView,novelId);
    }

    /**
     * @Description: 判断缓存文件是否存在
     */
    @Override
    public boolean hasChapterData(BookChapterBean chapter) {
        return BookManager.isChapterCached(novelId,chapter.getTitle());
    }


    @Override
    public void refreshChapterList(List<BookChapterBean> chapterBeen) {
        mChapterList = chapterBeen;
        // Called only after the assignment, so the chapter is opened against the new list.
        openChapter();
    }

}
