/*
 * A read-only holder for a user's openid, nickname, sex code and avatar address. The field names
 * match the userinfo response keys.
 */
package com.lanlavel.douhua.wxapi;

/**
 * 微信用户信息（sns/userinfo接口返回）
 */
public class WxUserInfoBean {
    private String openid;
    private String nickname;
    /**
     * Stays 0 when the response leaves it out.
     */
    private int sex;//1男 2女
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
