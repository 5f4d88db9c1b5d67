/*
 * Callback interface reporting an author id together with that author's name.
 */
package com.renrania.reader.callback;

public interface DeleteConversionItemCallback {
    void onDeleteCallback(int author_id, String author_name);
}
