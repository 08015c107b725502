// Stand-in for the Douyin (TikTok China) open SDK's (opensdk-china-external, not served by any
// registry) share request. The app builds one but never sends it.
package com.bytedance.sdk.account.open.aweme.share;

import com.bytedance.sdk.account.open.aweme.base.DYMediaContent;

public class Share {

    public static class Request {
        public DYMediaContent mMediaContent;
        public String mState;
    }
}
