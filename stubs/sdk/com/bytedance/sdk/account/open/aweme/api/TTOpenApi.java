// Stand-in for the Douyin (TikTok China) open SDK's (opensdk-china-external, not served by any
// registry) API handle, made by TTOpenApiFactory.
package com.bytedance.sdk.account.open.aweme.api;

import com.bytedance.sdk.account.common.model.SendAuth;
import com.bytedance.sdk.account.open.aweme.share.Share;

public interface TTOpenApi {

    /** Asks the Douyin app to sign the user in; false when the request could not be sent. */
    boolean sendAuthLogin(SendAuth.Request request);

    /** Hands media to the Douyin app to publish; false when the request could not be sent. */
    boolean share(Share.Request request);
}
