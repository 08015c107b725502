/*
 * Holds an access token and an openid. It has getters only, and the field names keep the
 * snake_case keys of the response.
 */
package com.lanlavel.douhua.wxapi;

/**
 * 微信授权登录换取的access_token信息
 */
public class WxBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
