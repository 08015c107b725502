// Stand-in for the QQ open SDK's (qqopensdk, not served by any registry) entry point. There is no
// QQ app here: login, reAuth and shareToQQ open nothing and answer onCancel on the main thread, as
// when the user backs out. A test may set another sign-in answer with setLoginAnswer (for example
// a JSONObject with ret 0, openid, access_token and expires_in, which then goes to onComplete).
// The open id and token the app sets are kept and handed to UserInfo through getQQToken.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private static Object sLoginAnswer;

    /** For tests: what later login and reAuth calls pass to onComplete; null restores onCancel. */
    public static void setLoginAnswer(Object answer) {
        sLoginAnswer = answer;
    }

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        answer(listener, sLoginAnswer);
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        answer(listener, sLoginAnswer);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, null);
    }

    public void logout(Context context) {
        mToken.openId = null;
        mToken.accessToken = null;
        mToken.expiresIn = null;
    }

    public void setOpenId(String openId) {
        mToken.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.accessToken = accessToken;
        mToken.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** No QQ screen was started, so there is no result to take from onActivityResult. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** Posts result to onComplete, or onCancel when result is null. */
    private static void answer(final IUiListener listener, final Object result) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                listener.onComplete(result);
            } else {
                listener.onCancel();
            }
        });
    }

    /** The signed-in user's app id, open id and access token. */
    public static class QQToken {
        public final String appId;
        public String openId;
        public String accessToken;
        public String expiresIn;

        QQToken(String appId) {
            this.appId = appId;
        }
    }
}
