/*
 * Callback interface receiving a code string through its single getWXCode method.
 */
package com.renrania.reader.callback;

public interface WeiXinGetCodeCallback {
    void getWXCode(String code);
}
