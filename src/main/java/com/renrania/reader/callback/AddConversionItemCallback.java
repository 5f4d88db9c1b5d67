/*
 * Callback interface reporting an author id, an int subscribed flag and the Author.
 */
package com.renrania.reader.callback;

import com.renrania.reader.domain.Author;

public interface AddConversionItemCallback {
    void onAddCallback(int author_id, int isSubscribed, Author author);
}
