/*
 * Declares no fields or methods; it is an empty Serializable type.
 */
package com.renrania.reader.bean.book;

import java.io.Serializable;

public class NovelChapterBean implements Serializable {
}
