/*
 * Callback interface with one method, taking no arguments, called when signup completes.
 */
package com.renrania.reader.callback;

public interface SignupCallback {
    void signUPComplete();
}
