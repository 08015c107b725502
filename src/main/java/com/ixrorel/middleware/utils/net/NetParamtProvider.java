/*
 * Builds xUtils request parameters for a URL and attaches the header set the network calls share:
 * the app id from resources, the login user id and token, the channel, the app version name, and
 * three member codes from MarketLoginHelperUtil.
 */
package com.ixrorel.middleware.utils.net;

import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.utils.channel.ChannelUtil;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetParamtProvider {

    /**
     * The header values are read when the params are built. Callers then add body fields, as
     * QQResultListener and OnlineConfigUtil do.
     */
    public static RequestParams getRequestParams(String server_url) {
        RequestParams requestParams = new RequestParams(server_url);
        requestParams.addHeader("v-appid", x.app().getResources().getString(R.string.app_id));
        requestParams.addHeader("v-userid", LoginHelperUtil.getUserId());
        requestParams.addHeader("v-token", LoginHelperUtil.getToken());
        requestParams.addHeader("v-channel", ChannelUtil.getChannel());
        requestParams.addHeader("v-ver", DeviceUtil.getPackageInfo().versionName);
        requestParams.addHeader("d-memcode", MarketLoginHelperUtil.getMemcode());
        requestParams.addHeader("d-smemcode", MarketLoginHelperUtil.getSmemcode());
        requestParams.addHeader("d-pmemcode", MarketLoginHelperUtil.getPmemcode());
        return requestParams;
    }
}
