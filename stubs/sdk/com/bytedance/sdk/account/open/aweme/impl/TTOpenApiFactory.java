// Stand-in for the Douyin (TikTok China) open SDK's (opensdk-china-external, not served by any
// registry) factory. There is no Douyin app here, so the handle it makes sends nothing:
// sendAuthLogin and share answer false and no result ever arrives, as when the user backs out.
// Each request is recorded so that a test can check what the app asked for.
package com.bytedance.sdk.account.open.aweme.impl;

import android.content.Context;

import com.bytedance.sdk.account.common.model.SendAuth;
import com.bytedance.sdk.account.open.aweme.api.TTOpenApi;
import com.bytedance.sdk.account.open.aweme.share.Share;

import java.util.ArrayList;
import java.util.List;

public class TTOpenApiFactory {

    private static final List<Object> sSent = new ArrayList<>();

    /** For tests: the SendAuth.Request and Share.Request objects handed over, oldest first. */
    public static List<Object> sent() {
        return sSent;
    }

    public static TTOpenApi create(Context context) {
        return new TTOpenApi() {
            @Override
            public boolean sendAuthLogin(SendAuth.Request request) {
                sSent.add(request);
                return false;
            }

            @Override
            public boolean share(Share.Request request) {
                sSent.add(request);
                return false;
            }
        };
    }
}
