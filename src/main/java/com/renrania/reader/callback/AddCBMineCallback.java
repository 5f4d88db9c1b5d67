/*
 * Single-method callback passing a series id, an int liked flag and a PictureBook.
 */
package com.renrania.reader.callback;

import com.renrania.reader.domain.PictureBook;

public interface AddCBMineCallback {
    void onAddCallback(int seriesId, int isLiked, PictureBook pictureBook);
}
