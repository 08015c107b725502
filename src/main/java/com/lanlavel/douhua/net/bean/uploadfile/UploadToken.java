/*
 * Holds the uptoken from the token request. GenerateCarFaceActivity hands it straight to the Qiniu
 * upload call.
 */
package com.lanlavel.douhua.net.bean.uploadfile;

/**
 * 七牛云文件上传令牌
 */
public class UploadToken {

    private String uptoken;//七牛云上传令牌

    public String getUptoken() {
        return uptoken;
    }

    public void setUptoken(String uptoken) {
        this.uptoken = uptoken;
    }
}
