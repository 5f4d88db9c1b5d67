/* Stand-in for the QQ open SDK's IUiListener: the callback the app's BaseUiListener implements. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
