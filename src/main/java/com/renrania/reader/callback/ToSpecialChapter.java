/*
 * Callback interface receiving the int chapter number to move to.
 */
package com.renrania.reader.callback;

public interface ToSpecialChapter {
    void toSpecialChapter(int chapter);
}
