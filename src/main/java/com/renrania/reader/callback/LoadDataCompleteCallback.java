/*
 * Callback interface told by one boolean whether a data load succeeded.
 */
package com.renrania.reader.callback;

public interface LoadDataCompleteCallback {
    void refreshView(boolean isSucess);
}
