/*
 * Holds the distribution API endpoint URLs, each built once at class load by appending a path to
 * BASE_URL.
 */
package com.lanlavel.gumanmarketlibrary.net;

public class MarketNetConstants {

    /**
     * Every endpoint below is concatenated from this value, so changing it moves all of them.
     */
    public final static String BASE_URL = "https://distribution.shop.example";
    /**
     * openinstall渠道
     */
    public final static String openInstall = BASE_URL + "/s/first";

    public final static String getmeminfo = BASE_URL + "/api/distribution/dmember/getmeminfo";

    public static final String bindmeminfo = BASE_URL + "/api/distribution/dmember/bindmeminfo";

    public static final String saveplatform = BASE_URL + "/api/distribution/dmember/saveplatform";

    /**
     * The field name differs from the path: it points at profitdata.
     */
    public static final String myMoney = BASE_URL + "/api/distribution/dmember/profitdata";

    /**
     * The field name differs from the path: it points at profitlist.
     */
    public static final String myMarketOrders = BASE_URL + "/api/distribution/dmember/profitlist";

    public static final String applymoney = BASE_URL + "/api/distribution/dmember/applymoney";

    public static final String myteam = BASE_URL + "/api/distribution/dmember/teamdata";


    /* 获取文件上传 token */
    public static final String getuptoken = BASE_URL + "/api/file/uptoken";


}
