/*
 * Matches shop.example or any subdomain, ignoring case, e.g. API.Shop.Example passes but
 * myshop.example fails.
 */
package com.lanlavel.gumanmarketlibrary.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringsTool {

    /**
     * 判断 host 是否属于本站域名（忽略大小写）
     */
    public static boolean checkHost(String host) {
        Pattern ptn = Pattern.compile("^(.+\\.)?(shop\\.example)$", Pattern.CASE_INSENSITIVE);
        Matcher m = ptn.matcher(host);
        return m.find();
    }
}
