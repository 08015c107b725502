/*
 * Gathers the non-empty String query parameters of an xUtils request into a map and serializes it
 * to JSON. It DES-encrypts the JSON with key1 and attaches the Base64 result as the "rd" header. A
 * request with no query parameter list gets no header.
 */
package com.ixrorel.appframe.utils.encrypt;

import android.text.TextUtils;

import com.ixrorel.appframe.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

public class ParamsCodeUtil {
    public static void encrypt(RequestParams requestParams) {
        String codeParams = "";
        List<KeyValue> keyValueList = requestParams.getQueryStringParams();
        if (keyValueList != null) {
            // A HashMap keeps one value per key, so a repeated key keeps its last value.
            // Non-String values are dropped.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            for (int i = 0; i < keyValueList.size(); i++) {
                if (keyValueList.get(i).value instanceof String) {
                    String value = (String) keyValueList.get(i).value;
                    if (!TextUtils.isEmpty(value)) {
                        hashMap.put(keyValueList.get(i).key, value);
                    }
                }
            }

            String json = JsonUtil.serialize(hashMap);

            try {
                codeParams = EncryptUtil.encrypt(json, KeyUtil.key1());
                // This removes the line breaks that Base64.DEFAULT inserts, so the header is one
                // line.
                codeParams = codeParams.replace("\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If encryption fails, EncryptUtil.encrypt returns null and replace throws, which is
            // caught. The header is then added with a null value.
            requestParams.addHeader("rd", codeParams);
        }
    }
}
