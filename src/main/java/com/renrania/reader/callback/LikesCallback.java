/*
 * Callback interface carrying an int liked flag, a likes count and a list position.
 */
package com.renrania.reader.callback;

public interface LikesCallback {
    void setText(int isLiked, int likesNumber, int position);
}
