/*
 * Holds the config string the online-config endpoint returns, stored in the appconfig field.
 */
package com.ixrorel.middleware.utils.onlineconfig;

public class OnlineConfigBean {
    private String appconfig;

    public String getContent() {
        return appconfig;
    }

    public void setContent(String content) {
        this.appconfig = content;
    }
}
