// Stand-in for the Douyin (TikTok China) open SDK's (opensdk-china-external, not served by any
// registry) media wrapper of a share.
package com.bytedance.sdk.account.open.aweme.base;

public class DYMediaContent {

    public DYImageObject mMediaObject;
}
