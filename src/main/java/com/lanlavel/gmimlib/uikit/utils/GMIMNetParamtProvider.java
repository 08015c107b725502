/*
 * Builds an xUtils RequestParams for a URL and adds the current IM user id, token and app key from
 * GMIMClient as headers, so every request built here carries the same identity.
 */
package com.lanlavel.gmimlib.uikit.utils;

import com.lanlavel.gmimlib.uikit.GMIMClient;

import org.xutils.http.RequestParams;

/**
 * 功能： RequestParams 提供工具.
 * <p>
 */
public class GMIMNetParamtProvider {

    /**
     * 获取预加参数的RequestParams
     *
     * @param server_url 服务地址
     * @return RequestParams
     */
    public static RequestParams getRequestParams(String server_url) {
        RequestParams requestParams = new RequestParams(server_url);
        requestParams.addHeader("im-userid", GMIMClient.getImUserid());
        requestParams.addHeader("im-token", GMIMClient.getImToken());
        requestParams.addHeader("im-appkey", GMIMClient.getAppkey());
        return requestParams;
    }
}
