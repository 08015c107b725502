// Stand-in for the Douyin (TikTok China) open SDK's (opensdk-china-external, not served by any
// registry) authorisation request: the scope and state the app asks with.
package com.bytedance.sdk.account.common.model;

public class SendAuth {

    public static class Request {
        public String scope;
        public String state;
    }
}
