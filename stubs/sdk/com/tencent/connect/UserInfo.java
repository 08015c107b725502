// Stand-in for the QQ open SDK's (qqopensdk, not served by any registry) profile request. There is
// no QQ service here: getUserInfo answers onCancel on the main thread unless a test set a profile
// with setAnswer (for example a JSONObject with ret 0, nickname, gender and figureurl_qq_2), which
// then goes to onComplete.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

    private static Object sAnswer;

    /** For tests: what later getUserInfo calls pass to onComplete; null restores onCancel. */
    public static void setAnswer(Object answer) {
        sAnswer = answer;
    }

    private final Tencent.QQToken mToken;

    public UserInfo(Context context, Tencent.QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        final Object answer = mToken != null && mToken.accessToken != null ? sAnswer : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer != null) {
                listener.onComplete(answer);
            } else {
                listener.onCancel();
            }
        });
    }
}
