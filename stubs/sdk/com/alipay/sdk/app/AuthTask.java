// Stand-in for the Alipay SDK's authorisation task (alipaysdk-android, not served by any
// registry). There is no Alipay app or service here, so authV2 answers as if the user cancelled:
// a map with resultStatus 6001 and an empty result (no user_id). A test may set another answer
// with setAnswer, e.g. a result of "success=true&result_code=200&user_id=2088...".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static String sResultStatus = "6001";
    private static String sMemo = "用户中途取消";
    private static String sResult = "";

    /** For tests: the answer later authV2 calls give. */
    public static void setAnswer(String resultStatus, String memo, String result) {
        sResultStatus = resultStatus;
        sMemo = memo;
        sResult = result;
    }

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", sResultStatus);
        answer.put("memo", sMemo);
        answer.put("result", sResult);
        return answer;
    }
}
