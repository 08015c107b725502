/*
 * Builds xUtils request parameters for a given URL with four headers attached, each value read
 * from MarketLoginHelperUtil on every call, so each request carries whatever those getters return
 * at that moment.
 */
package com.lanlavel.gumanmarketlibrary.tools.net;

import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;

import org.xutils.http.RequestParams;

public class MarketNetParamtProvider {

    /**
     * Content type that callers pass with each body parameter they add to these requests.
     */
    public  static String CONTENT_TYPE = "multipart/form-data";

    public static RequestParams getRequestParams(String server_url){
        RequestParams requestParams = new RequestParams(server_url);
        requestParams.addHeader("v-appid", MarketLoginHelperUtil.getAppkey());
        requestParams.addHeader("d-memcode", MarketLoginHelperUtil.getMemcode());
        requestParams.addHeader("d-smemcode", MarketLoginHelperUtil.getSmemcode());
        requestParams.addHeader("d-pmemcode", MarketLoginHelperUtil.getPmemcode());
        return requestParams;
    }

}
