/*
 * Parses a raw payment result string of key={value} parts separated by semicolons and keeps only
 * the resultStatus value.
 */
package com.ixrorel.middleware.utils.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果解析
 * 原始结果形如：resultStatus={9000};memo={};result={...}
 */
public class PayResult {

    private String resultStatus;//结果码，9000为支付成功

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between 'resultStatus={' and the last '}', e.g. 'resultStatus={9000}'
        // gives '9000'; empty input or no resultStatus part leaves the field null.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
