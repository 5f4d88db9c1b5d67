/*
 * Listener interface receiving the int request code once login or signup completes.
 */
package com.renrania.reader.callback;

public interface LoginOrSignupListener {
    void loginOrSignUpComplete(int requestCode);
}
