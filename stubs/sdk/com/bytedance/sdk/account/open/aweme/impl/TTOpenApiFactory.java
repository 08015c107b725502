// Stand-in for the Douyin (TikTok China) open SDK's (opensdk-china-external, not served by any
// registry) factory. There is no Douyin app here, so the handle it makes sends nothing:
// sendAuthLogin answers false and no sign-in result ever arrives, as when the user backs out.
package com.bytedance.sdk.account.open.aweme.impl;

import android.content.Context;

import com.bytedance.sdk.account.open.aweme.api.TTOpenApi;

public class TTOpenApiFactory {

    public static TTOpenApi create(Context context) {
        return request -> false;
    }
}
