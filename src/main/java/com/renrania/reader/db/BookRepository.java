/*
 * Writes a novel chapter's text to a cache file through one shared instance, building the path
 * from BOOK_CACHE_PATH, the novel id and the chapter title.
 */
package com.renrania.reader.db;

import com.renrania.reader.utils.novel.NovelFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves novel chapters where PageLoader reads them: BOOK_CACHE_PATH/novelId/title.mm.
 */
public class BookRepository {
    private static final BookRepository INSTANCE = new BookRepository();

    public static BookRepository getInstance() {
        return INSTANCE;
    }

    public void saveChapterInfo(String novelId, String title, String content) {
        File file = new File(NovelFileUtils.BOOK_CACHE_PATH + novelId + File.separator + title + ".mm");
        // mkdirs creates the novel folder on the first save; its result is not checked, so a
        // failure only surfaces as the IOException below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Null content writes an empty file, and an existing file with the same title is
            // overwritten, not appended to.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
