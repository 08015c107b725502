// Stand-in for the Alipay SDK's payment task (alipaysdk-android, not served by any registry).
// There is no Alipay app or service here, so pay() charges nothing and answers as if the user
// cancelled: resultStatus 6001, in the SDK's "resultStatus={..};memo={..};result={..}" text form
// that the app's PayResult reads. A test may set another answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String sResultStatus = "6001";
    private static String sMemo = "用户中途取消";
    private static String sResult = "";

    /** For tests: the answer later pay() calls give, e.g. ("9000", "", "{...}") for a paid order. */
    public static void setAnswer(String resultStatus, String memo, String result) {
        sResultStatus = resultStatus;
        sMemo = memo;
        sResult = result;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK call it stands for, so callers run it off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + sResultStatus + "};memo={" + sMemo + "};result={" + sResult + "}";
    }
}
