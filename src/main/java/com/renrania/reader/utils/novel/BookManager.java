/*
 * A chapter counts as downloaded when its ".mm" file exists in the novel's cache folder.
 */
package com.renrania.reader.utils.novel;

import java.io.File;

public class BookManager {

    public static boolean isChapterCached(String novelId, String title) {
        return new File(NovelFileUtils.BOOK_CACHE_PATH + novelId + File.separator + title + ".mm").exists();
    }
}
