/*
 * Builds request signatures by sorting parameters by key, joining them as key=value pairs with
 * "&", appending the security code directly after the last pair, and hashing the result with MD5.
 * The map overload skips empty values while joining. The list overload first keeps only non-empty
 * String values, then joins them the same way.
 */
package com.ixrorel.appframe.utils.encrypt;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;

/**
 * 签名工具类
 */
public class SignUtil {

    /**
     * 生成加密sign码
     *
     * @param map  数据源
     * @param code 安全码
     */
    public static String makeSignature(HashMap<String, String> map, String code) {
        StringBuilder builder = new StringBuilder();
        Object[] keys = map.keySet().toArray();
        // Keys are Strings, so they sort in natural order. For example, {b=2, a=1, c=""} with code
        // "k" hashes "a=1&b=2k".
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(map.get(keys[i]))) {
                // Checking the builder length instead of i stops a skipped first key from leaving
                // a leading "&".
                if (builder.length() == 0) {
                    builder.append(keys[i] + "=" + map.get(keys[i]));
                } else {
                    builder.append("&" + keys[i] + "=" + map.get(keys[i]));
                }
            }
        }

        String result = MD5.md5(builder.toString() + code);
        return result;
    }

    /**
     * 生成加密sign码
     *
     * @param list 数据源
     * @param code 安全码
     */
    public static String makeSignature(List<KeyValue> list, String code) {
        // A null list returns an empty string, not a hash.
        if (list == null) {
            return "";
        }

        // As in ParamsCodeUtil, a repeated key keeps its last value and non-String values are
        // dropped.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).value instanceof String) {
                String value = (String) list.get(i).value;
                if (!TextUtils.isEmpty(value)) {
                    hashMap.put(list.get(i).key, value);
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        Object[] keys = hashMap.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            // Every entry left is non-empty, so i == 0 is always the first pair written.
            if (i == 0) {
                builder.append(keys[i] + "=" + hashMap.get(keys[i]));
            } else {
                builder.append("&" + keys[i] + "=" + hashMap.get(keys[i]));
            }
        }

        String result = MD5.md5(builder.toString() + code);
        return result;
    }
}
