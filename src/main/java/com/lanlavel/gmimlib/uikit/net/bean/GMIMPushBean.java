package com.lanlavel.gmimlib.uikit.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 *    绑定推送Token的参数
 */
public class GMIMPushBean {

    /**
     * 推送标识
     */
    @SerializedName("imtoken")
    private String pushtoken;

    /**
     * The value is sent and read under the JSON key "imtoken".
     */
    public String getPushtoken() {
        return pushtoken;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }
}
