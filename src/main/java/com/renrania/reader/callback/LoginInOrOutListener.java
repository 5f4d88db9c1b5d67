/*
 * Listener interface receiving one boolean that is true for a login.
 */
package com.renrania.reader.callback;

public interface LoginInOrOutListener {
    void loginInOrOutListener(boolean isLoginIn);
}
