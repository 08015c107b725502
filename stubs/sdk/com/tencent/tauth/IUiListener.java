// Stand-in for the QQ open SDK's (qqopensdk, not served by any registry) result listener.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
