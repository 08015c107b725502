// Stand-in for the Douyin (TikTok China) open SDK's (opensdk-china-external, not served by any
// registry) share request: the media and state the app hands to TTOpenApi.share.
package com.bytedance.sdk.account.open.aweme.share;

import com.bytedance.sdk.account.open.aweme.base.DYMediaContent;

public class Share {

    public static class Request {
        public DYMediaContent mMediaContent;
        public String mState;
    }
}
