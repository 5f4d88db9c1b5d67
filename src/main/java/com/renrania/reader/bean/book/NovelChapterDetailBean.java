/*
 * Wraps a code, a msg and one BookChapterBean from the record package, exposed through getData.
 */
package com.renrania.reader.bean.book;

import com.renrania.reader.bean.book.record.BookChapterBean;

import java.io.Serializable;

public class NovelChapterDetailBean implements Serializable {
    private int code;
    private String msg;
    private BookChapterBean data;

    public BookChapterBean getData() {
        return data;
    }
}
