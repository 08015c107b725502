/*
 * Carries one upload token string, exposed read-only with no setter.
 */
package com.lanlavel.gmimlib.uikit.net.bean;

/**
 * 七牛云文件上传令牌
 */
public class GMIMUploadToken {
    private String uptoken;

    public String getUptoken() {
        return uptoken;
    }
}
